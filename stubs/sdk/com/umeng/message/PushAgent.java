// Stand-in for the Umeng push SDK's PushAgent (Umeng push is not served by any registry); written for this project.
// There is no push service behind it: register answers failure on the main looper, and no message arrives by itself.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent pushAgent;

    public static synchronized PushAgent getInstance(Context context) {
        if (pushAgent == null) {
            pushAgent = new PushAgent();
        }
        return pushAgent;
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure("-1", "no Umeng push service in this build");
                }
            }
        });
    }

    /**
     * The service that would be handed each message (as an Intent with extra "body").
     */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart");
    }
}
