/*
 * Gson target holding a status code, an errmsg and, under the JSON key collections, a flat list of
 * long ids; the list stays null when the key is missing.
 */
package com.almefen.ex.flying.comments.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsLikeIdRespBean {

    private int code;
    private String errmsg;
    @SerializedName(value = "collections") private List<Long> collections;

    public int getCode() {
        return code;
    }

    public List<Long> getCollections() {
        return collections;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCollections(List<Long> collections) {
        this.collections = collections;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
