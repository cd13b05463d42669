/*
 * Holds one record with the same fields as TuiHuoDanObj, plus payments as a list of OrderPayObj,
 * products as a list of CaiGouProductObj, and an extra boolean isSelect. Here g_price and y_price
 * are the getters that strip ".00", while a_price and c_price are returned as stored. Apart from
 * that trimming, accessors read and write fields directly.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class TuiHuoGuaZhangObj extends BaseObj {

    String a_price;
    long addtime;
    int business_id;
    String business_name;
    String c_price;
    int company_id;
    String g_price;
    int id;
    int o_status;
    String order_sn;
    /**
     * pay and product are stored and returned by reference, and are null until their setters run.
     */
    List<OrderPayObj> pay;
    int pay_status;
    List<CaiGouProductObj> product;
    String remark;
    int supplier_id;
    String supplier_name;
    long th_time;
    String y_price;
    /**
     * The field initializer makes it true whenever a constructor runs, so a new object reads as
     * selected until setSelect(false) is called. Unlike the other fields, it does not default to 0
     * or null.
     */
    boolean isSelect = true;

    public String getA_price() {
        // Returned as stored, with no ".00" trimming, unlike getG_price and getY_price.
        return a_price;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getC_price() {
        return c_price;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getG_price() {
        // Expects g_price to be non-null. Every ".00" is removed from the returned copy, so
        // "300.00" gives "300", and the stored field is not changed.
        return g_price.replace(".00","");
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

    public List<OrderPayObj> getPay() {
        return pay;
    }

    public int getPay_status() {
        return pay_status;
    }

    public List<CaiGouProductObj> getProduct() {
        return product;
    }

    public String getRemark() {
        return remark;
    }

    public int getSupplier_id() {
        return supplier_id;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public long getTh_time() {
        return th_time;
    }

    public String getY_price() {
        // Same trimming as getG_price, applied to y_price: "45.00" returns "45", and "45.60"
        // returns "45.60".
        return y_price.replace(".00","");
    }

    /**
     * Returns the flag as last set. It has no link to pay_status or o_status.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setA_price(String a_price) {
        this.a_price = a_price;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public void setC_price(String c_price) {
        this.c_price = c_price;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setG_price(String g_price) {
        this.g_price = g_price;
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

    public void setPay(List<OrderPayObj> pay) {
        this.pay = pay;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setProduct(List<CaiGouProductObj> product) {
        this.product = product;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSupplier_id(int supplier_id) {
        this.supplier_id = supplier_id;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public void setTh_time(long th_time) {
        this.th_time = th_time;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }
}
