/*
 * Holds static helpers used across the app: date formatting, string lookup, reshaping text into
 * vertical columns, Umeng event reporting with device fields, reading the install channel from
 * manifest metadata, hex MD5, and opening the store page for rating. Several helpers reach the
 * application through MainApplication.getInstance, so they work only after its onCreate has run.
 */
package prinemex.jumeng.com.tarot.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import prinemex.jumeng.com.tarot.MainApplication;

public class Analytics {
    public static String getCurrentDate() {
        Date date = new Date();
        // A new formatter is built on each call, using the default locale and time zone. The month
        // and day are zero-padded to two digits.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
        return formatter.format(date);
    }

    public final static String getStringRes(int res) {
        return MainApplication.getInstance().getString(res);
    }

    public static String toVerticalText(String str) {
        String[] txts = str.split("\n");
        int maxLen = 0;
        char[][] matx = new char[txts.length][];
        for (int i = 0; i < txts.length; i++) {
            int len = txts[i].length();
            if (len > maxLen) {
                maxLen = len;
            }
            matx[i] = txts[i].toCharArray();
        }
        String ret = "";
        for (int i = 0; i < maxLen; i++) {
            for (int j = 0; j < matx.length; j++) {
                char ch = '\u3000';
                if (i < matx[j].length) {
                    ch = matx[j][i];
                }
                ret += String.valueOf(ch);
                if (j < matx.length - 1) {
                    ret += " ";
                }
            }
            ret += "\n";
        }
        return ret;
    }
    /**
     * The app is marked as rated and the event is sent before the store is opened. If no app can
     * handle the market URI, the exception is printed and nothing is shown.
     */
    public final static void rateApp(Activity activity) {
        MainApplication.getInstance().setRated();
        sendUmengEvent("Rate", "rate", getChannel());
        Uri uri = Uri.parse("market://details?id=" + MainApplication.getInstance().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace(); // no app store on the device
        }
    }

    /**
     * The caller's key is put first, so a key equal to one of the three device field names is
     * overwritten by the device value.
     */
    public static void sendUmengEvent(String eventId, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        map.put("SystemModel", DeviceInfo.getModel());
        map.put("SystemLanhuage", DeviceInfo.getLanguage2());
        map.put("Version", DeviceInfo.getOsVersion());
        MobclickAgent.onEvent(MainApplication.getInstance(), eventId, map);
    }

    /**
     * Returns the UMENG_CHANNEL manifest meta-data. If reading it throws, for example because
     * metaData is null, the result is "". If metadata exists but has no such entry,
     * Bundle.getString returns null.
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = MainApplication.getInstance().getPackageManager().getApplicationInfo(MainApplication.getInstance().getPackageName(),
                    PackageManager.GET_META_DATA);

            return info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * getBytes uses the platform default charset. Masking with 0xFF stops negative bytes from
     * sign-extending, and single-digit hex is zero-padded. Example: byte -1 gives "ff" and byte 10
     * gives "0a", for 32 lowercase characters in all. Returns null only if MD5 is unavailable.
     */
    public static String md5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes());

            StringBuffer hexString = new StringBuffer();

            for (byte aDigest : digest) {
                String hex = Integer.toHexString(0xFF & aDigest);
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same device fields as sendUmengEvent, without a caller-supplied pair.
     */
    public static void sendEvent(String eventId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("SystemModel", DeviceInfo.getModel());
        map.put("SystemLanhuage", DeviceInfo.getLanguage2());
        map.put("Version", DeviceInfo.getOsVersion());
        MobclickAgent.onEvent(MainApplication.getInstance(), eventId, map);
    }

    public static boolean isGoogleChannel() {
        String channel = getChannel();
        // The null check covers a channel entry that is missing from existing metadata. The match
        // ignores case, so "Google" also counts.
        return channel != null && channel.equalsIgnoreCase("google");
    }

    public static boolean isChineseLocale() {
        String lang = Locale.getDefault().getLanguage();
        // getLanguage() returns only the language code, e.g. "zh"
        return lang.startsWith("zh");
    }
}
