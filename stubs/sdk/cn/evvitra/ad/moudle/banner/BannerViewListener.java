// Stand-in for the evvitra ad SDK's banner ad listener (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.moudle.banner;

import cn.evvitra.ad.utils.ErrorReporter;

public interface BannerViewListener extends ErrorReporter.FailureListener {

    void onRequestSuccess(String id, int width, int height);

    void onRequestFailed(String id, int code, String msg);

    void onShowSuccess(String id);

    void onShowFailed(String id, int code, String msg);

    void onBannerClicked(String id);

    void onExposure(String id);

    void onSwitchBanner(String id);
}
