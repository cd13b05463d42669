/*
 * Holds four totals named ft_price, in_price, one_zc and out_price, all kept as strings and passed
 * through their getters and setters unchanged, with no parsing or ".00" trimming.
 */
package com.zendenor.chedian.support.api.models.bean;

public class ShouzhiCountObj extends BaseObj {
    /**
     * Each field starts as null, and its getter returns null until the matching setter runs.
     */
    String ft_price;
    String in_price;
    String one_zc;
    String out_price;

    public String getFt_price() {
        return ft_price;
    }

    public String getIn_price() {
        return in_price;
    }

    public String getOne_zc() {
        return one_zc;
    }

    public String getOut_price() {
        return out_price;
    }

    public void setFt_price(String ft_price) {
        this.ft_price = ft_price;
    }

    public void setIn_price(String in_price) {
        this.in_price = in_price;
    }

    public void setOne_zc(String one_zc) {
        this.one_zc = one_zc;
    }

    public void setOut_price(String out_price) {
        this.out_price = out_price;
    }
}
