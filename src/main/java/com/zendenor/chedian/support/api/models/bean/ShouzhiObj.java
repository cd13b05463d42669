/*
 * Holds two string values, price_sr and price_zc, and an int t, each with a plain getter and
 * setter. RichangShouzhiTypeObj nests one of these in its sz field.
 */
package com.zendenor.chedian.support.api.models.bean;

public class ShouzhiObj extends BaseObj {
    String price_sr;
    String price_zc;
    int t;

    public String getPrice_sr() {
        return price_sr;
    }

    public String getPrice_zc() {
        return price_zc;
    }

    public int getT() {
        return t;
    }

    public void setPrice_sr(String price_sr) {
        this.price_sr = price_sr;
    }

    public void setPrice_zc(String price_zc) {
        this.price_zc = price_zc;
    }

    public void setT(int t) {
        this.t = t;
    }
}
