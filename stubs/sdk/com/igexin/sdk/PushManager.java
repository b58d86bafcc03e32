// Stand-in for the Getui push SDK's PushManager (Getui is not served by any registry); written for this project.
// There is no push service behind it: initialize only logs, and no message ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";
    private static PushManager pushManager;

    public static synchronized PushManager getInstance() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        Log.i(TAG, "initialize: no Getui push service in this build");
    }
}
