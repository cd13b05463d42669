/*
 * Holds one prospective-customer row: id, car number, mobile, time added, hd_title and real name.
 * Each field has a plain getter and setter, with no validation or conversion.
 */
package com.zendenor.chedian.support.api.models.bean;

/**
 * A prospective customer (tuoke) entry. addtime is in seconds; hd_title and real_name may be empty.
 */
public class TuoKeObj extends BaseObj {
    int id;
    /**
     * Kept as text, not as a number.
     */
    String car_num;
    String mobile;
    /**
     * A long, so multiply by 1000 before building a java.util.Date: 1000 seconds becomes 1000000
     * ms.
     */
    long addtime;
    String hd_title;
    String real_name;

    public long getAddtime() {
        return addtime;
    }

    public String getCar_num() {
        return car_num;
    }

    public String getHd_title() {
        return hd_title;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setHd_title(String hd_title) {
        this.hd_title = hd_title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
