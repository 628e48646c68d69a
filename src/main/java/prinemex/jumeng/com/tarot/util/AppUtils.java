package prinemex.jumeng.com.tarot.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Small helpers shared by the screens: a toast, a null-safe string compare and the check of the
 * server's answer codes.
 */
public class AppUtils {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Null-safe: two nulls are equal, a null never equals a text.
     */
    public static boolean isEqual(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    public static boolean hasResultCode(String result, int code) {
        return hasResultCode(result, String.valueOf(code));
    }

    /**
     * The server answers a bare code such as 0 or "0" (quoted); surrounding blanks and quotes are
     * ignored. A null answer (no answer) has no code.
     */
    public static boolean hasResultCode(String result, String code) {
        if (result == null) {
            return false;
        }
        String text = result.trim();
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1).trim();
        }
        return text.equals(code);
    }
}
