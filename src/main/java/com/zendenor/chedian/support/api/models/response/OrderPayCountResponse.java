/*
 * Holds a list of OrderPayCountObj entries with two String values, zsr and zcs, each behind a
 * plain getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderPayCountObj;

import java.util.List;

public class OrderPayCountResponse extends BaseResponse {

    private List<OrderPayCountObj> data;
    /**
     * zsr and zcs are kept as text, never parsed into numbers, and stay null until set.
     */
    String zsr;

    public List<OrderPayCountObj> getData() {
        return data;
    }

    public void setData(List<OrderPayCountObj> data) {
        this.data = data;
    }

    public String getZsr() {
        return zsr;
    }

    public void setZsr(String zsr) {
        this.zsr = zsr;
    }

    public String getZcs() {
        return zcs;
    }

    public void setZcs(String zcs) {
        this.zcs = zcs;
    }

    String zcs;

}
