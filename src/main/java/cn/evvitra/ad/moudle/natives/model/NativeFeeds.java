/*
 * Plain data holder for one native feed ad's content: text fields, links, a rating, a download
 * count, and lists of icon and image entries. Each entry carries a url and a width and height, all
 * as strings. The nested ImgBean and IconBean classes have the same shape but are separate types.
 * No value is checked or converted, so callers must parse any size or count they need and handle
 * fields that were never set.
 */
package cn.evvitra.ad.moudle.natives.model;

import java.util.List;

public class NativeFeeds {

    private String desc;
    private String deeplink;
    /**
     * Kept as a string, not a number, so it is passed on exactly as it was received.
     */
    private String download_count;
    private String ldp;
    private String app_download_url;
    /**
     * Also a string; any numeric use requires parsing by the caller.
     */
    private String rating;
    private String title;
    private String button;

    /**
     * Both lists stay null until set, so callers must check for null as well as for an empty list.
     */
    private List<IconBean> icon;
    private List<ImgBean> img;

    /**
     * The accessor name differs from the field name app_download_url; callers use
     * getAppDownloadurl and setAppDownloadurl.
     */
    public String getAppDownloadurl() {
        return app_download_url;
    }

    public String getButton() {
        return button;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownload_count() {
        return download_count;
    }

    public List<IconBean> getIcon() {
        return icon;
    }

    public List<ImgBean> getImg() {
        return img;
    }

    public String getLdp() {
        return ldp;
    }

    public String getRating() {
        return rating;
    }

    public String getTitle() {
        return title;
    }

    public void setAppDownloadurl(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public void setIcon(List<IconBean> icon) {
        this.icon = icon;
    }

    public void setImg(List<ImgBean> img) {
        this.img = img;
    }

    public void setLdp(String ldp) {
        this.ldp = ldp;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One image entry: url plus width w and height h, all as strings.
     */
    public static class ImgBean {

        private String h;
        private String url;
        private String w;

        public String getH() {
            return h;
        }

        public String getUrl() {
            return url;
        }

        public String getW() {
            return w;
        }

        public void setH(String h) {
            this.h = h;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setW(String w) {
            this.w = w;
        }
    }

    /**
     * One icon entry with the same three string fields as ImgBean; it is kept as its own type, so
     * the two are not interchangeable.
     */
    public static class IconBean {

        private String h;
        private String url;
        private String w;

        public String getH() {
            return h;
        }

        public String getUrl() {
            return url;
        }

        public String getW() {
            return w;
        }

        public void setH(String h) {
            this.h = h;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setW(String w) {
            this.w = w;
        }
    }
}
