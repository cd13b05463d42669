/*
 * Wraps a list of CarBaoxianObj entries as the data payload of a BaseResponse; getData returns
 * null until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CarBaoxianObj;

import java.util.List;

public class CarBxListResponse  extends BaseResponse {
    private List<CarBaoxianObj> data;

    public List<CarBaoxianObj> getData() {
        return data;
    }

    public void setData(List<CarBaoxianObj> data) {
        this.data = data;
    }
}
