/*
 * Wraps one NotifyInfoObj as the data payload of a BaseResponse, read and written through a plain
 * getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.NotifyInfoObj;

public class NotifyInfoResponse extends BaseResponse {
    private NotifyInfoObj data;

    public NotifyInfoObj getData() {
        return data;
    }

    public void setData(NotifyInfoObj data) {
        this.data = data;
    }
}
