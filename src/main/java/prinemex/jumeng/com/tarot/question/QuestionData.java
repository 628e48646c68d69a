/*
 * Holds one banner type, fixed at construction, out of four kinds: tarot or Qian, each in a plain
 * or answer form.
 */
package prinemex.jumeng.com.tarot.question;

/**
 * 提问详细信息数据类
 *
 */

public class QuestionData {

    public enum BannerType{
        BannerType_Tarot,
        BannerType_Qian,
        BannerType_Tarot_Answer,
        BannerType_Qian_Answer
    }

    private BannerType bannerType;

    public QuestionData(BannerType bannerType) {
        this.bannerType = bannerType;
    }

    public BannerType getBannerType() {
        return bannerType;
    }
}
