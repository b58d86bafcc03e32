// Stand-in for the evvitra ad SDK's spot (interstitial) ad listener (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.moudle.spot;

import cn.evvitra.ad.utils.ErrorReporter;

public interface SpotViewListener extends ErrorReporter.FailureListener {

    void onRequestSuccess(String id, int width, int height, int interval);

    void onRequestFailed(String id, int code, String msg);

    void onShowSuccess(String id);

    void onShowFailed(String id, int code, String msg);

    void onSpotClicked(String id);

    void onSpotClosed(String id);

    void onSwitchSpot(String id);
}
