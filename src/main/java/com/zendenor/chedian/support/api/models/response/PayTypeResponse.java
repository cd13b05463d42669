/*
 * Wraps a list of PayType entries as the data payload of a BaseResponse; getData returns null
 * until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.PayType;

import java.util.List;

public class PayTypeResponse extends BaseResponse {
    private List<PayType> data;

    public List<PayType> getData() {
        return data;
    }

    public void setData(List<PayType> data) {
        this.data = data;
    }
}
