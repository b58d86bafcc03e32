// Stand-in for the Tencent QQ SDK's Tencent entry point (the QQ SDK is not served by any registry); written for this project.
// There is no QQ app or service behind it: no session is ever valid and no share result arrives.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tencent {

    private static final String TAG = "Tencent";

    /**
     * Hands a QQ activity result to the listener; the stand-in never receives one, so it reports false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.i(TAG, "onActivityResultData " + requestCode + "/" + resultCode + ": no QQ SDK in this build");
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }
}
