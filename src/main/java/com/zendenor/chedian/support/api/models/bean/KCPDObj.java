/*
 * Holds one stock record with product fields, price, counts and two timestamps as mutable state;
 * each getter returns its field unchanged and each setter overwrites it.
 */
package com.zendenor.chedian.support.api.models.bean;

/**
 * description：库存盘点
 */
public class KCPDObj extends BaseObj {

    /**
     * price is a string, so any parsing and its null case are left to the caller.
     */
    String price;
    long addtime;
    int product_id;
    /**
     * type_str is stored apart from the int type; setting type never updates type_str, so callers
     * must keep the two consistent.
     */
    String type_str;
    /**
     * product_name and xinghao are copied text stored with product_id; nothing here looks them up
     * from the id.
     */
    String product_name;
    String xinghao;
    int type;
    int id;
    int company_id;
    int business_id;
    /**
     * c_num is an int count, while pd_time and addtime are long and read 0 when never set.
     */
    int c_num;
    long pd_time;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public int getC_num() {
        return c_num;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getId() {
        return id;
    }

    public long getPd_time() {
        return pd_time;
    }

    public String getPrice() {
        return price;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getType() {
        return type;
    }

    public String getType_str() {
        return type_str;
    }

    public String getXinghao() {
        return xinghao;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setC_num(int c_num) {
        this.c_num = c_num;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPd_time(long pd_time) {
        this.pd_time = pd_time;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_str(String type_str) {
        this.type_str = type_str;
    }

    public void setXinghao(String xinghao) {
        this.xinghao = xinghao;
    }
}
