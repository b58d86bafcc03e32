// Stand-in for the evvitra ad SDK's ErrorReporter (the SDK is not served by any registry); written for this project.
// Hands a failed request to the listener, if any.
package cn.evvitra.ad.utils;

import android.util.Log;

public class ErrorReporter {

    private static final String TAG = ErrorReporter.class.getSimpleName();

    /**
     * Implemented by every ad listener that is told about failed requests.
     */
    public interface FailureListener {
        void onRequestFailed(String id, int code, String msg);
    }

    public static void reportFailure(String id, int code, String msg, FailureListener listener) {
        Log.i(TAG, "request failed id:" + id + " code:" + code + " msg:" + msg);
        if (listener != null) {
            listener.onRequestFailed(id, code, msg);
        }
    }
}
