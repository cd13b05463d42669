/*
 * Holds one entry with ids for itself, a business, a company and a tuihuo_id, plus a pay_name, an
 * int pay_type, a price string, a remark and an addtime. TuiHuoDetailObj holds a list of these.
 */
package com.zendenor.chedian.support.api.models.bean;

public class TuiHuoPayObj extends BaseObj {
    long addtime;
    int business_id;
    int company_id;
    int id;
    String pay_name;
    int pay_type;
    String price;
    String remark;
    /**
     * Stored as given. Nothing here checks it against any TuiHuoDanObj id.
     */
    int tuihuo_id;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getId() {
        return id;
    }

    public String getPay_name() {
        return pay_name;
    }

    public int getPay_type() {
        return pay_type;
    }

    /**
     * Requires price to be non-null, because replace runs on the field directly. "60.00" returns
     * "60", "60.50" returns "60.50", and the field keeps its original text.
     */
    public String getPrice() {
        return price.replace(".00","");
    }

    public String getRemark() {
        return remark;
    }

    public int getTuihuo_id() {
        return tuihuo_id;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTuihuo_id(int tuihuo_id) {
        this.tuihuo_id = tuihuo_id;
    }
}
