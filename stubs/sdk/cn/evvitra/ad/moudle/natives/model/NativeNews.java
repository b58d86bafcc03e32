// Stand-in for the evvitra ad SDK's NativeNews ad content (the SDK is not served by any registry); written for this project.
// Only the landing page and download url that NativeManager reads on a click.
package cn.evvitra.ad.moudle.natives.model;

public class NativeNews {

    private String ldp;
    private String app_download_url;

    public String getLdp() {
        return ldp;
    }

    public String getAppDownloadurl() {
        return app_download_url;
    }
}
