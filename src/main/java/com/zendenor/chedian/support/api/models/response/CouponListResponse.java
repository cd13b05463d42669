/*
 * Wraps a list of CouponObj entries as the data payload of a BaseResponse, with a plain getter and
 * setter pair.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CouponObj;

import java.util.List;

public class CouponListResponse extends BaseResponse {

    private List<CouponObj> data;

    public List<CouponObj> getData() {
        return data;
    }

    public void setData(List<CouponObj> data) {
        this.data = data;
    }

}
