/*
 * Gson bean pairing a vid and one comment_id with a reply_id_list, so several ids travel with one
 * comment_id in a single object; CommentLikeReqBean carries a comment_id_list instead.
 */
package com.almefen.ex.flying.comments.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyLikeReqBean {

    private long vid;
    @SerializedName(value = "comment_id") private long commentId;
    @SerializedName(value = "reply_id_list") private List<Long> replyIdList;

    public long getCommentId() {
        return commentId;
    }

    public List<Long> getReplyIdList() {
        return replyIdList;
    }

    public long getVid() {
        return vid;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setReplyIdList(List<Long> replyIdList) {
        this.replyIdList = replyIdList;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

}
