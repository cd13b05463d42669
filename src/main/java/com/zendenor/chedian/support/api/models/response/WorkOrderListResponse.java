/*
 * Holds one page of WorkOrderObj entries together with currentPage and totalPage, and derives from
 * those two numbers whether another page remains.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.WorkOrderObj;

import java.util.List;

public class WorkOrderListResponse extends BaseResponse {

    int totalPage;
    int currentPage;
    private List<WorkOrderObj> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<WorkOrderObj> getData() {
        return data;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * True only while currentPage is below totalPage; for example page 2 of 3 gives true, page 3
     * of 3 gives false, and with both left at 0 it gives false.
     */
    public boolean hasMore() {
        return currentPage < totalPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setData(List<WorkOrderObj> data) {
        this.data = data;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }


}
