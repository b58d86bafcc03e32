/*
 * Parsed by Gson from WeChat's token replies, with SerializedName mapping the snake_case keys to
 * camelCase fields. An error reply still parses into this class, with errcode and errmsg set and
 * the token fields null, so isValid must be checked before the token is used.
 */
package com.almefen.ex.flying.login.vendor.wxapi.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's oauth2/access_token and oauth2/refresh_token reply; the sns/auth check reply fills only
 * errcode and errmsg.
 */
public class WXAccessTokenBean {
    @SerializedName("access_token")
    private String accessToken;
    private String openid;
    @SerializedName("refresh_token")
    private String refreshToken;
    private String unionid;
    /**
     * 0 means success; a reply that has no errcode key also leaves it at 0.
     */
    private int errcode;
    private String errmsg;

    /**
     * A token is usable when WeChat reported no error and both the token and the openid are set.
     */
    public boolean isValid() {
        return errcode == 0 && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openid);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
