/*
 * Holds the user info that WeChat returns. isValid needs only errcode 0 and a non-empty openid, so
 * nickname and headimgurl can still be empty on a valid reply.
 */
package com.almefen.ex.flying.login.vendor.wxapi.dto;

import android.text.TextUtils;

/**
 * WeChat's sns/userinfo reply.
 */
public class WXUserInfoBean {
    private String openid;
    private String nickname;
    private String headimgurl;
    /**
     * Stays 0 when the reply has no errcode key.
     */
    private int errcode;
    private String errmsg;

    public boolean isValid() {
        return errcode == 0 && !TextUtils.isEmpty(openid);
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
