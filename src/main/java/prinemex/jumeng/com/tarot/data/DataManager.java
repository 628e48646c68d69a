package prinemex.jumeng.com.tarot.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.expand.CQ.QianData;
import prinemex.jumeng.com.tarot.util.AssetUtil;
import prinemex.jumeng.com.tarot.zhanbu.ZhanBuData;
import prinemex.longevitysoft.android.xml.plist.PListXMLHandler;
import prinemex.longevitysoft.android.xml.plist.PListXMLParser;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;

/**
 * The app's own data: the lots and the readings (each read once from its plist asset and then
 * kept), and whether the user agreement was accepted.
 */
public class DataManager {

    private static final String PREFS = "data_manager";

    private static final String KEY_AGREED = "agreed";

    private static DataManager instance;

    private PArray qianItems;

    private ArrayList<ZhanBuData> zhanBuList;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Parses a plist asset and returns the array under the root dict's key.
     */
    public static PArray loadArray(int fileResId, String key) {
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        try {
            parser.parse(AssetUtil.readDecrypted(fileResId));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Dict rootDict = (Dict) handler.getPList().getRootElement();
        return rootDict.getConfigurationArray(key);
    }

    /**
     * All lots in file order; the plist is parsed once, but every call gives new objects, so a
     * question, answer or time that one caller sets on a lot is its own.
     */
    public synchronized ArrayList<QianData> getQianList() {
        if (qianItems == null) {
            qianItems = loadArray(R.string.qian_file, "Qians");
        }
        ArrayList<QianData> list = new ArrayList<QianData>();
        for (int i = 0; i < qianItems.size(); i++) {
            list.add(new QianData((Dict) qianItems.get(i)));
        }
        return list;
    }

    /**
     * The readings of the divination list in file order.
     */
    public synchronized ArrayList<ZhanBuData> getZhanBuList() {
        if (zhanBuList == null) {
            ArrayList<ZhanBuData> list = new ArrayList<ZhanBuData>();
            PArray items = loadArray(R.string.zhanbu_file, "Items");
            for (int i = 0; i < items.size(); i++) {
                list.add(new ZhanBuData((Dict) items.get(i)));
            }
            zhanBuList = list;
        }
        return zhanBuList;
    }

    /**
     * The reading a typed question is answered with: the first of the list.
     */
    public ZhanBuData getZhanBuData() {
        return getZhanBuList().get(0);
    }

    private SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Records that the user agreement was accepted.
     */
    public void markAgreed() {
        prefs().edit().putBoolean(KEY_AGREED, true).apply();
    }
}
