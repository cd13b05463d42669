/*
 * Holds one CaiGou record as package-private fields, each with a getter and a setter. Nothing is
 * computed except in getA_price and getT_price, which strip ".00" from the stored text before
 * returning it. The setters store values exactly as given, so the fields keep the full text and
 * only those two reads trim it. Ids, status codes and times are kept as int and long, while all
 * four price fields are kept as String.
 */
package com.zendenor.chedian.support.api.models.bean;

public class CaiGouInfoObj extends BaseObj {
    int id;
    String order_sn;
    int business_id;
    long addtime;
    String remark;
    int company_id;
    int s_id;
    int order_status;
    long jh_time;
    int pay_status;
    String real_name;
    String s_name;
    String g_price;
    String a_price;
    String c_price;
    String t_price;
    String text;
    /**
     * Removes every occurrence of ".00", not only a trailing one, so "120.00" reads as "120" while
     * "12.50" is left as is. There is no null check, so a null a_price makes this call throw
     * NullPointerException.
     */
    public String getA_price() {
        return a_price.replace(".00","");
    }
    /**
     * Unlike getA_price and getT_price, g_price is returned untouched: "80.00" stays "80.00" and
     * null comes back as null.
     */
    public String getG_price() {
        return g_price;
    }
    public int getCompany_id() {
        return company_id;
    }
    public String getReal_name() {
        return real_name;
    }
    public String getS_name() {
        return s_name;
    }
    public String getC_price() {
        return c_price;
    }
    /**
     * Uses the same trimming as getA_price, so "300.00" becomes "300", and it also throws
     * NullPointerException when t_price is null.
     */
    public String getT_price() {
        return t_price.replace(".00","");
    }
    public String getText() {
        return text;
    }
    public int getId() {
        return id;
    }
    public String getOrder_sn() {
        return order_sn;
    }
    public int getBusiness_id() {
        return business_id;
    }
    public long getAddtime() {
        return addtime;
    }
    public String getRemark() {
        return remark;
    }
    public int getS_id() {
        return s_id;
    }
    public int getOrder_status() {
        return order_status;
    }
    public long getJh_time() {
        return jh_time;
    }
    public int getPay_status() {
        return pay_status;
    }

    /**
     * Stores the raw text; the ".00" trim happens only on read, in getA_price.
     */
    public void setA_price(String a_price) {
        this.a_price = a_price;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setC_price(String c_price) {
        this.c_price = c_price;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setG_price(String g_price) {
        this.g_price = g_price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJh_time(long jh_time) {
        this.jh_time = jh_time;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setT_price(String t_price) {
        this.t_price = t_price;
    }

    public void setText(String text) {
        this.text = text;
    }
}
