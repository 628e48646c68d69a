package prinemex.jumeng.com.tarot.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.util.AppUtils;

/**
 * Payments made on this device, kept in the preferences as a JSON array per user name; reload
 * switches to the records of the user now logged in.
 */
public class AppDataStore {

    private static final String PREFS = "app_data_store";

    private static final String KEY_PAYS = "pays_";

    private static AppDataStore instance;

    private String userName;

    private JSONArray pays;

    private AppDataStore() {
        reload();
    }

    public static synchronized AppDataStore getInstance() {
        if (instance == null) {
            instance = new AppDataStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the payment records of the current user again; an unreadable record list starts empty.
     */
    public synchronized void reload() {
        userName = UserManager.getInstance().getUserName();
        try {
            pays = new JSONArray(prefs().getString(KEY_PAYS + userName, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            pays = new JSONArray();
        }
    }

    /**
     * Appends one payment (way of payment, product, order number, amount, time) to the records of
     * the user logged in now and writes them out.
     */
    public synchronized void savePay(String payType, String productId, String orderId, String price) {
        if (!AppUtils.isEqual(userName, UserManager.getInstance().getUserName())) {
            reload();
        }
        JSONObject pay = new JSONObject();
        try {
            pay.put("type", payType);
            pay.put("product", productId);
            pay.put("order", orderId);
            pay.put("price", price);
            pay.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        pays.put(pay);
        prefs().edit().putString(KEY_PAYS + userName, pays.toString()).apply();
    }
}
