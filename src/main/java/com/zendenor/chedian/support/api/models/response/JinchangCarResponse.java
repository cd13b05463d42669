/*
 * Holds a list of JinchangCarObj entries and a package-private page pair that only hasMore reads.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.JinchangCarObj;

import java.util.List;

public class JinchangCarResponse extends BaseResponse {
    private List<JinchangCarObj> data;

    public List<JinchangCarObj> getData() {
        return data;
    }

    public void setData(List<JinchangCarObj> data) {
        this.data = data;
    }


    int currentPage;
    int totalPage;

    /**
     * True only when currentPage is below totalPage; unset zeros give false.
     */
    public boolean hasMore() {
        return currentPage < totalPage;
    }
}
