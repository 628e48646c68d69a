package prinemex.jumeng.com.tarot.base;

import android.content.Context;
import android.content.SharedPreferences;

import prinemex.jumeng.com.tarot.MainApplication;

/**
 * App-wide settings: the server every request goes to, and how often the main screen has started.
 */
public class AppConfig {
    public static final String DEFAULT_SERVER = "http://203.0.113.10:8080";
    private static final String PREFS = "app_config";
    private static final String KEY_OPEN_COUNT = "open_count";
    private static String server = System.getProperty("tarot.server", DEFAULT_SERVER);

    /** The server's root, without a trailing slash, e.g. "http://127.0.0.1:8080". */
    public static String getServer() {
        return server;
    }

    public static void setServer(String url) {
        server = url;
    }

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getOpenCount() {
        return prefs().getInt(KEY_OPEN_COUNT, 0);
    }

    /** Called once per start of the main screen. */
    public static void countOpen() {
        prefs().edit().putInt(KEY_OPEN_COUNT, getOpenCount() + 1).apply();
    }
}
