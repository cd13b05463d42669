/*
 * Wraps a single StatisticObj, not a list, in a BaseResponse; getData returns whatever setData
 * last stored, or null if it was never set.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.StatisticObj;

public class StatisticResponse extends BaseResponse {
    private StatisticObj data;

    public StatisticObj getData() {
        return data;
    }

    public void setData(StatisticObj data) {
        this.data = data;
    }
}
