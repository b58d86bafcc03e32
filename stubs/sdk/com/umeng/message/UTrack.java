// Stand-in for the Umeng push SDK's UTrack (Umeng push is not served by any registry); written for this project.
// Message clicks and dismissals are only logged; nothing is sent anywhere.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final String TAG = "UTrack";
    private static UTrack uTrack;

    public static synchronized UTrack getInstance(Context context) {
        if (uTrack == null) {
            uTrack = new UTrack();
        }
        return uTrack;
    }

    public void setClearPrevMessage(boolean clearPrevMessage) {
    }

    public void trackMsgClick(UMessage message) {
        Log.i(TAG, "trackMsgClick " + message.msg_id);
    }

    public void trackMsgDismissed(UMessage message) {
        Log.i(TAG, "trackMsgDismissed " + message.msg_id);
    }
}
