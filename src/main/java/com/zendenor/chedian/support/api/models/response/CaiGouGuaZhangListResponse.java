/*
 * Holds a list of CaiGouGuaZhangObj entries with page_count, total and total_price alongside the
 * BaseResponse members; all access goes through plain getters and setters.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CaiGouGuaZhangObj;

import java.util.List;

public class CaiGouGuaZhangListResponse extends BaseResponse {
    private List<CaiGouGuaZhangObj> data;
    int page_count;
    int total;


    public List<CaiGouGuaZhangObj> getData() {
        return data;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getTotal() {
        return total;
    }

    public String getTotal_price() {
        return total_price;
    }

    /**
     * total_price is kept as a String, so it is passed on as text and never parsed into a number
     * here.
     */
    String total_price;

    public void setData(List<CaiGouGuaZhangObj> data) {
        this.data = data;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
