/*
 * Holds one shared instance that requests a video ad for a slot and, when the reply status allows,
 * launches VideoViewActivity with the ad in its "data" extra. getEvviTraVideoView stores the
 * listener and the application context before requesting; the activity reads that listener and the
 * scaling mode back through getInstance when it is created. An empty slot id fails straight to the
 * listener, while reply and network failures go through ErrorReporter.
 */
package cn.evvitra.ad.moudle.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.evvitra.ad.core.ADManager;
import cn.evvitra.ad.data.network.model.BaseData;
import cn.evvitra.ad.data.network.util.DataCallback;
import cn.evvitra.ad.data.network.util.HttpClient;
import cn.evvitra.ad.utils.ErrorReporter;

public class VideoManager {

    private static final String TAG = VideoManager.class.getSimpleName();
    //当前上下文
    Context context;
    //回调接口
    VideoViewListener videoViewListener;
    //缩放模式
    private int adScalingModel;
    public static VideoManager videoManager;

    /**
     * A missing app info is only logged; the instance is still created and returned, and
     * synchronization keeps concurrent first calls from creating two instances.
     */
    public static synchronized VideoManager getInstance() {
        if (ADManager.getAppInfo() == null) {
            Log.e(TAG, "SDK未初始化");
        }
        if (videoManager == null) {
            videoManager = new VideoManager();
        }
        return videoManager;
    }

    private void getVideoViewData(final String adSlotId, final VideoViewListener listener) {
        HttpClient.requestAd(context, adSlotId, 14, BaseData.class, new DataCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData baseData) {
                if (baseData != null) {
                    // Statuses 0 and 101 start the player; 102 and every other status are reported
                    // with the status as both code and message, so status 300 gives code 300 and
                    // message "300".
                    switch (baseData.getStatus()) {
                        case 0:
                        case 101:
                            // The stored context is the application context, so the activity needs
                            // FLAG_ACTIVITY_NEW_TASK to start from it.
                            if (context != null) {
                                context.startActivity(new Intent(context, VideoViewActivity.class)
                                        .putExtra("data", baseData)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                            break;
                        default:
                        case 102:
                            int code;
                            String msg;
                            if (baseData == null) {
                                code = 102;
                                msg = "暂无广告";
                            } else {
                                code = baseData.getStatus();
                                msg = baseData.getStatus() + "";
                            }
                            ErrorReporter.reportFailure(adSlotId, code, msg + "",
                                    listener);
                            break;
                    }
                } else {
                    // A null reply is reported as code 2.
                    int code;
                    String msg;
                    if (baseData == null) {
                        code = 2;
                        msg = "资源未加载";
                    } else {
                        code = baseData.getStatus();
                        msg = baseData.getStatus() + "";
                    }
                    ErrorReporter.reportFailure(adSlotId, code, msg + "",
                            listener);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Network failures are forwarded only when a listener was given.
                if (listener != null) {
                    ErrorReporter.reportFailure(adSlotId,
                            code,
                            msg,
                            listener);
                }
            }
        });
    }

    public int getAdScalingModel() {
        return adScalingModel;
    }

    /**
     * 获取视频veiw
     *
     * @param context
     * @param adSlotId
     */
    public void getEvviTraVideoView(Context context, String adSlotId, VideoViewListener videoViewListener) {
        this.videoViewListener = videoViewListener;
        this.context = context.getApplicationContext();
        // A null or empty slot id fails at once with code 10 and sends no request.
        if (TextUtils.isEmpty(adSlotId)) {
            if (videoViewListener != null) {
                videoViewListener.onRequestFailed(adSlotId, 10, "广告位ID无效");
            }
        } else {
            getVideoViewData(adSlotId, videoViewListener);
        }
    }

    public VideoViewListener getVideoViewListener() {
        return videoViewListener;
    }

    /**
     * VideoViewActivity copies the listener in onCreate, so clearing it here does not affect an
     * activity already running.
     */
    public void onDestroy() {
        if (videoViewListener != null) {
            videoViewListener = null;
        }
    }

    public void setAdScalingModel(int adScalingModel) {
        this.adScalingModel = adScalingModel;
    }

}
