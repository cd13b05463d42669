/*
 * Wraps one TuiHuoDetailObj as the payload of a BaseResponse, unlike TuiHuoDanListResponse, which
 * carries a list of TuiHuoDanObj with paging counts.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.TuiHuoDetailObj;

public class TuiHuoDanDetailResponse extends BaseResponse {
    private TuiHuoDetailObj data;

    public TuiHuoDetailObj getData() {
        return data;
    }

    public void setData(TuiHuoDetailObj data) {
        this.data = data;
    }
}
