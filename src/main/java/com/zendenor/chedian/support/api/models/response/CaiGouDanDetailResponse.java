/*
 * Wraps one CaiGouDanDetailObj as the data payload of a BaseResponse; getData returns null until
 * setData has stored a value.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CaiGouDanDetailObj;

public class CaiGouDanDetailResponse extends BaseResponse {
    private CaiGouDanDetailObj data;

    public CaiGouDanDetailObj getData() {
        return data;
    }

    public void setData(CaiGouDanDetailObj data) {
        this.data = data;
    }
}
