/*
 * Carries a member card's owner, card and vehicle details plus several price texts, set and read
 * through plain accessors on top of BaseObj. Two methods derive display text: getSexString turns
 * the numeric sex code into a label, and getStringBirthday rewrites the stored birthday text as
 * yyyy-MM-dd. Unlike the int business_id of the other beans here, business_id is a String in this
 * class, so its setter and getter take and return text.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCardObj extends BaseObj {

    int id;
    int company_id;
    /**
     * This is text, not an int, so code that compares it with the int business_id of another bean
     * must convert one side first.
     */
    String business_id;
    String user_name;
    int sex;
    String mobile;
    String birthday;
    String card_num;
    String car_num;
    String remark;
    int is_lock;
    String use_price;
    int integral;
    String ka_bieming;
    /**
     * last_con_time is an int while addtime is a long, so a time value beyond int range cannot be
     * stored in this field.
     */
    int last_con_time;
    int user_type;
    String price;
    long addtime;
    String user_type_str;
    String brand;

    public long getAddtime() {
        return addtime;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBrand() {
        return brand;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getCar_num() {
        return car_num;
    }

    public String getCard_num() {
        return card_num;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getId() {
        return id;
    }

    public int getIntegral() {
        return integral;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public String getKa_bieming() {
        return ka_bieming;
    }

    public int getLast_con_time() {
        return last_con_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public int getSex() {
        return sex;
    }

    public String getSexString() {
        // The label starts as "未知", so any code other than 0 or 1, for example 2 or -1, falls
        // through the switch and is returned unchanged.
        String text = "未知";
        switch (sex) {
            case 0:
                text = "女";
                break;

            case 1:
                text = "男";
                break;
        }

        return text;
    }

    public String getStringBirthday() {
        String formatStr = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        // Birthday text in the same yyyy-MM-dd shape is parsed with this format; other text is
        // parsed by the Date(String) constructor, which throws IllegalArgumentException when it
        // cannot parse the text. The result is formatted in the device's default locale and time
        // zone, giving a string such as "1990-05-01".
        String date;
        try {
            // Parsing stops after the yyyy-MM-dd part and does not require the whole string to
            // match, so "1990-05-01 08:30" yields "1990-05-01". Single-digit text such as
            // "1990-5-1" also parses and comes back zero-padded as "1990-05-01".
            date = format.format(format.parse(getBirthday()));
        } catch (ParseException | NullPointerException e) {
            date = format.format(new Date(getBirthday()));
        }
        return date;
    }

    public String getUse_price() {
        return use_price;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getUser_type_str() {
        return user_type_str;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setKa_bieming(String ka_bieming) {
        this.ka_bieming = ka_bieming;
    }

    public void setLast_con_time(int last_con_time) {
        this.last_con_time = last_con_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUse_price(String use_price) {
        this.use_price = use_price;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setUser_type_str(String user_type_str) {
        this.user_type_str = user_type_str;
    }
}
