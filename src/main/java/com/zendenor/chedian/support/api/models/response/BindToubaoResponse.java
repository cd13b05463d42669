/*
 * Wraps one BindToubaoObj as the data payload of a BaseResponse, read and written through a plain
 * getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.BindToubaoObj;

public class BindToubaoResponse extends BaseResponse {
    private BindToubaoObj data;

    public BindToubaoObj getData() {
        return data;
    }

    public void setData(BindToubaoObj data) {
        this.data = data;
    }
}
