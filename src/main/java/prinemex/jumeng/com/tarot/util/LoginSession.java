package prinemex.jumeng.com.tarot.util;

import prinemex.jumeng.com.tarot.MainApplication;

/**
 * The time of the last successful log-in, kept in the app's preferences.
 */
public class LoginSession {
    private static final String KEY_LOGIN_TIME = "login_session_time";

    /**
     * Starts a new session: the log-in time becomes now.
     */
    public static void refresh() {
        MainApplication.getInstance().getPreferences().edit()
                .putLong(KEY_LOGIN_TIME, System.currentTimeMillis()).apply();
    }
}
