package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

/**
 * A package (taocan) on offer: name, price, and the products and projects it holds.
 * product and project stay null until set.
 */
public class MealObj extends BaseObj {
    int id;
    String name;
    String price;
    List<MealProductObj> product;
    List<MealProjectObj> project;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public List<MealProductObj> getProduct() {
        return product;
    }

    public List<MealProjectObj> getProject() {
        return project;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct(List<MealProductObj> product) {
        this.product = product;
    }

    public void setProject(List<MealProjectObj> project) {
        this.project = project;
    }
}
