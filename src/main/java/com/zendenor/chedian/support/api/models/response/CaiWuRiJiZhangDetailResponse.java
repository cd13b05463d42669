/*
 * Wraps a list of FinanceObj entries as the data payload of a BaseResponse; getData returns null
 * until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.FinanceObj;

import java.util.List;

public class CaiWuRiJiZhangDetailResponse extends BaseResponse {
    private List<FinanceObj> data;

    public List<FinanceObj> getData() {
        return data;
    }

    public void setData(List<FinanceObj> data) {
        this.data = data;
    }
}
