/*
 * Wraps a list of StoreListObj entries in a BaseResponse; setData keeps the given list reference
 * and getData returns that same reference.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.StoreListObj;

import java.util.List;

public class StoreListResponse extends BaseResponse {
    private List<StoreListObj> data;

    public List<StoreListObj> getData() {
        return data;
    }

    public void setData(List<StoreListObj> data) {
        this.data = data;
    }
}
