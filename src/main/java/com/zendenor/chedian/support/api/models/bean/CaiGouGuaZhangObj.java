/*
 * Holds one record with ids, order number, supplier name, status codes, timestamps, price strings,
 * and lists of payments and products. Prices are kept as Strings; getT_price and getG_price strip
 * ".00" when they return a value, while c_price and a_price come back exactly as stored. isSelect
 * is the only field with a starting value other than the Java default: it begins true.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class CaiGouGuaZhangObj extends BaseObj {

    int id;
    int s_id;

    int company_id;
    String order_sn;
    String s_name;
    String c_price;
    String g_price;
    String remark;
    int order_status;
    String text;
    int business_id;
    String real_name;
    long addtime;
    int pay_status;
    String t_price;
    String a_price;
    long jh_time;

    /**
     * Removes every ".00" from the stored text: "120.00" becomes "120", and "12.50" stays the
     * same. If t_price is null, this throws NullPointerException.
     */
    public String getT_price() {
        return t_price.replace(".00", "");
    }

    public void setT_price(String t_price) {
        this.t_price = t_price;
    }

    /**
     * Returned as stored, with no ".00" removal, unlike getT_price and getG_price.
     */
    public String getA_price() {
        return a_price;
    }

    public void setA_price(String a_price) {
        this.a_price = a_price;
    }

    public long getJh_time() {
        return jh_time;
    }

    public void setJh_time(long jh_time) {
        this.jh_time = jh_time;
    }

    /**
     * Starts true, so a new object counts as selected until setSelect(false) is called.
     */
    boolean isSelect = true;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Stays null until it is set, and getPay returns the stored list itself.
     */
    List<OrderPayObj> pay;

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public List<OrderPayObj> getPay() {
        return pay;
    }

    public void setPay(List<OrderPayObj> pay) {
        this.pay = pay;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getS_id() {
        return s_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getC_price() {
        return c_price;
    }

    public void setC_price(String c_price) {
        this.c_price = c_price;
    }

    /**
     * Uses the same ".00" removal as getT_price: "80.00" becomes "80", and a null g_price throws
     * NullPointerException.
     */
    public String getG_price() {
        return g_price.replace(".00", "");
    }

    public void setG_price(String g_price) {
        this.g_price = g_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    List<CaiGouProductObj> product;

    public List<CaiGouProductObj> getProduct() {
        return product;
    }

    public void setProduct(List<CaiGouProductObj> product) {
        this.product = product;
    }
}
