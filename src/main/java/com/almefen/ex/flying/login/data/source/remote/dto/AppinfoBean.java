/*
 * Holds the app id, channel and version strings. There are no getters, so only reflective
 * serialization reads them.
 */
package com.almefen.ex.flying.login.data.source.remote.dto;

/**
 * "appinfo" part of the login requests.
 */
public class AppinfoBean {
    private String appid;
    private String channel;
    private String version;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
