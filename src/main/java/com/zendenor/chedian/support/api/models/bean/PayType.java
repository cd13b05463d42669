/*
 * Holds one payment type record as plain fields with getters and setters. It has the same fields
 * as OrderPayCountObj apart from pay_num and total_price. Only getName changes what it returns.
 */
package com.zendenor.chedian.support.api.models.bean;

public class PayType extends BaseObj {
    long addtime;
    int check_type;
    int company_id;
    int id;
    int is_lock;
    int is_system;
    String name;
    String remark;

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
        // Writes "" back into name when it is null, so the field stays non-null after this call
        // and the returned value is never null.
        if(name==null){
            name = "";
        }
        return name;
    }

    public String getRemark() {
        return remark;
    }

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

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
