/*
 * Wraps one LirunCountObj as the data payload of a BaseResponse, read and written through a plain
 * getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.LirunCountObj;

public class LiRunCountResponse extends BaseResponse {
    private LirunCountObj data;

    public LirunCountObj getData() {
        return data;
    }

    public void setData(LirunCountObj data) {
        this.data = data;
    }


}
