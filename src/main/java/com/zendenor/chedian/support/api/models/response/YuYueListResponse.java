/*
 * Wraps a list of YuYueObj entries in a BaseResponse; getData returns the list setData stored, or
 * null if it was never set.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.YuYueObj;

import java.util.List;

public class YuYueListResponse extends BaseResponse {
    private List<YuYueObj> data;

    public List<YuYueObj> getData() {
        return data;
    }

    public void setData(List<YuYueObj> data) {
        this.data = data;
    }
}
