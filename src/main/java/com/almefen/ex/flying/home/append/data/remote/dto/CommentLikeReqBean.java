/*
 * Carries the ids for a comment request as a plain bean: a cid, one comment id, a list of comment
 * ids and a reply id. With Gson the last three travel as comment_id, comment_id_list and reply_id,
 * while cid keeps its field name; unset ids stay 0 and the list stays null.
 */
package com.almefen.ex.flying.home.append.data.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentLikeReqBean {
    private long cid;
    @SerializedName("comment_id")
    private long commentId;
    @SerializedName("comment_id_list")
    private List<Long> commentIdList;
    @SerializedName("reply_id")
    private long replyId;

    public long getCid() {
        return cid;
    }

    public long getCommentId() {
        return commentId;
    }

    public List<Long> getCommentIdList() {
        return commentIdList;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setCid(long cid) {
        this.cid = cid;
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
}
