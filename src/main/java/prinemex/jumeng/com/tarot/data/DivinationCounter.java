/*
 * Keeps one integer in private preferences: getCount reads it, giving 0 until setCount has stored
 * a value, and setCount replaces it.
 */
package prinemex.jumeng.com.tarot.data;

import android.content.Context;
import android.content.SharedPreferences;

import prinemex.jumeng.com.tarot.MainApplication;

/**
 * How many readings this device has done, kept in the preferences.
 */
public class DivinationCounter {

    private static final String PREFS = "divination";

    private static final String KEY_COUNT = "count";

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getCount() {
        return prefs().getInt(KEY_COUNT, 0);
    }

    /**
     * apply writes to disk in the background, but a getCount call right after already returns the
     * new value.
     */
    public static void setCount(int count) {
        prefs().edit().putInt(KEY_COUNT, count).apply();
    }
}
