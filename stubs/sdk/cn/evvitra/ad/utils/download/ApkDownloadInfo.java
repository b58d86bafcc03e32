// Stand-in for the evvitra ad SDK's ApkDownloadInfo (the SDK is not served by any registry); written for this project.
// The track type 5/6/7/9 urls are the conversion trackers of the ad; the stand-in keeps them but sends none.
package cn.evvitra.ad.utils.download;

public class ApkDownloadInfo {

    private String downloadUrl;
    private String apkName;
    private String trackType5Url;
    private String trackType6Url;
    private String trackType7Url;
    private String trackType9Url;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setTrackType5Url(String trackType5Url) {
        this.trackType5Url = trackType5Url;
    }

    public void setTrackType6Url(String trackType6Url) {
        this.trackType6Url = trackType6Url;
    }

    public void setTrackType7Url(String trackType7Url) {
        this.trackType7Url = trackType7Url;
    }

    public void setTrackType9Url(String trackType9Url) {
        this.trackType9Url = trackType9Url;
    }
}
