package prinemex.jumeng.com.tarot.taobao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One category of the shop: its type (the tab title) and its goods, read from one object of the
 * server's catalogue: {"type": ..., "items": [...]}.
 */
public class ShopCategory {

    private String type;
    private ArrayList<ShopItem> items = new ArrayList<ShopItem>();

    public ShopCategory(JSONObject json) {
        type = json.optString("type");
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                if (itemObject != null) {
                    items.add(new ShopItem(itemObject));
                }
            }
        }
    }

    public String getType() {
        return type;
    }

    public ArrayList<ShopItem> getItems() {
        return items;
    }
}
