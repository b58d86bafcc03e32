/*
 * Carries one comment's details as Gson fills them from JSON: ids, text, image, title, author
 * name, avatar, uid, reply count, time text and two int flags or counts. Every field is read from
 * the JSON key of the same name except likeState, which comes from current_user_is_up. There are
 * no checks, so a missing key leaves null for strings and 0 for numbers.
 */
package com.almefen.ex.flying.notices.source.data;

import com.google.gson.annotations.SerializedName;

public class NoticeCommentInfoBean {

    /**
     * cid and comment_id are separate longs, and both default to 0 when the key is absent.
     */
    private long cid ;
    private long comment_id ;

    /**
     * content, content_img and content_title are kept as raw response strings with no parsing or
     * validation.
     */
    private String content ;
    private String  content_img ;
    private String content_title;

    private String headimg;
    /**
     * Gson uses this key instead of the field name, so the Java field can be renamed freely, but
     * changing this value stops the key from being read.
     */
    @SerializedName(value = "current_user_is_up")
    private int likeState ;
    private String nickname ;
    private int replynum ;
    /**
     * Kept as the server's text; nothing here turns it into a date.
     */
    private String time ;
    private long uid;
    private int up;

    public long getCid() {
        return cid;
    }

    public long getComment_id() {
        return comment_id;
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

    public String getHeadimg() {
        return headimg;
    }

    public int getLikeState() {
        return likeState;
    }

    public String getNickname() {
        return nickname;
    }

    public int getReplynum() {
        return replynum;
    }

    public String getTime() {
        return time;
    }

    public long getUid() {
        return uid;
    }

    public int getUp() {
        return up;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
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

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUp(int up) {
        this.up = up;
    }
}
