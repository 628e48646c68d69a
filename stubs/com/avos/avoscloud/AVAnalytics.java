// Stand-in for the LeanCloud SDK's AVAnalytics; not the real SDK: online parameters are the JVM's system properties (e.g. -DShowRate_xiaomi=true).
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class AVAnalytics {
    private static AVOnlineConfigureListener onlineConfigureListener;

    public static void enableCrashReport(Context context, boolean enable) {
        Log.d("AVAnalytics", "crash report " + enable);
    }

    /** The online parameter key: the system property of that name, or null. */
    public static String getConfigParams(Context context, String key) {
        return System.getProperty(key);
    }

    public static void setOnlineConfigureListener(AVOnlineConfigureListener listener) {
        onlineConfigureListener = listener;
    }

    /** "Fetches" the online parameters: hands the listener the current values on the main thread. */
    public static void updateOnlineConfig(Context context) {
        final AVOnlineConfigureListener listener = onlineConfigureListener;
        if (listener == null) {
            return;
        }
        final JSONObject data = new JSONObject();
        Properties props = System.getProperties();
        for (String name : props.stringPropertyNames()) {
            try {
                data.put(name, props.getProperty(name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataReceived(data);
            }
        });
    }
}
