/*
 * Models a response with an integer code, an error message and a nested growth record. The record
 * holds level, growth, current points, a daily point cap and today's point total, each exposed
 * through getter/setter pairs.
 */
package com.almefen.ex.flying.points.data.bean;

public class PointGrowthRespBean {

    private int code;
    private String errmsg;
    /**
     * Stays null until setData is called, so a caller of getData must check for null before
     * reading the growth fields.
     */
    private PointGrowthBean data;

    public int getCode() {
        return code;
    }

    public PointGrowthBean getData() {
        return data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(PointGrowthBean data) {
        this.data = data;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * PointGrowthBean is a non-static inner class, so each instance is bound to an enclosing
     * PointGrowthRespBean. Creating one directly needs an outer instance, as in outer.new
     * PointGrowthBean().
     */
    public class PointGrowthBean {

        private int level;
        private int growth;
        private int points;
        /**
         * daily_max_points and today_total_points are independent ints. Nothing here keeps
         * today_total_points at or below the cap.
         */
        private int daily_max_points;
        private int today_total_points;

        public int getDaily_max_points() {
            return daily_max_points;
        }

        public int getGrowth() {
            return growth;
        }

        public int getLevel() {
            return level;
        }

        public int getPoints() {
            return points;
        }

        public int getToday_total_points() {
            return today_total_points;
        }

        public void setDaily_max_points(int daily_max_points) {
            this.daily_max_points = daily_max_points;
        }

        public void setGrowth(int growth) {
            this.growth = growth;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setToday_total_points(int today_total_points) {
            this.today_total_points = today_total_points;
        }
    }
}
