/*
 * Holds one record that combines scalar fields with one nested CardCarObj and three lists of
 * OrderProjectObj, OrderProductObj and OrderPayObj entries. Getters hand back the stored
 * references and setters replace them, so the object and its callers share the same nested objects
 * and lists. Nothing here adds up prices, derives statuses or checks that the lists agree with the
 * scalar fields.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

/**
 * description：点子派工
 */
public class DzpjObj extends BaseObj{
    /**
     * order_sn is kept as a string exactly as set, with no format check.
     */
    String order_sn;
    /**
     * The three status fields are plain ints; no allowed values or transitions between them are
     * enforced here.
     */
    int pay_status;
    int o_status;
    String remark;
    String car_num;
    /**
     * car_num_type is stored separately from the car_num string and from the nested car object, so
     * changing one does not update the others.
     */
    int car_num_type;
    /**
     * rz_time is an int while addtime and gz_time are long; mixing them in arithmetic widens the
     * result to long.
     */
    int rz_time;
    int card_id;
    int vip_type_id;
    String vip_type_name;
    /**
     * The five price values are strings, and no relation between them is computed or checked here;
     * callers must parse them and handle null for any one never set.
     */
    String g_price;
    String c_price;
    String cb_price;
    String y_price;
    String r_price;
    int s_status;
    int id;
    int business_id;
    int company_id;
    long addtime;
    long gz_time;
    /**
     * car stays null until setCar is called, so a reader must check it before reaching into it.
     */
    CardCarObj car;
    /**
     * Each list is null until its setter runs, and an empty list is a different case from a
     * missing one; code that loops over these must handle both.
     */
    List<OrderProjectObj> project;
    List<OrderProductObj> product;
    List<OrderPayObj> pay;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public String getC_price() {
        return c_price;
    }

    public CardCarObj getCar() {
        return car;
    }

    public String getCar_num() {
        return car_num;
    }

    public int getCar_num_type() {
        return car_num_type;
    }

    public int getCard_id() {
        return card_id;
    }

    public String getCb_price() {
        return cb_price;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getG_price() {
        return g_price;
    }

    public long getGz_time() {
        return gz_time;
    }

    public int getId() {
        return id;
    }

    public int getO_status() {
        return o_status;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object.
     */
    public List<OrderPayObj> getPay() {
        return pay;
    }

    public int getPay_status() {
        return pay_status;
    }

    public List<OrderProductObj> getProduct() {
        return product;
    }

    public List<OrderProjectObj> getProject() {
        return project;
    }

    public String getR_price() {
        return r_price;
    }

    public String getRemark() {
        return remark;
    }

    public int getRz_time() {
        return rz_time;
    }

    public int getS_status() {
        return s_status;
    }

    public int getVip_type_id() {
        return vip_type_id;
    }

    public String getVip_type_name() {
        return vip_type_name;
    }

    public String getY_price() {
        return y_price;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setC_price(String c_price) {
        this.c_price = c_price;
    }

    public void setCar(CardCarObj car) {
        this.car = car;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCar_num_type(int car_num_type) {
        this.car_num_type = car_num_type;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setCb_price(String cb_price) {
        this.cb_price = cb_price;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setG_price(String g_price) {
        this.g_price = g_price;
    }

    public void setGz_time(long gz_time) {
        this.gz_time = gz_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setO_status(int o_status) {
        this.o_status = o_status;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here as well.
     */
    public void setPay(List<OrderPayObj> pay) {
        this.pay = pay;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setProduct(List<OrderProductObj> product) {
        this.product = product;
    }

    public void setProject(List<OrderProjectObj> project) {
        this.project = project;
    }

    public void setR_price(String r_price) {
        this.r_price = r_price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRz_time(int rz_time) {
        this.rz_time = rz_time;
    }

    public void setS_status(int s_status) {
        this.s_status = s_status;
    }

    public void setVip_type_id(int vip_type_id) {
        this.vip_type_id = vip_type_id;
    }

    public void setVip_type_name(String vip_type_name) {
        this.vip_type_name = vip_type_name;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }
}
