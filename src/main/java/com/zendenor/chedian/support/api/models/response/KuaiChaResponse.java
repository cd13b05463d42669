/*
 * Wraps one KuaiChaObj as the data payload of a BaseResponse, read and written through a plain
 * getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.KuaiChaObj;

public class KuaiChaResponse extends BaseResponse {
    private KuaiChaObj data;

    public KuaiChaObj getData() {
        return data;
    }

    public void setData(KuaiChaObj data) {
        this.data = data;
    }
}
