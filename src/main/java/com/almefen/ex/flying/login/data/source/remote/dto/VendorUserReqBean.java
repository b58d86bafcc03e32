/*
 * Request body for a third-party login: device, appinfo, and a login part holding the vendor's
 * user id, nickname and avatar URL.
 */
package com.almefen.ex.flying.login.data.source.remote.dto;

import com.almefen.ex.flying.login.DeviceBean;

/**
 * Body of POST v1/session for a third-party login (loginfo.type 1 WeChat, 2 QQ, 3 Weibo).
 */
public class VendorUserReqBean {
    private DeviceBean device;
    private AppinfoBean appinfo;
    private LoginfoBean loginfo;

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setAppinfo(AppinfoBean appinfo) {
        this.appinfo = appinfo;
    }

    public void setLoginfo(LoginfoBean loginfo) {
        this.loginfo = loginfo;
    }

    /**
     * Has no country code, password or captcha; the vendor's userid, nickname and avatar take
     * their place.
     */
    public static class LoginfoBean {
        private int type;
        private String userid;
        private String nickname;
        private String headimgurl;
        private String md5;

        public void setType(int type) {
            this.type = type;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
