/*
 * Holds one Chongzhi record for a card, identified by card_id and card_num, as package-private
 * fields with a getter and a setter each. The three amounts price, tc_price and y_price are
 * trimmed of ".00" when read, while the setters store text exactly as given. The remaining fields,
 * including the int codes type, source_type, user_pay_type and is_kk, are returned unchanged with
 * no mapping to labels.
 */
package com.zendenor.chedian.support.api.models.bean;

public class ChongzhiObj extends BaseObj {
    int id;
    int card_id;
    String price;
    long addtime;
    int company_id;
    String card_num;
    int type;
    String remark;
    /**
     * tc_user_id is kept as a String, unlike the other ids here, which are ints.
     */
    String tc_user_id;
    String user_name;
    String mobile;
    String tc_user_name;
    String tc_price;
    String y_price;
    int source_id;
    int source_type;
    int user_pay_type;
    int is_kk;

    public String getUser_name() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public int getUser_pay_type() {
        return user_pay_type;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getSource_type() {
        return source_type;
    }

    public int getIs_kk() {
        return is_kk;
    }

    public int getId() {
        return id;
    }

    public int getCard_id() {
        return card_id;
    }

    public String getCard_num() {
        return card_num;
    }

    public int getSource_id() {
        return source_id;
    }

    public int getType() {
        return type;
    }

    /**
     * Drops every ".00" from tc_price, so "15.00" becomes "15". There is no null check, so this
     * throws NullPointerException if tc_price was never set.
     */
    public String getTc_price() {
        return tc_price.replace(".00","");
    }

    /**
     * Applies the same trimming to price: "1000.00" reads as "1000" and "99.90" is left alone,
     * since only the exact sequence ".00" is removed.
     */
    public String getPrice() {
        return price.replace(".00","");
    }

    public String getRemark() {
        return remark;
    }

    public String getTc_user_id() {
        return tc_user_id;
    }

    public String getTc_user_name() {
        return tc_user_name;
    }

    /**
     * Applies the same trimming to y_price, also without a null check.
     */
    public String getY_price() {
        return y_price.replace(".00","");
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_kk(int is_kk) {
        this.is_kk = is_kk;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Stores the raw value; getPrice trims on every read, so the stored text itself is never
     * modified.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public void setTc_price(String tc_price) {
        this.tc_price = tc_price;
    }

    public void setTc_user_id(String tc_user_id) {
        this.tc_user_id = tc_user_id;
    }

    public void setTc_user_name(String tc_user_name) {
        this.tc_user_name = tc_user_name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_pay_type(int user_pay_type) {
        this.user_pay_type = user_pay_type;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }
}
