package com.zendenor.chedian.support.api.models.bean;

/**
 * The answer to creating an order: the new order's id.
 */
public class AddOrderObj extends BaseObj {
    int order_id;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }
}
