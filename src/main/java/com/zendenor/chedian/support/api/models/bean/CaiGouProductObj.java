/*
 * Holds one line item of a CaiGou record as package-private fields, each with a getter and a
 * setter. It points to that record through caigou_id and to a product through product_id.
 * Quantities (num, y_num, s_num) are ints and prices are Strings. Only getD_price and getT_price
 * reshape a value, dropping ".00" and passing null through; y_price and s_price are returned
 * exactly as stored.
 */
package com.zendenor.chedian.support.api.models.bean;

/**
 * 采购单商品详情
 */
public class CaiGouProductObj extends BaseObj {
    int status;
    int id;
    String product_name;
    String first_charter;
    int num;
    int y_num;
    int s_num;
    String d_price; // 单价
    String y_price;
    String s_price;
    int product_id;
    int caigou_id; // 采购单ID
    int company_id;
    int business_id;
    int s_id;
    long addtime; //添加时间
    long jh_time;
    String xinghao;
    String t_price;
    public int getId() {
        return id;
    }
    public String getProduct_name() {
        return product_name;
    }
    public String getFirst_charter() {
        return first_charter;
    }
    public int getNum() {
        return num;
    }
    public int getY_num() {
        return y_num;
    }

    public String getXinghao() {
        return xinghao;
    }

    public int getS_num() {
        return s_num;
    }
    /**
     * The null check makes a missing price come back as null instead of throwing. Otherwise every
     * ".00" is removed, so "35.00" becomes "35" and "35.50" is returned unchanged.
     */
    public String getD_price() {
        if (d_price!=null&&d_price.contains(".00")){
            return d_price.replace(".00","");
        }
        return d_price;
    }
    /**
     * Returned as stored, with no ".00" trimming, unlike d_price and t_price.
     */
    public String getY_price() {
        return y_price;
    }
    public String getS_price() {
        return s_price;
    }
    public int getProduct_id() {
        return product_id;
    }
    public int getCaigou_id() {
        return caigou_id;
    }
    public int getCompany_id() {
        return company_id;
    }
    public int getBusiness_id() {
        return business_id;
    }
    public int getS_id() {
        return s_id;
    }
    public long getAddtime() {
        return addtime;
    }
    public long getJh_time() {
        return jh_time;
    }
    /**
     * Follows the same rule as getD_price: null passes through and "1200.00" becomes "1200".
     */
    public String getT_price() {
        if (t_price!=null&&t_price.contains(".00")){
            return t_price.replace(".00","");
        }
        return t_price;
    }

    public int getStatus() {
        return status;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setCaigou_id(int caigou_id) {
        this.caigou_id = caigou_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    /**
     * Keeps the raw text; trimming is applied only when getD_price reads it.
     */
    public void setD_price(String d_price) {
        this.d_price = d_price;
    }

    public void setFirst_charter(String first_charter) {
        this.first_charter = first_charter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJh_time(long jh_time) {
        this.jh_time = jh_time;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public void setS_num(int s_num) {
        this.s_num = s_num;
    }

    public void setS_price(String s_price) {
        this.s_price = s_price;
    }

    /**
     * Stored unchanged; getT_price does the trimming on each read.
     */
    public void setT_price(String t_price) {
        this.t_price = t_price;
    }

    public void setXinghao(String xinghao) {
        this.xinghao = xinghao;
    }

    public void setY_num(int y_num) {
        this.y_num = y_num;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
