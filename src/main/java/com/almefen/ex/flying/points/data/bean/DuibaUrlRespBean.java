/*
 * Holder with getters only: code and errmsg carry the server status, and redirect_url carries the
 * page to open.
 */
package com.almefen.ex.flying.points.data.bean;

/**
 * Reply of v1/duiba_interfaces: the page to open for the requested redirect.
 */
public class DuibaUrlRespBean {
    private int code;
    private String errmsg;
    private String redirect_url;

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
