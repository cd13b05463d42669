/*
 * Wraps a list of MealObj entries as the data payload of a BaseResponse; getData returns null
 * until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.MealObj;

import java.util.List;

public class MealListResponse extends BaseResponse {

    private List<MealObj> data;

    public List<MealObj> getData() {
        return data;
    }

    public void setData(List<MealObj> data) {
        this.data = data;
    }
}
