/*
 * Holds one product line of a record: ids, a name and model text, counts, times and four price
 * texts, filled through setters and read back through getters on top of BaseObj. Every getter
 * returns its field unchanged except getD_price, which strips ".00" from the stored text before
 * returning it. Ids and counts are int, times are long, and prices are kept as String, so any
 * arithmetic on a price needs the caller to parse it first.
 */
package com.zendenor.chedian.support.api.models.bean;

public class TuiHuoProductObj extends BaseObj {

    int id;
    int tuihuo_id;
    int company_id;
    int business_id;
    int product_id;
    int caigou_id;
    int caigou_product_id;
    String product_name;
    String xinghao;
    String first_charter;
    int num;
    /**
     * The price fields t_price, d_price, y_price and s_price are text rather than numbers, and
     * only d_price is rewritten when read.
     */
    String t_price;
    String d_price;
    /**
     * jh_time, th_time and addtime are long, so values beyond int range fit, unlike the int id and
     * count fields.
     */
    long jh_time;
    long th_time;
    String y_price;
    int y_num;
    String s_price;
    int s_num;
    int s_id;
    long addtime;
    int status;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public int getCaigou_id() {
        return caigou_id;
    }

    public int getCaigou_product_id() {
        return caigou_product_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getD_price() {
        // String.replace removes every occurrence of ".00", not just a trailing one, so "25.00"
        // becomes "25" while "25.50" comes back unchanged. A null d_price makes this call throw
        // NullPointerException, so the field must be filled before it is read.
        return d_price.replace(".00","");
    }

    public String getFirst_charter() {
        return first_charter;
    }

    public int getId() {
        return id;
    }

    public long getJh_time() {
        return jh_time;
    }

    public int getNum() {
        return num;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getS_id() {
        return s_id;
    }

    public int getS_num() {
        return s_num;
    }

    public String getS_price() {
        return s_price;
    }

    public int getStatus() {
        return status;
    }

    public String getT_price() {
        return t_price;
    }

    public long getTh_time() {
        return th_time;
    }

    public int getTuihuo_id() {
        return tuihuo_id;
    }

    public String getXinghao() {
        return xinghao;
    }

    public int getY_num() {
        return y_num;
    }

    public String getY_price() {
        return y_price;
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

    public void setCaigou_product_id(int caigou_product_id) {
        this.caigou_product_id = caigou_product_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    /**
     * The stored value keeps its ".00". The stripping happens only in getD_price, so code inside
     * this class that reads the field directly sees the raw text.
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setT_price(String t_price) {
        this.t_price = t_price;
    }

    public void setTh_time(long th_time) {
        this.th_time = th_time;
    }

    public void setTuihuo_id(int tuihuo_id) {
        this.tuihuo_id = tuihuo_id;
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
}
