// Stand-in for the evvitra ad SDK's ApkDownloadInfo (the SDK is not served by any registry); written for this project.
// Only the APK url is kept; the name and the conversion trackers (track types 5/6/7/9) are ignored, as no tracking is sent.
package cn.evvitra.ad.utils.download;

public class ApkDownloadInfo {

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setApkName(String apkName) {
    }

    public void setTrackType5Url(String trackType5Url) {
    }

    public void setTrackType6Url(String trackType6Url) {
    }

    public void setTrackType7Url(String trackType7Url) {
    }

    public void setTrackType9Url(String trackType9Url) {
    }
}
