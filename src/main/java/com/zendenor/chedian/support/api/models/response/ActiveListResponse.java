/*
 * Wraps one page of ActiveObj results on top of BaseResponse, with page counters that drive
 * paging.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ActiveObj;

import java.util.List;

public class ActiveListResponse extends BaseResponse {
    private List<ActiveObj> data;

    int currentPage;
    int totalPage;

    public List<ActiveObj> getData() {
        return data;
    }

    /**
     * True only while currentPage is below totalPage: page 2 of 3 gives true, 3 of 3 gives false,
     * and two zeros give false.
     */
    public boolean hasMore() {
        return currentPage < totalPage;
    }

    public void setData(List<ActiveObj> data) {
        this.data = data;
    }
}
