/*
 * Holds one order record as plain fields with getters and setters, extending BaseObj. Getters and
 * setters read and write the fields directly with no checks, except for the five price getters.
 * Those turn a null into an empty string and strip the text ".00", so whole amounts show without
 * decimals. The fields have package access, so other classes in this package can read them without
 * the getters and then see the raw stored price text. No method depends on another being called
 * first.
 */
package com.zendenor.chedian.support.api.models.bean;

public class OrderObj extends BaseObj {
    /**
     * Kept as a long, while rz_time below is an int. Each setter takes the matching type, so
     * changing the type of a time field means changing its getter and setter too.
     */
    long addtime;
    int business_id;
    String c_price;
    String car_num;
    int car_num_type;
    int card_id;
    String cb_price;
    int company_id;
    String g_price;
    long gz_time;
    int id;
    int o_status;
    String order_sn;
    int pay_status;
    String r_price;
    String remark;
    int rz_time;
    int s_status;
    int vip_type_id;
    String vip_type_name;
    String y_price;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    /**
     * Returns "" if c_price was never set. The same holds for cb_price, g_price, r_price and
     * y_price.
     */
    public String getC_price() {
        // String.replace removes every occurrence of ".00", not just a trailing one. For example,
        // "12.00" gives "12", "0.00" gives "0", and "12.50" comes back unchanged. The stored field
        // is left as it was.
        return c_price == null ? "" : c_price.replace(".00", "");
    }

    public String getCar_num() {
        return car_num;
    }

    public int getCar_num_type() {
        return car_num_type;
    }

    public int getCard_id() {
        return card_id;
    }

    public String getCb_price() {
        return cb_price == null ? "" : cb_price.replace(".00", "");
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getG_price() {
        return g_price == null ? "" : g_price.replace(".00", "");
    }

    public long getGz_time() {
        return gz_time;
    }

    public int getId() {
        return id;
    }

    public int getO_status() {
        return o_status;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getPay_status() {
        return pay_status;
    }

    public String getR_price() {
        return r_price == null ? "" : r_price.replace(".00", "");
    }

    public String getRemark() {
        return remark;
    }

    public int getRz_time() {
        return rz_time;
    }

    public int getS_status() {
        return s_status;
    }

    public int getVip_type_id() {
        return vip_type_id;
    }

    public String getVip_type_name() {
        return vip_type_name;
    }

    public String getY_price() {
        // Unlike the other four price getters, this one writes the empty string back into y_price.
        // After the first call on an unset price the field itself is no longer null, and later
        // direct reads of the field see "".
        if(y_price==null){
            y_price = "";
        }
        return y_price.replace(".00", "");
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    /**
     * Stores the text exactly as given, because the ".00" trimming only happens on the way out. A
     * price set as "8.00" stays "8.00" in the field and in any direct field read.
     */
    public void setC_price(String c_price) {
        this.c_price = c_price;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCar_num_type(int car_num_type) {
        this.car_num_type = car_num_type;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setCb_price(String cb_price) {
        this.cb_price = cb_price;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setG_price(String g_price) {
        this.g_price = g_price;
    }

    public void setGz_time(long gz_time) {
        this.gz_time = gz_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setO_status(int o_status) {
        this.o_status = o_status;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setR_price(String r_price) {
        this.r_price = r_price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRz_time(int rz_time) {
        this.rz_time = rz_time;
    }

    public void setS_status(int s_status) {
        this.s_status = s_status;
    }

    public void setVip_type_id(int vip_type_id) {
        this.vip_type_id = vip_type_id;
    }

    public void setVip_type_name(String vip_type_name) {
        this.vip_type_name = vip_type_name;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }
}
