/*
 * Holds a list of BaoYangObj entries plus two int counters, page_count and total, on top of what
 * BaseResponse carries; every member is a plain accessor.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.BaoYangObj;

import java.util.List;

public class BaoYangDQResponse extends BaseResponse {
    private List<BaoYangObj> data;
    /**
     * page_count and total are package-private ints, so they read 0 until set.
     */
    int page_count;
    int total;


    public List<BaoYangObj> getData() {
        return data;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<BaoYangObj> data) {
        this.data = data;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
