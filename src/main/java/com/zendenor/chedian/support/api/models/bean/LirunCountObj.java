/*
 * Groups three private count objects with one price string; the getters return the stored objects
 * themselves, and nothing here combines them into the price.
 */
package com.zendenor.chedian.support.api.models.bean;

public class LirunCountObj extends BaseObj{

    /**
     * Each nested object is null until its setter runs, so callers should check before reading its
     * fields.
     */
    private OrderCountObj order_tj;
    private ShouzhiCountObj shouzhi_tj;
    private StorageCountObj storage_tongji;
    /**
     * jly_price is package-private, unlike the three private fields, and is a string that is never
     * parsed here.
     */
    String jly_price;

    public String getJly_price() {
        return jly_price;
    }

    public OrderCountObj getOrder_tj() {
        return order_tj;
    }

    public ShouzhiCountObj getShouzhi_tj() {
        return shouzhi_tj;
    }

    public StorageCountObj getStorage_tongji() {
        return storage_tongji;
    }

    public void setJly_price(String jly_price) {
        this.jly_price = jly_price;
    }

    public void setOrder_tj(OrderCountObj order_tj) {
        this.order_tj = order_tj;
    }

    public void setShouzhi_tj(ShouzhiCountObj shouzhi_tj) {
        this.shouzhi_tj = shouzhi_tj;
    }

    public void setStorage_tongji(StorageCountObj storage_tongji) {
        this.storage_tongji = storage_tongji;
    }
}
