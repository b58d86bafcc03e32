/*
 * Response body of the video request: a page of videos in collections, a count, and an error code
 * and message. The remote source treats a null collections together with a non-null errmsg as a
 * failure, and otherwise uses the size of collections as the count. toString supplies its debug
 * log.
 */
package com.almefen.ex.flying.home.video.data.source.remote;

import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

public class VideoRemoteBean {

    /**
     * The remote source does not read this, because it counts collections itself.
     */
    private int nums;
    private List<VideoBean> collections;
    private String errmsg;
    private int code;

    public VideoRemoteBean(int nums, List<VideoBean> collections, String errmsg, int code) {
        this.nums = nums;
        this.collections = collections;
        this.errmsg = errmsg;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public List<VideoBean> getCollections() {
        return collections;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getNums() {
        return nums;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCollections(List<VideoBean> collections) {
        this.collections = collections;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    @Override
    public String toString() {
        return "VideoRemoteBean{" +
                "nums=" + nums +
                ", collections=" + collections +
                ", errmsg='" + errmsg + '\'' +
                ", code=" + code +
                '}';
    }
}
