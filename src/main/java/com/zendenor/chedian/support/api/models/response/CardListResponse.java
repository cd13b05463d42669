/*
 * Holds a list of VipCardObj entries with currentPage and totalPage, which hasMore compares to
 * decide whether another page remains.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;

import java.util.List;

public class CardListResponse extends BaseResponse {

    private List<VipCardObj> data;

    public List<VipCardObj> getData() {
        return data;
    }

    public void setData(List<VipCardObj> data) {
        this.data = data;
    }



    private int currentPage;
    private int totalPage;

    /**
     * Strict comparison: currentPage 5 with totalPage 5 gives false, 4 with 5 gives true, and two
     * unset zeros give false.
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
