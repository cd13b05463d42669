/*
 * Wraps one CaiGouIdObj as the data payload of a BaseResponse, with a plain getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CaiGouIdObj;

public class AddCaiGouResponse extends BaseResponse {
    private CaiGouIdObj data;

    public CaiGouIdObj getData() {
        return data;
    }

    public void setData(CaiGouIdObj data) {
        this.data = data;
    }
}
