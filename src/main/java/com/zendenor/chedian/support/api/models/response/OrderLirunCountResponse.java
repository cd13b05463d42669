/*
 * Holds a list of OrderLirunCountObj entries as data and one more OrderLirunCountObj in total, so
 * rows and the total share one type.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderLirunCountObj;

import java.util.List;

public class OrderLirunCountResponse extends BaseResponse {
    private List<OrderLirunCountObj> data;
    /**
     * Set apart from data by setTotal, and null until then.
     */
    private OrderLirunCountObj total;

    public List<OrderLirunCountObj> getData() {
        return data;
    }

    public void setData(List<OrderLirunCountObj> data) {
        this.data = data;
    }

    public OrderLirunCountObj getTotal() {
        return total;
    }

    public void setTotal(OrderLirunCountObj total) {
        this.total = total;
    }
}
