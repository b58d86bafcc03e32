/*
 * Describes one notice entry parsed by Gson. The name, avatar and uid fields are filled from the
 * reply_* keys, so getNickname, getHeadimg and getUid return the replier's data. NoticesAdapter
 * shows nickname, content, reply_content, time and headimg for each entry. There are no checks or
 * derived values.
 */
package com.almefen.ex.flying.notices.source.data;

import com.google.gson.annotations.SerializedName;

public class NoticesBean {

    private long cid ;   //评论id
    private long comment_id ;     // 消息id
    private String content ;      // 评论内容
    /**
     * Gson reads this field from reply_headimg, not headimg.
     */
    @SerializedName(value = "reply_headimg")
    private String headimg ;
    /**
     * Filled from current_user_is_up, the same key that NoticeCommentInfoBean maps to its own
     * likeState.
     */
    @SerializedName(value = "current_user_is_up")
    private int likeState ;

    /**
     * Filled from reply_nickname, and this is the name NoticesAdapter puts in the user name view.
     */
    @SerializedName(value = "reply_nickname")
    private String nickname ;
    private String reply_content ;    // 对自己回复的评论内容

    /**
     * reply_id has no annotation and is read from the key of the same name.
     */
    private long reply_id ;
    private String  time ;
    /**
     * Filled from reply_uid, so a plain uid key in the JSON is not read into this field.
     */
    @SerializedName(value = "reply_uid")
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

    public String getHeadimg() {
        return headimg;
    }

    public int getLikeState() {
        return likeState;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReply_content() {
        return reply_content;
    }

    public long getReply_id() {
        return reply_id;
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

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public void setReply_id(long reply_id) {
        this.reply_id = reply_id;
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
