// Stand-in for the evvitra ad SDK's spot (interstitial) ad manager (the SDK is not served by any registry); written for this project.
// There is no ad service: every request answers "no ad" (102) through onRequestFailed on the main looper.
package cn.evvitra.ad.moudle.spot;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cn.evvitra.ad.utils.ErrorReporter;

public class SpotManager {

    private static SpotManager spotManager;

    private SpotViewListener spotListener;

    public static synchronized SpotManager getInstance() {
        if (spotManager == null) {
            spotManager = new SpotManager();
        }
        return spotManager;
    }

    public void setSpotViewContainer(ViewGroup spotViewContainer) {
    }

    public void setAdScalingModel(int adScalingModel) {
    }

    public void showSpot(Activity activity, final String slotId, final SpotViewListener listener) {
        this.spotListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Nothing is reported once onDestroy has run or a later showSpot took over.
                if (spotListener == listener) {
                    ErrorReporter.reportFailure(slotId, 102, "暂无广告", listener);
                }
            }
        });
    }

    /**
     * Drops the listener, so the finished screen is neither kept nor called.
     */
    public void onDestroy() {
        spotListener = null;
    }
}
