/*
 * Holder with a setter only, for the single data field that is sent with a task submission.
 */
package com.almefen.ex.flying.points.data.bean;

/**
 * Body of a task submission: the signed token built from the task's claims.
 */
public class PointUpdateBean {
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
