/*
 * Wraps one OrderWgObj as the data payload of a BaseResponse, read and written through a plain
 * getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderWgObj;

public class OrderWgResponse extends BaseResponse {
    private OrderWgObj data;

    public OrderWgObj getData() {
        return data;
    }

    public void setData(OrderWgObj data) {
        this.data = data;
    }
}
