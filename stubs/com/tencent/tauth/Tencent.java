// Stand-in for the Tencent QQ SDK's Tencent entry point; not the real SDK: QQ is never installed, so log-in always fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** QQ is never installed here. */
    public boolean isQQInstalled(Context context) {
        return false;
    }

    /** Starts a QQ log-in: without QQ the listener gets an error on the main thread. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", null));
                }
            });
        }
        return ERROR_QQ_NOT_INSTALLED;
    }

    /** No QQ screen is ever opened, so no result belongs to it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
