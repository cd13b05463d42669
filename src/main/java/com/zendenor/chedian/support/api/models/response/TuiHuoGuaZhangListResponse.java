/*
 * Carries one page of TuiHuoGuaZhangObj entries with total, page_count and a price total held in
 * t_g_price. The price accessors are named getTotal_price and setTotal_price even though the field
 * is t_g_price.
 */
package com.zendenor.chedian.support.api.models.response;

import android.text.TextUtils;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.TuiHuoGuaZhangObj;

import java.util.List;

public class TuiHuoGuaZhangListResponse extends BaseResponse {
    private List<TuiHuoGuaZhangObj> data;
    int total;
    int page_count;
    String t_g_price;

    public List<TuiHuoGuaZhangObj> getData() {
        return data;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getTotal() {
        return total;
    }

    public String getTotal_price() {
        // A null or empty price is replaced by "0" and written back to the field, so this getter
        // never returns null; for example an empty string comes back as "0" now and on every later
        // read.
        if (TextUtils.isEmpty(t_g_price)) {
            t_g_price = "0";
        }
        return t_g_price;
    }

    public void setData(List<TuiHuoGuaZhangObj> data) {
        this.data = data;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The setter stores null or empty text as given; the switch to "0" only happens on the next
     * getTotal_price call.
     */
    public void setTotal_price(String t_g_price) {
        this.t_g_price = t_g_price;
    }
}
