/*
 * Plain Gson bean with vid, two single long ids and a list of ids; the annotations map commentId,
 * replyId and commentIdList to the snake_case keys comment_id, reply_id and comment_id_list.
 */
package com.almefen.ex.flying.comments.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentLikeReqBean {

    private long vid;
    @SerializedName(value = "comment_id")
    private long commentId;
    @SerializedName(value = "reply_id")
    private long replyId;
    /**
     * The setter stores the caller's list itself with no copy, so later changes to that list show
     * up here.
     */
    @SerializedName(value = "comment_id_list")
    private List<Long> commentIdList;

    public long getCommentId() {
        return commentId;
    }

    public List<Long> getCommentIdList() {
        return commentIdList;
    }

    public long getReplyId() {
        return replyId;
    }

    public long getVid() {
        return vid;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentIdList(List<Long> commentIdList) {
        this.commentIdList = commentIdList;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }
}
