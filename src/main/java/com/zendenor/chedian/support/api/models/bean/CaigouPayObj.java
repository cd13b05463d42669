/*
 * Holds one pay entry tied to a CaiGou record through caigou_id, as package-private fields with a
 * getter and a setter each. Only getPrice changes what it returns.
 */
package com.zendenor.chedian.support.api.models.bean;

public class CaigouPayObj extends BaseObj {
    int id;
    int company_id;
    int caigou_id;
    String price;
    String pay_name;
    long addtime;
    int pay_type;
    int business_id;
    String remark;
    public int getId() {
        return id;
    }
    public int getCompany_id() {
        return company_id;
    }
    public int getCaigou_id() {
        return caigou_id;
    }
    /**
     * Drops every ".00", so "500.00" reads as "500". There is no null check, so a null price makes
     * this throw NullPointerException.
     */
    public String getPrice() {
        return price.replace(".00","");
    }
    public String getPay_name() {
        return pay_name;
    }
    public long getAddtime() {
        return addtime;
    }
    public int getPay_type() {
        return pay_type;
    }
    public int getBusiness_id() {
        return business_id;
    }
    public String getRemark() {
        return remark;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setCaigou_id(int caigou_id) {
        this.caigou_id = caigou_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Stores the text unchanged; getPrice trims it on read.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
