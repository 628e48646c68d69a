/*
 * Provides thin static wrappers over the default Locale and android.os.Build fields. getLanguage2
 * returns only the bare language code, such as "en".
 */
package prinemex.jumeng.com.tarot.util;

import android.os.Build;

import java.util.Locale;

public class DeviceInfo {

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static java.util.Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

}
