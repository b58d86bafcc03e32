/*
 * Holds one set of login credentials: a user id and country code, plus either a password digest or
 * a captcha, depending on which constructor built it.
 */
package com.almefen.ex.flying.login.data.source;

public class AccountBean {

    private String userId;
    private int countryCode;
    private String passwordDigest;
    private String captcha;

    /**
     * Password form, with the int first; captcha stays null. Both constructors take two Strings
     * and an int, so the int's position is the only thing that picks the overload.
     */
    public AccountBean(int countryCode, String id, String digest) {
        this.userId = id;
        this.countryCode = countryCode;
        this.passwordDigest = digest;
    }

    /**
     * Captcha form, with the int last; passwordDigest stays null.
     */
    public AccountBean(String id, String captcha, int countryCode) {
        this.userId = id;
        this.countryCode = countryCode;
        this.captcha = captcha;
    }

    public String getCaptcha() {
        return captcha;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getPasswordDigest() {
        return passwordDigest;
    }

    public String getUserId() {
        return userId;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setPasswordDigest(String passwordDigest) {
        this.passwordDigest = passwordDigest;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
