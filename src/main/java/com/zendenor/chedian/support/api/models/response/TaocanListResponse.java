/*
 * Holds a list of TaoCanObj entries in a BaseResponse; getData hands back the stored list itself,
 * or null when nothing was set.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.TaoCanObj;

import java.util.List;

public class TaocanListResponse extends BaseResponse {
    private List<TaoCanObj> data;

    public List<TaoCanObj> getData() {
        return data;
    }

    public void setData(List<TaoCanObj> data) {
        this.data = data;
    }
}
