/*
 * Wraps one AddOrderObj as the data payload of a BaseResponse, exposed through a plain getter and
 * setter pair.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.AddOrderObj;

public class AddOrderResponse extends BaseResponse {
    private AddOrderObj data;

    public AddOrderObj getData() {
        return data;
    }

    public void setData(AddOrderObj data) {
        this.data = data;
    }
}
