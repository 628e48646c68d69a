// Stand-in for the LeanCloud SDK's AVOSCloud; not the real SDK: no cloud service is reached.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVOSCloud {
    public static void initialize(Context context, String applicationId, String clientKey) {
        Log.d("AVOSCloud", "initialize " + applicationId);
    }
}
