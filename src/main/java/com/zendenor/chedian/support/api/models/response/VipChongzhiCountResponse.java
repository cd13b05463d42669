/*
 * Carries a list of VipChongzhiCountObj rows plus five summary values, cz_count_total, cz_total,
 * kk_count_total, xf_count_total and xf_total, each held as a String. Every member is a plain
 * getter or setter with no defaulting, so an unset total reads back as null, unlike
 * TuiHuoGuaZhangListResponse, which turns an empty price into "0".
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.VipChongzhiCountObj;

import java.util.List;

public class VipChongzhiCountResponse extends BaseResponse {
    private List<VipChongzhiCountObj> data;
    /**
     * Even the fields named as counts are strings, so callers must parse them and cope with null
     * or non-numeric text before summing or comparing.
     */
    String cz_count_total;
    String cz_total;
    String kk_count_total;
    String xf_count_total;
    String xf_total;

    public String getCz_count_total() {
        return cz_count_total;
    }

    public String getCz_total() {
        return cz_total;
    }

    public List<VipChongzhiCountObj> getData() {
        return data;
    }

    public String getKk_count_total() {
        return kk_count_total;
    }

    public String getXf_count_total() {
        return xf_count_total;
    }

    public String getXf_total() {
        return xf_total;
    }

    public void setCz_count_total(String cz_count_total) {
        this.cz_count_total = cz_count_total;
    }

    public void setCz_total(String cz_total) {
        this.cz_total = cz_total;
    }

    public void setData(List<VipChongzhiCountObj> data) {
        this.data = data;
    }

    public void setKk_count_total(String kk_count_total) {
        this.kk_count_total = kk_count_total;
    }

    public void setXf_count_total(String xf_count_total) {
        this.xf_count_total = xf_count_total;
    }

    public void setXf_total(String xf_total) {
        this.xf_total = xf_total;
    }
}
