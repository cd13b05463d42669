/*
 * Holds a list of OrderNumCountObj entries as data and one more OrderNumCountObj in total, so rows
 * and the total share one type.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderNumCountObj;

import java.util.List;

public class OrderNumCountResponse extends BaseResponse {
    private List<OrderNumCountObj> data;
    /**
     * Null until setTotal is called, and independent of the data list.
     */
    private OrderNumCountObj total;

    public List<OrderNumCountObj> getData() {
        return data;
    }

    public void setData(List<OrderNumCountObj> data) {
        this.data = data;
    }

    public OrderNumCountObj getTotal() {
        return total;
    }

    public void setTotal(OrderNumCountObj total) {
        this.total = total;
    }
}
