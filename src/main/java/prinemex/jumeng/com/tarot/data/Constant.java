/*
 * Holds shared app-wide settings and catalog data as statics. The two position labels are read
 * from MainApplication's resources when the class first loads, so the application instance must
 * exist before any member is touched. setShowType maps a server code string to the ShowType read
 * by getShowType. getTaocanList builds the VIP package list from allPackagePrice, and isPayEnabled
 * is a fixed flag.
 */
package prinemex.jumeng.com.tarot.data;

import android.graphics.Color;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AppUtils;

public class Constant
{
    /**
     * Default used until setShowType receives a value.
     */
    private static ShowType showType = ShowType.ShowType_Half;

    // 正位反位文字
    public static final String NEGATIVE_LABEL = MainApplication.getInstance().getResources().getString(R.string.com_niwei);
    public static final String POSITIVE_LABEL = MainApplication.getInstance().getResources().getString(R.string.com_zhengwei);

    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String TYPE_CODE_3 = "3";
    public static final String TYPE_CODE_4 = "4";

    /**
     * Mutable shared statics; any class may write them.
     */
    public static float tiltX = 0;
    public static float tiltY = 0;
    public static float tiltZ = 0;

    // 终身套餐的价格
    public static float allPackagePrice = 45;


    public enum ShowType
    {
        ShowType_None, ShowType_Half, ShowType_All
    }

    public static class VipPackage
    {
        public VipPackage(String code, String title, String detail, float price, int cardBgRes, int days, String tag,
                          String color)
        {
            super();
            this.code = code;
            this.title = title;
            this.detail = detail;
            // Truncated rather than rounded, e.g. 45.9 becomes 45.
            this.price = (int) price;
            this.cardBgRes = cardBgRes;
            this.days = days;
            this.tag = tag;
            this.color = color;
        }

        public String code;

        public int days;

        // 标题
        public String title;

        // 标题下方详情
        public String detail;

        // 价格
        public int price;

        // 标签
        public String tag;

        // 标签颜色
        private String color;

        // 背景
        public int cardBgRes;

        public int getColor()
        {
            // Parsed on every call; Color.parseColor throws IllegalArgumentException for a
            // malformed string.
            return Color.parseColor(color);
        }

        /**
         * These defaults describe style 4; getTaocanList overrides all four for its style-0
         * package.
         */
        public int youhuiRes = R.mipmap.vip_youhui_2;

        public int shadowColor = Color.parseColor("#88ffffff");

        public int borderColor = Color.parseColor("#ffffff");

        public int style = 4;

    }

    /**
     * Builds a fresh list on each call with one entry: code "4", 7 days, priced from
     * allPackagePrice at call time.
     */
    static public final ArrayList<VipPackage> getTaocanList()
    {
        ArrayList<VipPackage> list = new ArrayList<VipPackage>();

        VipPackage pkg_month_all = new VipPackage("4",
                MainApplication.getInstance().getResources().getString(R.string.buy_taocan_all),
                MainApplication.getInstance().getResources().getString(R.string.buy_taocan_all_detail), allPackagePrice,
                R.mipmap.vip_all_card_bg, 7,
                "LIFE-LONG MEAL", "#997756");
        pkg_month_all.youhuiRes = R.mipmap.vip_youhui;
        pkg_month_all.shadowColor = Color.parseColor("#997756");
        pkg_month_all.borderColor = Color.parseColor("#997756");
        pkg_month_all.style = 0;


        list.add(pkg_month_all);

        return list;
    }

    /**
     * "0" maps to None, "1" to Half and "2" to All. Any other non-null string falls back to Half,
     * and null leaves the current value unchanged.
     */
    public static void setShowType(String str)
    {
        if (str == null)
        {
            return;
        }
        if (AppUtils.isEqual("0", str))
        {
            showType = ShowType.ShowType_None;
        } else if (AppUtils.isEqual("1", str))
        {
            showType = ShowType.ShowType_Half;
        } else if (AppUtils.isEqual("2", str))
        {
            showType = ShowType.ShowType_All;
        }
        else
        {
            showType = ShowType.ShowType_Half;
        }

    }

    public static ShowType getShowType()
    {
        return showType;
    }

    // 支付是否开启
    public static boolean isPayEnabled()
    {
        return false;
    }

}
