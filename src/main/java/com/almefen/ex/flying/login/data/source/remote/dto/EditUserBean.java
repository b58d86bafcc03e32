/*
 * Profile edit request built through setters only. Strings that are never set stay null, and an
 * unset sex stays 0, which is neither of the two documented values.
 */
package com.almefen.ex.flying.login.data.source.remote.dto;

/**
 * Body of PUT v1/user/{uid}: the editable profile fields. sex is 1 for male, 2 for female.
 */
public class EditUserBean {
    private int sex;
    private String username;
    private String signature;
    private String birthday;
    private String location;

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
