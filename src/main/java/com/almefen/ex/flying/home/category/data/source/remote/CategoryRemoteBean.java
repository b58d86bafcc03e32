/*
 * Holds the category response: a status code, an error message and the category list.
 * CategoryRemoteDataSource treats it as a failure only when the list is missing and errmsg is set,
 * and it logs the response through toString.
 */
package com.almefen.ex.flying.home.category.data.source.remote;

import com.almefen.ex.flying.home.category.data.CategoryBean;

import java.util.List;

public class CategoryRemoteBean {

    private String errmsg;
    private int code;
    private List<CategoryBean> collections;

    public String getErrmsg() {
        return errmsg;
    }

    public int getCode() {
        return code;
    }

    /**
     * null when the response carries no list.
     */
    public List<CategoryBean> getCollections() {
        return collections;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCollections(List<CategoryBean> collections) {
        this.collections = collections;
    }

    @Override
    public String toString() {
        return "CategoryRemoteBean{" +
                "errmsg='" + errmsg + '\'' +
                ", code=" + code +
                ", collections=" + collections +
                '}';
    }
}
