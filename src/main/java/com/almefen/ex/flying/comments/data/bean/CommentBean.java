/*
 * Holds one comment or reply as Gson reads it from JSON, with five fields renamed from their JSON
 * keys by @SerializedName and the rest matched by field name. Instances arrive inside
 * CommentsRespBean's list and are then read and changed through plain getters and setters.
 * Equality and hashing cover twelve of the fifteen fields, so two beans that differ only in
 * replyId, content_title or content_img count as equal.
 */
package com.almefen.ex.flying.comments.data.bean;

import com.google.gson.annotations.SerializedName;

public class CommentBean {

    private long uid;
    /**
     * Gson fills this from the JSON key headimg: renaming the Java field keeps the mapping, while
     * changing the annotation value breaks it.
     */
    @SerializedName(value = "headimg")
    private String headimgurl;
    @SerializedName(value = "nickname")
    private String username;
    private String content;
    /**
     * Having no annotation, this is matched against the JSON key content_title exactly as spelled;
     * the same holds for uid, content, content_img, vid, time, commentedId and both like-state
     * flags.
     */
    private String content_title;
    private String content_img;
    private long vid;
    @SerializedName(value = "comment_id")
    private long commentId;
    private String time;
    @SerializedName(value = "replynum")
    private int commentsCount;
    @SerializedName(value = "reply_id")
    private long replyId;
    @SerializedName(value = "up")
    private int likeCount;
    private long commentedId;
    private boolean likeState;
    private boolean likeStateCovert;


    /**
     * Compares the eight primitive fields first, then the four strings null-tolerantly: two nulls
     * match, a null against a non-null does not. A field added here must also be folded into
     * hashCode, or equal beans could hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // CommentBean.
        if (o == null || getClass() != o.getClass()) return false;

        CommentBean bean = (CommentBean) o;

        if (uid != bean.uid) return false;
        if (vid != bean.vid) return false;
        if (commentId != bean.commentId) return false;
        if (likeCount != bean.likeCount) return false;
        if (commentsCount != bean.commentsCount) return false;
        if (commentedId != bean.commentedId) return false;
        if (likeState != bean.likeState) return false;
        if (likeStateCovert != bean.likeStateCovert) return false;
        if (headimgurl != null ? !headimgurl.equals(bean.headimgurl) : bean.headimgurl != null)
            return false;
        if (username != null ? !username.equals(bean.username) : bean.username != null)
            return false;
        if (content != null ? !content.equals(bean.content) : bean.content != null) return false;
        return time != null ? time.equals(bean.time) : bean.time == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XORing its high half into its low half; uid = 5
        // stays 5, while uid = 4294967297 (2^32 + 1) gives 1 ^ 1 = 0 in the low word and hashes to
        // 0.
        int result = (int) (uid ^ (uid >>> 32));
        // Each further field is mixed in with the multiply-by-31 step, and a null string
        // contributes 0; the fields are the same twelve that equals compares.
        result = 31 * result + (headimgurl != null ? headimgurl.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (int) (vid ^ (vid >>> 32));
        result = 31 * result + (int) (commentId ^ (commentId >>> 32));
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + likeCount;
        result = 31 * result + commentsCount;
        result = 31 * result + (int) (commentedId ^ (commentedId >>> 32));
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * result + (likeState ? 1 : 0);
        result = 31 * result + (likeStateCovert ? 1 : 0);
        return result;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getCommentedId() {
        return commentedId;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getContent() {
        return content;
    }

    public String getContent_img() {
        return content_img;
    }

    public String getContent_title() {
        return content_title;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public long getReplyId() {
        return replyId;
    }

    public String getTime() {
        return time;
    }

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public long getVid() {
        return vid;
    }

    public boolean isLikeState() {
        return likeState;
    }

    public boolean isLikeStateCovert() {
        return likeStateCovert;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentedId(long commentedId) {
        this.commentedId = commentedId;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    public void setLikeStateCovert(boolean likeStateCovert) {
        this.likeStateCovert = likeStateCovert;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }
}
