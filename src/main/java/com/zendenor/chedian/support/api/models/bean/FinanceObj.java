/*
 * Holds one income or expense record, and two of its getters also supply fallbacks.
 * getCar_id_string uses the category label from getCatIdString when no text was set, and getPrice
 * turns a missing amount into "0" and drops ".00". Both getters write their fallback back into the
 * field.
 */
package com.zendenor.chedian.support.api.models.bean;

import android.text.TextUtils;

/**
 * description：日常收支
 */
public class FinanceObj extends BaseObj {
    String price;
    long addtime;
    String remark;
    /**
     * cat_id picks the label used when car_id_string is empty; 0, its unset value, gets the fourth
     * label.
     */
    int cat_id;
    int pay_id;
    int id;
    int source_id;
    int company_id;
    int type;
    String pay_name;
    String cat_name;
    int is_sj;
    int business_id;
    /**
     * Besides holding text from setCar_id_string, this field caches the label that its getter
     * computes.
     */
    String car_id_string;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public String getCar_id_string() {
        // On null or empty it stores the cat_id label, so a later setCat_id does not change the
        // result; only setCar_id_string with empty text brings the fallback back.
        car_id_string = car_id_string == null || TextUtils.isEmpty(car_id_string) ? getCatIdString() : car_id_string;
        return car_id_string;
    }

    public String getCatIdString() {
        // Values 1, 2 and 3 each map to their own label, and any other value, for example 0 or 7,
        // maps to the fourth label.
        return cat_id == 1 ? "订单" : ((cat_id == 2) ? "会员" :
                (cat_id == 3)?"库存":"日常收支");
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getId() {
        return id;
    }

    public int getIs_sj() {
        return is_sj;
    }

    public int getPay_id() {
        return pay_id;
    }

    public String getPay_name() {
        return pay_name;
    }

    public String getPrice() {
        // A missing or empty price is replaced by "0" and saved to the field, so later reads see
        // "0" instead of null.
        price = price == null || TextUtils.isEmpty(price)?"0":price;
        // Strips the substring ".00" without changing the field: "12.00" gives "12", while "12.50"
        // and "12.5" come back unchanged.
        return price.replace(".00","");
    }

    public String getRemark() {
        return remark;
    }

    public int getSource_id() {
        return source_id;
    }

    public int getType() {
        return type;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setCar_id_string(String car_id_string) {
        this.car_id_string = car_id_string;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_sj(int is_sj) {
        this.is_sj = is_sj;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
