/*
 * Holder with getters only, for one points or growth record; a negative value is a deduction, and
 * date counts seconds, not milliseconds.
 */
package com.almefen.ex.flying.points.data.bean;

/**
 * One change of points or growth; date is in seconds, value is signed.
 */
public class PointDetailBean {
    private long id;
    private String name;
    private long date;
    private int value;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }
}
