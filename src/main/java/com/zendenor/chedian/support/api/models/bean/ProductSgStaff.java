/*
 * Holds one staff record that links op_id and real_name to a product_id and an order_id, together
 * with a price text. Fields are set and read directly, except that getPrice fills in a value when
 * price is missing.
 */
package com.zendenor.chedian.support.api.models.bean;

import android.text.TextUtils;

public class ProductSgStaff extends BaseObj {
    long addtime;
    int business_id;
    int company_id;
    int id;
    int op_id;
    int order_id;
    String price;
    int product_id;
    String real_name;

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

    public int getOp_id() {
        return op_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        // TextUtils.isEmpty covers both null and "", and in either case this stores "0" into
        // price. The read therefore changes the field, and the result is never null or empty; an
        // unset price returns "0". Any other text, "0.00" included, is returned untrimmed.
        if(TextUtils.isEmpty(price)){
            price = "0";
        }
        return price;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getReal_name() {
        return real_name;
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

    public void setOp_id(int op_id) {
        this.op_id = op_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
