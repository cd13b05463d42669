/*
 * Wraps one page of QueryPriceObj results on top of BaseResponse, with page counters that drive
 * paging.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.QueryPriceObj;

import java.util.List;

public class QueryPriceResponse extends BaseResponse {
    private List<QueryPriceObj> data;

    int currentPage;
    int totalPage;

    public List<QueryPriceObj> getData() {
        return data;
    }

    /**
     * True only while currentPage is below totalPage: page 1 of 2 gives true, 2 of 2 gives false,
     * and two zeros give false.
     */
    public boolean hasMore() {
        return currentPage < totalPage;
    }

    public void setData(List<QueryPriceObj> data) {
        this.data = data;
    }
}
