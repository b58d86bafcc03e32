/*
 * Pairs a growth change amount with the growth task id it belongs to, as two int fields with plain
 * accessors that stay 0 until set.
 */
package com.almefen.ex.flying.levels.data.bean;

public class UpdateGrowthBean {
    private int growth_task_id;
    private int growth_change;

    public int getGrowth_change() {
        return growth_change;
    }

    public int getGrowth_task_id() {
        return growth_task_id;
    }

    public void setGrowth_change(int growth_change) {
        this.growth_change = growth_change;
    }

    public void setGrowth_task_id(int growth_task_id) {
        this.growth_task_id = growth_task_id;
    }
}
