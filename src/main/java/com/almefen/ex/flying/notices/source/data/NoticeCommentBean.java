/*
 * Holds one parsed comment response with a status code, an error message, the comment as a
 * NoticeCommentInfoBean and a list of VideoBean items; it has no logic, so unset objects stay null
 * and code stays 0.
 */
package com.almefen.ex.flying.notices.source.data;

import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

public class NoticeCommentBean {

    private int code;
    private List<VideoBean> content_info;
    private NoticeCommentInfoBean data;
    private String errmsg ;

    public int getCode() {
        return code;
    }

    public List<VideoBean> getContent_info() {
        return content_info;
    }

    public NoticeCommentInfoBean getData() {
        return data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setContent_info(List<VideoBean> content_info) {
        this.content_info = content_info;
    }

    public void setData(NoticeCommentInfoBean data) {
        this.data = data;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
