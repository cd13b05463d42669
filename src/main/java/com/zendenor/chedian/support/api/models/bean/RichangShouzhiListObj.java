/*
 * Holds one list record: ids, names, a price kept as text, a remark, start and end dates stored as
 * long values, and an int type, each with a plain getter and setter. The only logic is in
 * getPrice, which turns a missing price into an empty string and strips ".00" from what it
 * returns.
 */
package com.zendenor.chedian.support.api.models.bean;

public class RichangShouzhiListObj extends BaseObj {

    long addtime;
    int company_id;
    long end_date;
    int finance_pay_id;
    String finance_pay_name;
    int id;
    int pay_type_id;
    String pay_type_name;
    /**
     * Kept as a String, so setPrice stores whatever text it is given, and this class never parses
     * it as a number.
     */
    String price;
    String remark;
    long start_date;
    int type;

    public long getAddtime() {
        return addtime;
    }

    public int getCompany_id() {
        return company_id;
    }

    public long getEnd_date() {
        return end_date;
    }

    public int getFinance_pay_id() {
        return finance_pay_id;
    }

    public String getFinance_pay_name() {
        return finance_pay_name;
    }

    public int getId() {
        return id;
    }

    public int getPay_type_id() {
        return pay_type_id;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public String getPrice() {
        // A null price is written back into the field as an empty string. After the first call the
        // field itself is no longer null, and getPrice returns "" for it.
        if (price == null) {
            price = "";
        }
        // String.replace removes every literal ".00" in the text, so "25.00" gives "25" while
        // "25.50" comes back unchanged.
        return price.replace(".00", "");
    }

    public String getRemark() {
        return remark;
    }

    public long getStart_date() {
        return start_date;
    }

    public int getType() {
        return type;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public void setFinance_pay_id(int finance_pay_id) {
        this.finance_pay_id = finance_pay_id;
    }

    public void setFinance_pay_name(String finance_pay_name) {
        this.finance_pay_name = finance_pay_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPay_type_id(int pay_type_id) {
        this.pay_type_id = pay_type_id;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public void setType(int type) {
        this.type = type;
    }
}
