/*
 * Wraps a notices list response: a status code, an error message and the collections list, whose
 * entries are the NoticesBean type that NoticesAdapter takes.
 */
package com.almefen.ex.flying.notices.source.data;

import java.util.List;

public class NoticesRespBean {

    private int code ;
    private String errmsg ;
    private List<NoticesBean> collections ;

    public int getCode() {
        return code;
    }

    /**
     * Returns null if the response had no collections key.
     */
    public List<NoticesBean> getCollections() {
        return collections;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCollections(List<NoticesBean> collections) {
        this.collections = collections;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
