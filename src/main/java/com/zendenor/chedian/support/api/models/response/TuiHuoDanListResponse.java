/*
 * Carries one page of TuiHuoDanObj entries with two paging integers, total and page_count, each
 * with plain accessors. Unlike WorkOrderListResponse it has no hasMore check, so callers compare
 * pages themselves.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.TuiHuoDanObj;

import java.util.List;

public class TuiHuoDanListResponse extends BaseResponse {
    private List<TuiHuoDanObj> data;
    /**
     * Both counts are primitive ints, so an unset value reads as 0 rather than null.
     */
    int total;
    int page_count;

    public List<TuiHuoDanObj> getData() {
        return data;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<TuiHuoDanObj> data) {
        this.data = data;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
