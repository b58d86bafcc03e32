/*
 * Generic server response: a status code, an error message, and a payload of type T in the public
 * collections field.
 */
package com.almefen.ex.flying.base;

/**
 * 描述:服务器反回的基本类
 */

public class RespBean<T> {
    private int code;
    private String errmsg;

    public T collections;

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
