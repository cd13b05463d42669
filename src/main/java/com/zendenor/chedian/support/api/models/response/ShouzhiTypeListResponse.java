/*
 * Wraps a list of RichangShouzhiTypeObj entries in a BaseResponse, the same element type
 * RichangShouzhiCountResponse exposes as finance_pay; getData returns null until setData is
 * called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.RichangShouzhiTypeObj;

import java.util.List;

public class ShouzhiTypeListResponse extends BaseResponse {
    private List<RichangShouzhiTypeObj> data;

    public List<RichangShouzhiTypeObj> getData() {
        return data;
    }

    public void setData(List<RichangShouzhiTypeObj> data) {
        this.data = data;
    }
}
