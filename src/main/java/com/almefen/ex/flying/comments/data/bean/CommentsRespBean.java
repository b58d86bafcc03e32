/*
 * Gson target that carries a status code and errmsg, a list of CommentBean objects under
 * collections, and single reply_id and comment_id values at the top level of the same object.
 */
package com.almefen.ex.flying.comments.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsRespBean {

    private int code;
    private String errmsg;
    @SerializedName(value = "collections") private List<CommentBean> commentList;
    /**
     * These top-level ids are distinct from the commentId and replyId inside each listed
     * CommentBean, and stay 0 when the JSON omits them.
     */
    @SerializedName(value = "reply_id") private long replyId;
    @SerializedName(value = "comment_id") private long commentId;

    public int getCode() {
        return code;
    }

    public long getCommentId() {
        return commentId;
    }

    public List<CommentBean> getCommentList() {
        return commentList;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentList(List<CommentBean> commentList) {
        this.commentList = commentList;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

}
