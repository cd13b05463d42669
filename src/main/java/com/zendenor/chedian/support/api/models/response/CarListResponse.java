/*
 * Holds a list of CardCarObj entries with currentPage and totalPage, which hasMore compares to
 * tell whether a further page exists.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;

import java.util.List;

public class CarListResponse extends BaseResponse {
    private List<CardCarObj> data;

    public List<CardCarObj> getData() {
        return data;
    }

    public void setData(List<CardCarObj> data) {
        this.data = data;
    }

    private int currentPage;
    private int totalPage;

    /**
     * True only while currentPage is below totalPage: page 1 of 4 gives true, page 4 of 4 gives
     * false, and both left at their default 0 give false.
     */
    public boolean hasMore(){
        return currentPage<totalPage;
    }


    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
