// Stand-in for the evvitra ad SDK's native (feed) ad listener (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.moudle.natives;

import cn.evvitra.ad.utils.ErrorReporter;

public interface NativeListener<T> extends ErrorReporter.FailureListener {

    void onRequestSuccess(T data);

    void onRequestFailed(String id, int code, String msg);

    void onClick();

    void onExposure();

    void onShowFail();

    void onShowSuccess();
}
