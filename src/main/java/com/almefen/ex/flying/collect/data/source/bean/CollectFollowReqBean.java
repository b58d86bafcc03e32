/*
 * Request body for collect and follow calls, carrying an author id and a video id. Any field left
 * unset is sent as the long default 0.
 */
package com.almefen.ex.flying.collect.data.source.bean;

/**
 * 描述:收藏、关注的请求bean
 */

public class CollectFollowReqBean {

    /**
     * 作者id
     */
    private long author_id;

    /**
     * 视频id
     */
    private long vid;

    public long getAuthor_id() {
        return author_id;
    }

    public long getVid() {
        return vid;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }
}
