/*
 * Holds one vehicle entry with three date strings, owner name and phone, status ints and a company
 * name as mutable state; each getter returns its field unchanged and each setter overwrites it.
 */
package com.zendenor.chedian.support.api.models.bean;

/**
 * description：今日进场车辆
 */
public class JinchangCarObj extends BaseObj {

    /**
     * jc_time, nj_time and nx_time are strings, not long timestamps like the other records' times,
     * so nothing here parses or compares them as dates.
     */
    String jc_time;
    String nj_time;
    String nx_time;
    String car_user_name;
    String mobile;
    int id;
    /**
     * exp_date is a plain int, and nothing here ties it to the three time strings.
     */
    int exp_date;
    /**
     * toubao_status is an int with no allowed values defined here.
     */
    int toubao_status;
    int business_id;
    /**
     * serialno and companyName are strings stored as given and default to null.
     */
    String serialno;
    String companyName;

    public int getBusiness_id() {
        return business_id;
    }

    public String getCar_user_name() {
        return car_user_name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getExp_date() {
        return exp_date;
    }

    public int getId() {
        return id;
    }

    public String getJc_time() {
        return jc_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNj_time() {
        return nj_time;
    }

    public String getNx_time() {
        return nx_time;
    }

    public String getSerialno() {
        return serialno;
    }

    public int getToubao_status() {
        return toubao_status;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setCar_user_name(String car_user_name) {
        this.car_user_name = car_user_name;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setExp_date(int exp_date) {
        this.exp_date = exp_date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJc_time(String jc_time) {
        this.jc_time = jc_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNj_time(String nj_time) {
        this.nj_time = nj_time;
    }

    public void setNx_time(String nx_time) {
        this.nx_time = nx_time;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public void setToubao_status(int toubao_status) {
        this.toubao_status = toubao_status;
    }
}
