/*
 * Holds one record made of identifiers, a name and phone string, a car string, an integer use flag
 * and three timestamps as mutable state; each getter returns its field unchanged and each setter
 * overwrites it without checks.
 */
package com.zendenor.chedian.support.api.models.bean;

/**
 * description：领取列表
 */
public class CouponReceiveObj extends BaseObj{

    /**
     * All three times are long and default to 0 when never set, so code that formats or compares
     * them should treat 0 as a possibly missing value.
     */
    long lq_time;
    /**
     * The id fields are independent ints; setting coupon_id here does not look up or fill
     * coupon_name or price, so those must be set on their own.
     */
    int coupon_id;
    int company_id;
    int id;
    int card_id;
    String price;
    int num;
    String coupon_name;
    /**
     * The mobile and car_num strings are stored exactly as given, with no format check or
     * trimming.
     */
    String mobile;
    /**
     * is_used is an int rather than a boolean, so any integer can be stored; nothing here limits
     * it to particular values.
     */
    int is_used;
    String car_num;
    long used_time;
    long gq_time;
    String real_name;

    public String getCar_num() {
        return car_num;
    }

    public int getCard_id() {
        return card_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public long getGq_time() {
        return gq_time;
    }

    public int getId() {
        return id;
    }

    public int getIs_used() {
        return is_used;
    }

    public long getLq_time() {
        return lq_time;
    }

    public String getMobile() {
        return mobile;
    }

    public int getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getReal_name() {
        return real_name;
    }

    public long getUsed_time() {
        return used_time;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public void setGq_time(long gq_time) {
        this.gq_time = gq_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_used(int is_used) {
        this.is_used = is_used;
    }

    public void setLq_time(long lq_time) {
        this.lq_time = lq_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setUsed_time(long used_time) {
        this.used_time = used_time;
    }
}
