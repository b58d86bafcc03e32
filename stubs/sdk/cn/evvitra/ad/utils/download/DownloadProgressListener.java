// Stand-in for the evvitra ad SDK's DownloadProgressListener (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.utils.download;

public interface DownloadProgressListener {

    void onProgress(int process, int max);
}
