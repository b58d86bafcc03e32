/*
 * Carries a third-party account's id, nickname and avatar URL, all set once at construction, plus
 * a type that is set separately afterwards.
 */
package com.almefen.ex.flying.login.data;

/**
 * A third-party account to log in with: the vendor's user id (WeChat openid), its nickname and
 * avatar. type 1 = WeChat, 2 = QQ, 3 = Weibo.
 */
public class VendorBean {
    private String userId;
    private String nickName;
    private String headimgurl;
    /**
     * The constructor does not set this, so it stays 0 until setType is called.
     */
    private int type;

    public VendorBean(String userId, String nickName, String headimgurl) {
        this.userId = userId;
        this.nickName = nickName;
        this.headimgurl = headimgurl;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
