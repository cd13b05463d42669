/*
 * Holds four values kept as strings, gq_price, p_k_price, p_y_price and th_price, with getters
 * that return them exactly as stored.
 */
package com.zendenor.chedian.support.api.models.bean;

public class StorageCountObj extends BaseObj {
    /**
     * None of these getters strips ".00": "12.00" comes back as "12.00", and an unset field comes
     * back as null.
     */
    String gq_price;
    String p_k_price;
    String p_y_price;
    String th_price;

    public String getGq_price() {
        return gq_price;
    }

    public String getP_k_price() {
        return p_k_price;
    }

    public String getP_y_price() {
        return p_y_price;
    }

    public String getTh_price() {
        return th_price;
    }

    public void setGq_price(String gq_price) {
        this.gq_price = gq_price;
    }

    public void setP_k_price(String p_k_price) {
        this.p_k_price = p_k_price;
    }

    public void setP_y_price(String p_y_price) {
        this.p_y_price = p_y_price;
    }

    public void setTh_price(String th_price) {
        this.th_price = th_price;
    }
}
