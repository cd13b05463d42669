/*
 * Wraps one FinanceListObj, not a list, as the data payload of a BaseResponse, with a plain getter
 * and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.FinanceListObj;

public class CaiWuRiJiZhangListResponse extends BaseResponse {
    private FinanceListObj data;

    public FinanceListObj getData() {
        return data;
    }

    public void setData(FinanceListObj data) {
        this.data = data;
    }
}
