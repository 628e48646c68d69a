package prinemex.jumeng.com.tarot.data;

import java.io.Serializable;

/**
 * One tarot card as read from the card plist. It is Serializable because whole cards travel as
 * Intent extras; isNiWei is the orientation of the card as drawn, not part of the file.
 */
public class Tarot implements Serializable {

    private static final long serialVersionUID = 1L;

    public int index;

    public String indexStr;

    public String bgImage;

    public String englishName;

    // 牌面总体解释
    public String paiMain;

    public String bigImage;

    public String keyWords;

    public String chineseName;

    // 正位含义
    public String zhengWei;

    // 逆位含义
    public String niWei;

    // 牌的故事
    public String jieShi;

    public boolean isNiWei = false;

    /** Image files live in the assets folder "cards". */
    private static String assetUrl(String name) {
        return "assets://cards/" + name;
    }

    public String getBgImage() {
        return assetUrl(bgImage);
    }

    public String getBigImage() {
        return assetUrl(bigImage);
    }

    public String getBigImageForDetail() {
        return getBigImage();
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getKeyWords() {
        return keyWords;
    }

    /**
     * The number and the English name, e.g. "No.7  The Chariot".
     */
    public String getIndexStrForDetail() {
        return "No." + indexStr + "  " + englishName;
    }

    /**
     * The card's meaning: the explanation, the upright and the reversed meaning, then its story.
     */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        sb.append(paiMain);
        sb.append("\n\n");
        sb.append(Constant.POSITIVE_LABEL).append("：").append(zhengWei);
        sb.append("\n\n");
        sb.append(Constant.NEGATIVE_LABEL).append("：").append(niWei);
        sb.append("\n\n");
        sb.append(jieShi);
        return sb.toString();
    }
}
