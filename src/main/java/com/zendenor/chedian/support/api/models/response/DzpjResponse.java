/*
 * Wraps one DzpjObj as the data payload of a BaseResponse, exposed through a plain getter and
 * setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.DzpjObj;

public class DzpjResponse extends BaseResponse {
    private DzpjObj data;

    public DzpjObj getData() {
        return data;
    }

    public void setData(DzpjObj data) {
        this.data = data;
    }
}
