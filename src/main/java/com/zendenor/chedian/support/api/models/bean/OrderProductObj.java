/*
 * Holds one product line of an order, with plain setters and getters over package-access fields.
 * Four price getters trim ".00" from their text, and none checks for null, so each needs its field
 * set first. getGuige and setGuige do not touch the guige field. Both work on xinghao, the same
 * field that getXinghao and setXinghao use, so setting through either name changes what both
 * getters return.
 */
package com.zendenor.chedian.support.api.models.bean;

import android.text.TextUtils;

public class OrderProductObj extends BaseObj {
    long addtime;
    int business_id;
    String cb_price;
    int company_id;
    String  guige;
    String  xinghao;
    int  id;
    int  kcount;
    int  num;
    int  order_id;
    String  price;
    int  product_id;
    String  product_name;
    String  remark;
    int  s_status;
    int  taocan_product_id;
    String y_price;
    String zk_price;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public String getCb_price() {
        // Throws NullPointerException if cb_price was never set. The same precondition holds for
        // price, y_price and zk_price below.
        return cb_price.replace(".00", "");
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getGuige() {
        // TextUtils.isEmpty is true for both null and "", so either case returns the fixed label
        // instead of the stored value. For example, after setXinghao("") this returns the label
        // while getXinghao returns "".
        if(TextUtils.isEmpty(xinghao)){
            return "无规格";
        }
        return xinghao;
    }

    public int getId() {
        return id;
    }

    public int getKcount() {
        return kcount;
    }

    public int getNum() {
        return num;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price.replace(".00", "");
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getRemark() {
        return remark;
    }

    public int getS_status() {
        return s_status;
    }

    public int getTaocan_product_id() {
        return taocan_product_id;
    }

    /**
     * Returns the raw value, null included, whereas getGuige substitutes a label for null or
     * empty.
     */
    public String getXinghao() {
        return xinghao;
    }

    public String getY_price() {
        return y_price.replace(".00", "");
    }

    public String getZk_price() {
        return zk_price.replace(".00", "");
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setCb_price(String cb_price) {
        this.cb_price = cb_price;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    /**
     * Stores into xinghao, so this setter and setXinghao overwrite one another and the last call
     * wins.
     */
    public void setGuige(String xinghao) {
        this.xinghao = xinghao;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKcount(int kcount) {
        this.kcount = kcount;
    }

    public void setNum(int num) {
        this.num = num;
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

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setS_status(int s_status) {
        this.s_status = s_status;
    }

    public void setTaocan_product_id(int taocan_product_id) {
        this.taocan_product_id = taocan_product_id;
    }

    public void setXinghao(String xinghao) {
        this.xinghao = xinghao;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }

    public void setZk_price(String zk_price) {
        this.zk_price = zk_price;
    }
}
