/*
 * Wraps a list of BaoYangListObj entries as the data payload of a BaseResponse; getData returns
 * null until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.BaoYangListObj;

import java.util.List;

public class BaoYangListResponse extends BaseResponse {
    private List<BaoYangListObj> data;

    public List<BaoYangListObj> getData() {
        return data;
    }

    public void setData(List<BaoYangListObj> data) {
        this.data = data;
    }
}
