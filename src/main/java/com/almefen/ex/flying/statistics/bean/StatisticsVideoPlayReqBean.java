/*
 * Request body holding a category id and a video id. It is used for video play, push receive and
 * push click records, and StatisticsCache rebuilds it from cached strings.
 */
package com.almefen.ex.flying.statistics.bean;

public class StatisticsVideoPlayReqBean {

    /**
     * 分类ID
     */
    private int cate_id;

    /**
     * 播放视频ID
     */
    private long vid;

    public int getCate_id() {
        return cate_id;
    }

    public long getVid() {
        return vid;
    }
    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }
}
