/*
 * Wraps one OrderInfoObj as the data payload of a BaseResponse, read and written through a plain
 * getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderInfoObj;

public class OrderInfoResponse extends BaseResponse {
    private OrderInfoObj data;

    public OrderInfoObj getData() {
        return data;
    }

    public void setData(OrderInfoObj data) {
        this.data = data;
    }
}
