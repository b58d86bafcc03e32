/*
 * Request body built through setters and serialized by Gson, with device, appinfo and loginfo as
 * the three top-level objects.
 */
package com.almefen.ex.flying.login.data.source.remote.dto;

import com.google.gson.annotations.SerializedName;
import com.almefen.ex.flying.login.DeviceBean;

/**
 * Body of POST v1/session for a captcha login (loginfo.type 4). A non-null password makes it a
 * password reset.
 */
public class AccountCaptchaUserReqBean {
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
     * The login details. Strings that are never set stay null, and type and countryCode stay 0
     * until set.
     */
    public static class LoginfoBean {
        private int type;
        private String userid;
        /**
         * Gson writes this field under the key country_code rather than the Java field name.
         */
        @SerializedName("country_code")
        private int countryCode;
        private String captcha;
        private String password;
        private String md5;

        public void setType(int type) {
            this.type = type;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setCountryCode(int countryCode) {
            this.countryCode = countryCode;
        }

        public void setCaptcha(String captcha) {
            this.captcha = captcha;
        }

        /**
         * The only getter in this class, letting callers check whether a request carries a
         * password.
         */
        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
