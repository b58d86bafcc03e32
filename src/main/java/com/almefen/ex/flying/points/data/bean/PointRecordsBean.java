/*
 * Describes one point record entry with a long id, a title, a logo url, a detail url and a long
 * timestamp, all exposed through plain getter/setter pairs.
 */
package com.almefen.ex.flying.points.data.bean;

public class PointRecordsBean {

    private String detail_url;
    private long id;
    private String logoUrl;
    /**
     * Stored as a long. This class does not fix its unit or time zone.
     */
    private long timestamp;
    private String title;

    public String getDetail_url() {
        return detail_url;
    }

    public long getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
