// Stand-in for the evvitra ad SDK's video ad listener (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.moudle.video;

import cn.evvitra.ad.utils.ErrorReporter;

public interface VideoViewListener extends ErrorReporter.FailureListener {

    void onRequestFailed(String id, int code, String msg);

    void onVideoPlayFailed(String id, int code, String msg);

    void onVideoPlayStart(String id);

    void onVideoFinish(String id);

    void onVideoClosed(String id);

    void onVideoClicked(String id);
}
