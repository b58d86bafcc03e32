/*
 * Holds one point-earning action: a numeric id, a name, a url, two image strings and a point
 * value. It has a no-argument constructor, an all-fields constructor and getter/setter pairs. With
 * the no-argument constructor every field starts at its default (0 or null), so readers of a bean
 * filled only through setters must allow for null strings.
 */
package com.almefen.ex.flying.points.data.bean;

public class PointActionBean {
    private int id;
    private String name;
    private String url;
    private String main_img;
    private String banner_img;
    private int point;

    public PointActionBean() {
    }

    /**
     * Assigns the six fields in parameter order. Swapping the main_img and banner_img arguments
     * still compiles, since both are String.
     */
    public PointActionBean(int id, String name, String url, String main_img, String banner_img, int point) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.main_img = main_img;
        this.banner_img = banner_img;
        this.point = point;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public int getId() {
        return id;
    }

    public String getMain_img() {
        return main_img;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getUrl() {
        return url;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
