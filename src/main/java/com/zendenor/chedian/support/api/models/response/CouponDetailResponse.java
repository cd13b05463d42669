/*
 * Wraps one CouponDetailObj as the data payload of a BaseResponse; getData returns null until
 * setData has stored a value.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CouponDetailObj;

public class CouponDetailResponse extends BaseResponse {
    private CouponDetailObj data;

    public CouponDetailObj getData() {
        return data;
    }

    public void setData(CouponDetailObj data) {
        this.data = data;
    }
}
