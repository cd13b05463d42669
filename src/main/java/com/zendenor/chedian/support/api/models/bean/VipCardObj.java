/*
 * Represents a VIP card with owner, vehicle and card-type details, filled through setters and read
 * through getters on top of BaseObj. Besides the plain accessors, getSexString maps the sex code
 * to a label, getStringBirthday rewrites the birthday text as yyyy-MM-dd, and getUser_type_name
 * supplies a default card-type name. The vehicle number is held in several forms at once: car_num,
 * car_num_sstr, car_num_str and the list car_num_arr. Each form has its own accessor, and none is
 * derived from another in this class.
 */
package com.zendenor.chedian.support.api.models.bean;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VipCardObj extends BaseObj {

    int id;
    int company_id;
    String user_name;
    int sex;
    String mobile;
    String birthday;
    String card_num;
    String brand;
    String car_num;
    String car_num_sstr;
    String car_num_str;
    String remark;
    String use_price;
    int integral;
    String ka_bieming;
    int last_con_time;
    int user_type;
    String price;
    long addtime;
    String user_type_name;
    /**
     * The list is stored and returned by reference, so changes a caller makes to the returned list
     * show up in this object.
     */
    List<String> car_num_arr;

    int xf_num;

    public long getAddtime() {
        return addtime;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBrand() {
        return brand;
    }

    public String getCar_num() {
        return car_num;
    }

    public List<String> getCar_num_arr() {
        return car_num_arr;
    }

    public String getCar_num_sstr() {
        return car_num_sstr;
    }

    public String getCar_num_str() {
        return car_num_str;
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
        // Any sex code other than 0 or 1 keeps this initial "未知", so a code of 2 returns "未知".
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
        // The birthday text is read as "yyyy-MM-dd" first; other text goes through the Date(String)
        // constructor, which throws IllegalArgumentException on text it cannot parse. The output
        // uses the default locale and time zone, for example "1990-05-01".
        Date parsed;
        try {
            // Only ParseException is caught here, unlike in UserCardObj. A null birthday therefore
            // lets the NullPointerException from format.parse reach the caller instead of trying
            // Date(String).
            parsed = format.parse(getBirthday());
        } catch (ParseException e) {
            parsed = new Date(getBirthday());
        }
        // Formatting after the try block gives both branches one shared output step. For example,
        // "1990-05-01 08:30" parses only as far as the date and prints as "1990-05-01".
        String date = format.format(parsed);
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

    /**
     * 卡名字
     */
    public String getUser_type_name() {
        // Null and empty text both take the default branch.
        if(TextUtils.isEmpty(user_type_name) || user_type_name == null){
            // The default is written into the field, not only returned. After the first such call,
            // getUser_type_name and any direct read of user_type_name see "员工开卡" until
            // setUser_type_name replaces it.
            user_type_name = "员工开卡";
        }
        return user_type_name;
    }

    public int getXf_num() {
        return xf_num;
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

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCar_num_arr(List<String> car_num_arr) {
        this.car_num_arr = car_num_arr;
    }

    public void setCar_num_sstr(String car_num_sstr) {
        this.car_num_sstr = car_num_sstr;
    }

    public void setCar_num_str(String car_num_str) {
        this.car_num_str = car_num_str;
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

    /**
     * Setting null or "" does not stay visible through the getter, because the next
     * getUser_type_name call replaces it with the default.
     */
    public void setUser_type_name(String user_type_name) {
        this.user_type_name = user_type_name;
    }

    public void setXf_num(int xf_num) {
        this.xf_num = xf_num;
    }
}
