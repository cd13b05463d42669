/*
 * Wraps a list of VipCardObj entries in a BaseResponse with a plain getter and setter that store
 * and return the same list reference.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;

import java.util.List;

public class VipCardResponse extends BaseResponse {
    private List<VipCardObj> data;

    public List<VipCardObj> getData() {
        return data;
    }

    public void setData(List<VipCardObj> data) {
        this.data = data;
    }
}
