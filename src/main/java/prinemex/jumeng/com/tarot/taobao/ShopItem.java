package prinemex.jumeng.com.tarot.taobao;

import org.json.JSONObject;

/**
 * One good of the shop, as the server's catalogue gives it: title, image address, price, original
 * price and sales, as texts ready to show.
 */
public class ShopItem {

    private String title;
    private String imageUrl;
    private String price;
    private String originalPrice;
    private String salesCount;

    public ShopItem(JSONObject json) {
        title = json.optString("title");
        imageUrl = json.optString("image");
        price = json.optString("price");
        originalPrice = json.optString("originalPrice");
        salesCount = json.optString("sales");
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSalesCount() {
        return salesCount;
    }
}
