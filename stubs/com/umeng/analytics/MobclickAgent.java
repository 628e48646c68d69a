// Stand-in for the Umeng analytics SDK's MobclickAgent; not the real SDK: events are only written to the log, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        Log.d(TAG, "event " + eventId + " " + map + " value " + du);
    }

    public static void onPageStart(String viewName) {
        Log.d(TAG, "page start " + viewName);
    }

    public static void onPageEnd(String viewName) {
        Log.d(TAG, "page end " + viewName);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
