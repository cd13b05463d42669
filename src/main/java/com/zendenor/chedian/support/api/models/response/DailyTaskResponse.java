/*
 * Wraps a list of DailyTaskObj entries as the data payload of a BaseResponse; getData returns null
 * until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.DailyTaskObj;

import java.util.List;

public class DailyTaskResponse extends BaseResponse {
    private List<DailyTaskObj> data;

    public List<DailyTaskObj> getData() {
        return data;
    }

    public void setData(List<DailyTaskObj> data) {
        this.data = data;
    }
}
