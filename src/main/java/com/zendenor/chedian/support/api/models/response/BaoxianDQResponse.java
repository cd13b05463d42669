/*
 * Holds a list of CardCarObj entries and two unrelated pairs of paging ints; hasMore reads only
 * currentPage and totalPage.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;

import java.util.List;

public class BaoxianDQResponse extends BaseResponse {
    private List<CardCarObj> data;

    public List<CardCarObj> getData() {
        return data;
    }

    public void setData(List<CardCarObj> data) {
        this.data = data;
    }

    int currentPage;
    int totalPage;

    /**
     * True only when currentPage is below totalPage: 2 and 3 give true, while 3 and 3, or unset 0
     * and 0, give false.
     */
    public boolean hasMore() {
        return currentPage < totalPage;
    }

    int page_count;
    int total;


    public int getPage_count() {
        return page_count;
    }

    public int getTotal() {
        return total;
    }


    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
