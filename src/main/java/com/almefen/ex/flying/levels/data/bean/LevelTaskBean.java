/*
 * Holds one level task as plain mutable data: an id, a name, a growth value and a today status,
 * each with a getter and setter pair. The snake_case names are used as they stand, nothing here
 * validates values, and unset ints stay 0 while the name stays null.
 */
package com.almefen.ex.flying.levels.data.bean;

public class LevelTaskBean {
    private int today_status;
    private String name;
    private int id;
    private int growth_value;

    public int getGrowth_value() {
        return growth_value;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getToday_status() {
        return today_status;
    }

    public void setGrowth_value(int growth_value) {
        this.growth_value = growth_value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToday_status(int today_status) {
        this.today_status = today_status;
    }
}
