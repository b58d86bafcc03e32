// Stand-in for the evvitra ad SDK's video player listener (the SDK is not served by any registry); written for this project.
// Positions are in seconds.
package cn.evvitra.ad.view.video;

public interface AdVideoListener {

    void onMute();

    void onUnmute();

    void onStart(int currentPosition);

    void onError(int errorCode, String msg);

    void onClose(int currentPosition);

    void onFinish(int currentPosition);

    void onClick(int currentPosition);

    void onProgress(int currentPosition);
}
