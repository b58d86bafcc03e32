// Stand-in for the evvitra ad SDK's HttpClient (the SDK is not served by any registry); written for this project.
// There is no ad service here: every ad request answers "no ad" (102) on the main looper, the landing-page
// lookup and the video download fail the same way, and tracking/log uploads are only logged.
package cn.evvitra.ad.data.network.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

import cn.evvitra.ad.libs.b.b;

public class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void requestAd(Context context, String adId, int adType, Class<T> cls, final DataCallback<T> callback) {
        Log.i(TAG, "requestAd adId:" + adId + " type:" + adType + " -> no ad");
        fail(callback, 102, "暂无广告");
    }

    public static <T> void requestLdp(String url, Class<T> cls, final DataCallback<T> callback) {
        Log.i(TAG, "requestLdp " + url + " -> unavailable");
        fail(callback, 2, "广告服务不可用");
    }

    public static void sendTracking(String url) {
        Log.i(TAG, "sendTracking " + url);
    }

    public static void uploadLog(Context context, String appId, String[] lines) {
        Log.i(TAG, "uploadLog appId:" + appId + " " + Arrays.toString(lines));
    }

    /**
     * Returns the handle whose a() cancels the download; a cancelled download reports nothing.
     */
    public static b download(String url, final CacheCallback callback) {
        Log.i(TAG, "download " + url + " -> unavailable");
        final b task = new b();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!task.isCanceled() && callback != null) {
                    callback.onError();
                }
            }
        });
        return task;
    }

    private static <T> void fail(final DataCallback<T> callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
