/*
 * Holds one record with an order_sn, supplier and business ids and names, a company id, two status
 * ints, a remark, two long times, four price strings and a list of TuiHuoProductObj. Only
 * getA_price and getY_price change what they return, by removing ".00"; c_price and g_price come
 * back as stored. TuiHuoDetailObj nests one of these as tuihuo_info, next to its own product list.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class TuiHuoDanObj extends BaseObj {
    /**
     * a_price and y_price must be set before their getters run, because replace is called on them
     * without a null check.
     */
    String a_price;
    long addtime;
    int business_id;
    String business_name;
    String c_price;
    int company_id;
    String g_price;
    int id;
    /**
     * o_status and pay_status are plain ints, stored as given and defaulting to 0.
     */
    int o_status;
    String order_sn;
    int pay_status;
    String remark;
    int supplier_id;
    String supplier_name;
    long th_time;
    /**
     * The getter returns this list reference directly, and returns null if it was never set.
     */
    List<TuiHuoProductObj> tuihuo_product;
    String y_price;

    public String getA_price() {
        // String.replace returns a new string and leaves the field as it was: "150.00" yields
        // "150" here while the field still holds "150.00".
        return a_price.replace(".00","");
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
        return g_price;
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

    public int getPay_status() {
        return pay_status;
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

    public List<TuiHuoProductObj> getTuihuo_product() {
        return tuihuo_product;
    }

    public String getY_price() {
        // Same rule as getA_price: "99.00" becomes "99", and "99.90" stays as it is.
        return y_price.replace(".00","");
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

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public void setTuihuo_product(List<TuiHuoProductObj> tuihuo_product) {
        this.tuihuo_product = tuihuo_product;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }
}
