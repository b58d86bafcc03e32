/*
 * Holder with getters only, for one task; points is what completing it earns, and a today_status
 * other than 1 means not yet done today.
 */
package com.almefen.ex.flying.points.data.bean;

/**
 * One points task as v1/points_task sends it; today_status is 1 once the task is done today.
 */
public class PointTaskBean {
    private int id;
    private String name;
    private int points;
    private int today_status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public int getToday_status() {
        return today_status;
    }
}
