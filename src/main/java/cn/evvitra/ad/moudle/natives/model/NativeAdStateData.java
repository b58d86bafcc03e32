/*
 * Holds one native ad's interaction state: its id, click flag, ad kind and download progress.
 * Values come in through the constructor or setters, and toString prints them.
 */
package cn.evvitra.ad.moudle.natives.model;

public class NativeAdStateData {
    private String adId;
    private int clickedType;//0：没有发生点击，1：发生了点击
    private int downloadType;//1 下载广告 ，2 dp广告
    private int downloadProgress;//0-100下载进度

    /**
     * The values are stored as given with no range check, so callers must keep them within the
     * codes noted on the fields.
     */
    public NativeAdStateData(String adId, int clickedType, int downloadType, int downloadProgress) {
        this.adId = adId;
        this.clickedType = clickedType;
        this.downloadProgress = downloadProgress;
        this.downloadType = downloadType;
    }

    public String getAdId() {
        return adId;
    }

    public int getClickedType() {
        return clickedType;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setClickedType(int clickedType) {
        this.clickedType = clickedType;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public String toString() {
        return "NativeAdStateData{" +
                "adId='" + adId + '\'' +
                ", clickedType=" + clickedType +
                ", downloadType=" + downloadType +
                ", downloadProgress=" + downloadProgress +
                '}';
    }
}
