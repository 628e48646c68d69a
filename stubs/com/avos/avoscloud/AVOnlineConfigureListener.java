// Stand-in for the LeanCloud SDK's AVOnlineConfigureListener; not the real SDK.
package com.avos.avoscloud;

import org.json.JSONObject;

/** Receives the online parameters once they are fetched. */
public interface AVOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
