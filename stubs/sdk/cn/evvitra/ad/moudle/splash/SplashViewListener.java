// Stand-in for the evvitra ad SDK's splash ad listener (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.moudle.splash;

import cn.evvitra.ad.utils.ErrorReporter;

public interface SplashViewListener extends ErrorReporter.FailureListener {

    void onRequestSuccess(String id, int width, int height);

    void onRequestFailed(String id, int code, String msg);

    void onShowFailed(String id, int code, String msg);
}
