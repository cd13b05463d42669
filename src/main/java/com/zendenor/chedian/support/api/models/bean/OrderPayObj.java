/*
 * Holds one payment record that points at an order through order_id. It also holds a pay_type and
 * pay_name, the amount as text, and ids for a coupon and for tc_product and tc_project entries.
 * Fields are set and read directly, with two exceptions: getPay_name replaces a null name with "",
 * and getPrice trims ".00" from the amount.
 */
package com.zendenor.chedian.support.api.models.bean;

public class OrderPayObj extends BaseObj {
    long addtime;
    int business_id;
    int company_id;
    int id;
    int my_coupon_id;
    int order_id;
    String pay_name;
    int pay_type;
    String price;
    String remark;
    int tc_product_id;
    int tc_project_id;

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

    public int getMy_coupon_id() {
        return my_coupon_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getPay_name() {
        // Writes "" back into pay_name when it is null, so the field is non-null after the first
        // call and the returned value is never null.
        if(pay_name==null){
            pay_name = "";
        }
        return pay_name;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getPrice() {
        // Has no null guard: price must have been set first, or this throws NullPointerException.
        // A stored "50.00" returns "50".
        return price.replace(".00", "");
    }

    public String getRemark() {
        return remark;
    }

    public int getTc_product_id() {
        return tc_product_id;
    }

    public int getTc_project_id() {
        return tc_project_id;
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

    public void setMy_coupon_id(int my_coupon_id) {
        this.my_coupon_id = my_coupon_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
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

    public void setTc_product_id(int tc_product_id) {
        this.tc_product_id = tc_product_id;
    }

    public void setTc_project_id(int tc_project_id) {
        this.tc_project_id = tc_project_id;
    }
}
