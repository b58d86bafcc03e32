// Stand-in for the Umeng in-app message SDK's InAppMessageManager (Umeng in-app is not served by any registry); written for this project.
// No in-app message ever arrives: a card request shows nothing and calls no callback.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InAppMessageManager {

    private static final String TAG = "InAppMessageManager";
    private static InAppMessageManager manager;

    private String mainActivityPath;

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (manager == null) {
            manager = new InAppMessageManager();
        }
        return manager;
    }

    public void setInAppMsgDebugMode(boolean debugMode) {
    }

    /**
     * The screen UmengSplashMessageActivity opens after its splash message.
     */
    public void setMainActivityPath(String mainActivityPath) {
        this.mainActivityPath = mainActivityPath;
    }

    String getMainActivityPath() {
        return mainActivityPath;
    }

    public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {
        Log.i(TAG, "showCardMessage " + label + ": no in-app message");
    }
}
