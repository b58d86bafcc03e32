// Stand-in for the evvitra ad SDK's banner ad manager (the SDK is not served by any registry); written for this project.
// There is no ad service: every request answers "no ad" (102) through onRequestFailed on the main looper.
package cn.evvitra.ad.moudle.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cn.evvitra.ad.utils.ErrorReporter;

public class BannerManager {

    private static BannerManager bannerManager;

    public static synchronized BannerManager getInstance() {
        if (bannerManager == null) {
            bannerManager = new BannerManager();
        }
        return bannerManager;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
    }

    public void setAdScalingModel(int adScalingModel) {
    }

    /**
     * The caller adds the returned view to its container.
     */
    public BannerView getBannerView(Activity activity, final String slotId, final BannerViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ErrorReporter.reportFailure(slotId, 102, "暂无广告", listener);
            }
        });
        return new BannerView(activity);
    }
}
