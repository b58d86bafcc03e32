/*
 * Gson bean carrying a comment's text and the ids it refers to, sent under the keys cid,
 * comment_id, reply_id, content, comment_uid and be_reply_uid.
 */
package com.almefen.ex.flying.comments.data.bean;

import com.google.gson.annotations.SerializedName;

public class CommentReqBean {

    /**
     * Exposed only through getVid and setVid; having no annotation, it goes over the wire under
     * the key cid.
     */
    private long cid;
    @SerializedName(value = "comment_id")
    private long commentId;
    @SerializedName(value = "reply_id")
    private long replyId;
    private String content;
    @SerializedName(value = "comment_uid")
    private long commentUid;
    /**
     * The JSON key comes from the annotation, so the spelling of the Java name does not reach the
     * wire.
     */
    @SerializedName(value = "be_reply_uid")
    private long beReplyedUid;

    public long getBeReplyedUid() {
        return beReplyedUid;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getCommentUid() {
        return commentUid;
    }

    public String getContent() {
        return content;
    }

    public long getReplyId() {
        return replyId;
    }

    public long getVid() {
        return cid;
    }

    public void setBeReplyedUid(long beReplyedUid) {
        this.beReplyedUid = beReplyedUid;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentUid(long commentUid) {
        this.commentUid = commentUid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }


    public void setVid(long vid) {
        this.cid = vid;
    }

}
