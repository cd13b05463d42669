/*
 * Holds a service project category's id and name with plain getters and setters; nothing is
 * checked or derived.
 */
package com.zendenor.chedian.support.api.models.bean;

/**
 * A service project category: id and name.
 */
public class ProjectCatObj extends BaseObj {
    /**
     * Stays 0 until set.
     */
    int id;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
