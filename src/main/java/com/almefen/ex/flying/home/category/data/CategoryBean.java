/*
 * Holds one category's id and name; the getters and setters are its only behaviour, so
 * serialization and storage see just these two fields.
 */
package com.almefen.ex.flying.home.category.data;

/**
 * One video category as the server sends it ({"id","name"}) and as CategoryBeanDao stores it.
 */
public class CategoryBean {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
