/*
 * Holds one record with ids for itself, a card, a package, a company and a staff member, plus a
 * name, price and ticheng as strings, two long time values, and two nested lists of MealProductObj
 * and MealProjectObj. Getters return fields as stored, including price, which is not trimmed of
 * ".00" here.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class TaoCanObj extends BaseObj {
    /**
     * addtime and gq_time are longs that default to 0 when never set. No conversion is applied on
     * get or set.
     */
    long addtime;
    int card_id;
    int company_id;
    long gq_time;
    int id;
    String name;
    int package_id;
    String price;
    int staff_id;
    /**
     * The getters hand back the stored list references themselves, so changes a caller makes to a
     * returned list are seen through this object. Either list is null until its setter runs.
     */
    List<MealProductObj> taocan_product;
    List<MealProjectObj> taocan_project;
    String ticheng;

    public long getAddtime() {
        return addtime;
    }

    public int getCard_id() {
        return card_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public long getGq_time() {
        return gq_time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPackage_id() {
        return package_id;
    }

    public String getPrice() {
        return price;
    }

    public int getStaff_id() {
        return staff_id;
    }

    public List<MealProductObj> getTaocan_product() {
        return taocan_product;
    }

    public List<MealProjectObj> getTaocan_project() {
        return taocan_project;
    }

    public String getTicheng() {
        return ticheng;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setGq_time(long gq_time) {
        this.gq_time = gq_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStaff_id(int staff_id) {
        this.staff_id = staff_id;
    }

    public void setTaocan_product(List<MealProductObj> taocan_product) {
        this.taocan_product = taocan_product;
    }

    public void setTaocan_project(List<MealProjectObj> taocan_project) {
        this.taocan_project = taocan_project;
    }

    public void setTicheng(String ticheng) {
        this.ticheng = ticheng;
    }
}
