/*
 * Gson mapping of the body returned by every UserService call. It carries a status (code and
 * errmsg) together with the user's profile fields and access token. JSON keys match the field
 * names except the three given by @SerializedName.
 */
package com.almefen.ex.flying.login.data.source.remote;

import com.google.gson.annotations.SerializedName;

public class UserRespBean {

    private String headimgurl;

    /**
     * Filled from the JSON key code; as a primitive it stays 0 when the key is absent.
     */
    @SerializedName(value = "code")
    private int errorCode;

    private String errmsg;

    /**
     * Like the other int fields, this stays 0 when missing from the response, while missing String
     * fields stay null.
     */
    private int points;

    private String location;

    private String username;

    private int growth;

    private int sex;

    private String signature;

    private int level;

    /**
     * Filled from is_fresh as an int rather than a boolean.
     */
    @SerializedName(value = "is_fresh")
    private int fresh;

    /**
     * Filled from access_token. UserService sends this token as a query parameter in the upload,
     * update and session-delete calls.
     */
    @SerializedName(value = "access_token")
    private String accessToken;

    private String birthday;

    /**
     * UserService puts this id in the URL path for updates and session deletes, and in a multipart
     * part for head-image uploads.
     */
    private long uid;


    public String getAccessToken() {
        return accessToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getFresh() {
        return fresh;
    }

    public int getGrowth() {
        return growth;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public int getPoints() {
        return points;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFresh(int fresh) {
        this.fresh = fresh;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
