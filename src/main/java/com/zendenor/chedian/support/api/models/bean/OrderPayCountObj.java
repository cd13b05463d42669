/*
 * Holds one summary row of payment totals as plain fields with setters and getters that store and
 * return values unchanged. It has the same fields as PayType (name, check_type, the lock and
 * system flags) plus pay_num and total_price. Unlike the price getters on the order beans, none of
 * these getters replaces a null or trims ".00". Callers therefore get the raw strings, which may
 * be null.
 */
package com.zendenor.chedian.support.api.models.bean;

public class OrderPayCountObj extends BaseObj {

    long addtime;
    int check_type;
    int company_id;
    int id;
    int is_lock;
    int is_system;
    String name;
    String pay_num;
    String remark;
    String total_price;

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCheck_type(int check_type) {
        this.check_type = check_type;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_system(int is_system) {
        this.is_system = is_system;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPay_num(String pay_num) {
        this.pay_num = pay_num;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getCheck_type() {
        return check_type;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getId() {
        return id;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getIs_system() {
        return is_system;
    }

    public String getName() {
        return name;
    }

    public String getPay_num() {
        return pay_num;
    }

    public String getRemark() {
        return remark;
    }

    public String getTotal_price() {
        // Returned exactly as stored, so "30.00" stays "30.00". Any trimming for display must
        // happen in the caller.
        return total_price;
    }
}
