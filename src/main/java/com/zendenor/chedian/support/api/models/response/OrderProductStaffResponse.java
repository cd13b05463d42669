/*
 * Wraps one OrderProductStaffObj as the data payload of a BaseResponse; getData returns null until
 * setData has stored a value.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderProductStaffObj;

public class OrderProductStaffResponse extends BaseResponse {

    private OrderProductStaffObj data;

    public OrderProductStaffObj getData() {
        return data;
    }

    public void setData(OrderProductStaffObj data) {
        this.data = data;
    }

}
