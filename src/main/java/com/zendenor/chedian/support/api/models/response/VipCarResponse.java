/*
 * Wraps a list of CardCarObj entries in a BaseResponse; getData returns the list setData stored,
 * or null when it was never set.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;

import java.util.List;

public class VipCarResponse extends BaseResponse {
    private List<CardCarObj> data;

    public List<CardCarObj> getData() {
        return data;
    }

    public void setData(List<CardCarObj> data) {
        this.data = data;
    }
}
