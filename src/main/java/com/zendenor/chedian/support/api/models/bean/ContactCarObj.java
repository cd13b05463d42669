/*
 * Holds one vehicle together with a list of ContactObj entries in contact_text_arr, using the
 * vehicle fields also found in CardCarObj. Its only constructor sets car_num and brand and leaves
 * the rest at defaults until setters run. toCardCarObj turns it into a CardCarObj by passing 19
 * fields to that class's longest constructor. The contact list stays behind, and the fields only
 * CardCarObj has stay at their defaults.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class ContactCarObj extends BaseObj {
    int id;
    String car_num;
    String brand;
    String real_name;
    String mobile;
    /**
     * xinghao has no getter or setter here and is read only by toCardCarObj. It stays 0 unless
     * something assigns the package-private field directly, and 0 later maps to an empty label in
     * CardCarObj.getXinghaoString.
     */
    int xinghao;//    1-未知，2-五座，3-SUV，4-其他
    String chejia;//    车架号
    String fadongji;//    发动机号
    long bx_time;//    保险到期时间
    long nj_time;//    年检到期时间
    long by_time;//    保养时间
    String remark;
    long addtime;
    int company_id;
    int business_id;
    int car_num_type;
    String color;
    String bx_time_str;
    String nj_time_str;
    List<ContactObj> contact_text_arr;

    public int getId() {
        return id;
    }

    /**
     * 获取车牌号
     */
    public String getCarNumber(){
        return car_num;
    }

    public String getColor() {
        return color;
    }

    public String getChejia() {
        return chejia;
    }

    public String getBrand() {
        return brand;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFadongji() {
        return fadongji;
    }

    public long getBx_time() {
        return bx_time;
    }

    public long getNj_time() {
        return nj_time;
    }

    public long getBy_time() {
        return by_time;
    }

    public String getRemark() {
        return remark;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public int getCar_num_type() {
        return car_num_type;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object; the field is
     * null until set.
     */
    public List<ContactObj> getContact_text_arr() {
        return contact_text_arr;
    }

    public String getBx_time_str() {
        return bx_time_str;
    }

    public String getCar_num() {
        return car_num;
    }

    public String getNj_time_str() {
        return nj_time_str;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setBx_time(long bx_time) {
        this.bx_time = bx_time;
    }

    public void setBx_time_str(String bx_time_str) {
        this.bx_time_str = bx_time_str;
    }

    public void setBy_time(long by_time) {
        this.by_time = by_time;
    }

    /**
     * Both setCarNum and setCar_num write car_num.
     */
    public void setCarNum(String car_num) {
        this.car_num = car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCar_num_type(int car_num_type) {
        this.car_num_type = car_num_type;
    }

    public void setChejia(String chejia) {
        this.chejia = chejia;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setContact_text_arr(List<ContactObj> contact_text_arr) {
        this.contact_text_arr = contact_text_arr;
    }

    public void setFadongji(String fadongji) {
        this.fadongji = fadongji;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNj_time(long nj_time) {
        this.nj_time = nj_time;
    }

    public void setNj_time_str(String nj_time_str) {
        this.nj_time_str = nj_time_str;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The only constructor, so every instance starts with car_num and brand set and all other
     * fields at 0 or null.
     */
    public ContactCarObj(String car_num, String brand) {
        this.car_num = car_num;
        this.brand = brand;
    }

    /**
     * Arguments follow CardCarObj's 19-parameter order, with by_time after car_num_type, and that
     * order has to be kept by hand because swapped longs still compile. contact_text_arr is not
     * carried over, and the new object's companyName, pre_notice_time_str, exp_date, toubao_status
     * and card_id come out as null or 0.
     */
    public CardCarObj toCardCarObj(){
        return new CardCarObj(id,car_num,brand,real_name,mobile,xinghao,chejia,fadongji,bx_time,nj_time,remark,addtime,
                company_id,business_id,car_num_type,by_time,color,bx_time_str,nj_time_str);
    }
}
