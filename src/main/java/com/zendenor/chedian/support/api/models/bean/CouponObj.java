/*
 * Holds one coupon record as mutable state: each getter returns its field unchanged and each
 * setter overwrites it, with no validation, conversion or derived values.
 */
package com.zendenor.chedian.support.api.models.bean;

/**
 * Adds only fields and accessors to BaseObj; the fields are package-private, so other classes in
 * this package can read or write them directly without going through the accessors.
 */
public class CouponObj extends BaseObj{

    String coupon_name;
    int card_id;
    /**
     * The three price values are kept as strings, so no rounding or number parsing happens here; a
     * caller that needs arithmetic must parse them itself and handle null, which an unset String
     * field holds.
     */
    String price;
    String c_price;
    String m_price;
    String remark;
    int is_lq;
    int lq_num;
    int num;
    int s_num;
    /**
     * The two time fields are long while the counts around them are int; any field never set reads
     * 0, so a zero here cannot be told apart from a value that was never supplied.
     */
    long gq_time;
    long addtime;
    int view_count;
    int id;
    int company_id;

    public long getAddtime() {
        return addtime;
    }

    public String getC_price() {
        return c_price;
    }

    public int getCard_id() {
        return card_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public long getGq_time() {
        return gq_time;
    }

    public int getId() {
        return id;
    }

    public int getIs_lq() {
        return is_lq;
    }

    public int getLq_num() {
        return lq_num;
    }

    public String getM_price() {
        return m_price;
    }

    public int getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public int getS_num() {
        return s_num;
    }

    public int getView_count() {
        return view_count;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setC_price(String c_price) {
        this.c_price = c_price;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public void setGq_time(long gq_time) {
        this.gq_time = gq_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_lq(int is_lq) {
        this.is_lq = is_lq;
    }

    public void setLq_num(int lq_num) {
        this.lq_num = lq_num;
    }

    public void setM_price(String m_price) {
        this.m_price = m_price;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setS_num(int s_num) {
        this.s_num = s_num;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }
}
