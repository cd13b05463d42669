/*
 * Holds the texts cz_count, xf_count, kk_count, cz, xf and time, each set and read through a plain
 * accessor on top of BaseObj with no conversion.
 */
package com.zendenor.chedian.support.api.models.bean;

public class VipChongzhiCountObj extends BaseObj {

    /**
     * Every field is a String, so numeric use requires parsing by the caller, and a field that was
     * never set reads as null.
     */
    String cz_count;
    String xf_count;

    String kk_count;
    String time;
    String xf;
    String cz;

    public String getCz() {
        return cz;
    }

    public String getCz_count() {
        return cz_count;
    }

    public String getKk_count() {
        return kk_count;
    }

    public String getTime() {
        return time;
    }

    public String getXf() {
        return xf;
    }

    public String getXf_count() {
        return xf_count;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    public void setCz_count(String cz_count) {
        this.cz_count = cz_count;
    }

    public void setKk_count(String kk_count) {
        this.kk_count = kk_count;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setXf(String xf) {
        this.xf = xf;
    }

    public void setXf_count(String xf_count) {
        this.xf_count = xf_count;
    }
}
