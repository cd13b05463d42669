/*
 * Wraps a list of MyCouponObj entries as the data payload of a BaseResponse; getData returns null
 * until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.MyCouponObj;

import java.util.List;

public class MyCouponListResponse extends BaseResponse {
    private List<MyCouponObj> data;

    public List<MyCouponObj> getData() {
        return data;
    }

    public void setData(List<MyCouponObj> data) {
        this.data = data;
    }
}
