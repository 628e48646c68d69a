package prinemex.jumeng.com.tarot.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.util.Logger;

/**
 * The signed-in user: name and password (kept for the automatic log-in), the log-in state and the
 * VIP state. The VIP state is only ever what the server's vipinfo answered, a JSON object such as
 * {"vip":false,"zhanbuvip":false,"taocan":false,"single":0}: vip = all of the app, zhanbuvip =
 * readings without limit, taocan = an activated reading package, single = bought single-reading
 * packages not used yet. Any other answer means no VIP at all.
 */
public class UserManager {
    private static final String PREFS = "user";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_SAVED_PHONE = "saved_phone";
    private static final String KEY_SAVED_PASSWORD = "saved_password";
    private static final String KEY_VIP_INFO = "vip_info";
    private static final String KEY_VIP_CACHE = "vip_cache";

    private static final String FIELD_VIP = "vip";
    private static final String FIELD_ZHANBU_VIP = "zhanbuvip";
    private static final String FIELD_TAOCAN = "taocan";
    private static final String FIELD_SINGLE = "single";

    private static UserManager instance;

    private final SharedPreferences prefs;
    private String vipInfo;

    private UserManager() {
        prefs = MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_VIP_CACHE, true)) {
            vipInfo = prefs.getString(KEY_VIP_INFO, null);
        }
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, null);
    }

    /** Same as getUserName. */
    public String getUsername() {
        return getUserName();
    }

    /**
     * Another user forgets the VIP state, which belongs to the user the server answered for.
     */
    public synchronized void setUserName(String userName) {
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_USER_NAME, userName);
        if (!AppUtils.isEqual(getUserName(), userName)) {
            vipInfo = null;
            editor.remove(KEY_VIP_INFO);
        }
        editor.apply();
    }

    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, null);
    }

    public void setPassword(String password) {
        prefs.edit().putString(KEY_PASSWORD, password).apply();
    }

    /** The account the user signed in with (phone number or third-party id). */
    public void setAccount(String account) {
        prefs.edit().putString(KEY_ACCOUNT, account).apply();
    }

    /** The phone number is the user name the server knows the user by. */
    public void setPhone(String phone) {
        setUserName(phone);
    }

    /** Keeps the phone number entered at registration on the device. */
    public void savePhone(String phone) {
        prefs.edit().putString(KEY_SAVED_PHONE, phone).apply();
    }

    /** Keeps the password entered at registration on the device. */
    public void savePassword(String password) {
        prefs.edit().putString(KEY_SAVED_PASSWORD, password).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    /** Same as isLoggedIn. */
    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Logging out also forgets the VIP state, which belongs to the user.
     */
    public synchronized void setLoggedIn(boolean loggedIn) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn);
        if (!loggedIn) {
            vipInfo = null;
            editor.remove(KEY_VIP_INFO);
        }
        editor.apply();
    }

    /**
     * Whether the server's VIP answer is also kept on the device, so it holds at the next start
     * before the server is asked again. Off: it is kept for this run only. This changes where the
     * answer is kept, never what it says.
     */
    public synchronized void setVipCache(boolean cache) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_VIP_CACHE, cache);
        if (cache) {
            editor.putString(KEY_VIP_INFO, vipInfo);
        } else {
            editor.remove(KEY_VIP_INFO);
        }
        editor.apply();
    }

    /**
     * Stores the server's vipinfo answer as it came; called from network threads.
     */
    public synchronized void setVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
        if (prefs.getBoolean(KEY_VIP_CACHE, true)) {
            prefs.edit().putString(KEY_VIP_INFO, vipInfo).apply();
        }
        Logger.logMessage("VipInfo : " + vipInfo);
    }

    private synchronized JSONObject vipAnswer() {
        if (vipInfo == null) {
            return null;
        }
        try {
            return new JSONObject(vipInfo.trim());
        } catch (JSONException e) {
            return null;
        }
    }

    /** A flag of the answer, written as true/false or 1/0. */
    private boolean vipFlag(String field) {
        JSONObject answer = vipAnswer();
        if (answer == null) {
            return false;
        }
        return answer.optBoolean(field, false) || answer.optInt(field, 0) == 1;
    }

    public boolean isVip() {
        return vipFlag(FIELD_VIP);
    }

    /** The VIP state as stored from the server's last answer; the same as isVip. */
    public boolean isVipStored() {
        return isVip();
    }

    public boolean isZhanBuVip() {
        return vipFlag(FIELD_ZHANBU_VIP);
    }

    public boolean isTaoCanActive() {
        return vipFlag(FIELD_TAOCAN);
    }

    public boolean hasSingleTaoCan() {
        JSONObject answer = vipAnswer();
        return answer != null && answer.optInt(FIELD_SINGLE, 0) > 0;
    }

    /**
     * Called after the server has activated one single-reading package: one fewer is left.
     */
    public synchronized void onTaoCanUsed() {
        JSONObject answer = vipAnswer();
        if (answer == null) {
            return;
        }
        int left = answer.optInt(FIELD_SINGLE, 0);
        if (left <= 0) {
            return;
        }
        try {
            answer.put(FIELD_SINGLE, left - 1);
        } catch (JSONException e) {
            return;
        }
        setVipInfo(answer.toString());
    }
}
