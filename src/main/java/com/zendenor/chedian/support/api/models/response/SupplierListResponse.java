/*
 * Carries a list of SupplierObj entries on top of BaseResponse; setData keeps the caller's list
 * reference, so later changes to that list show through getData.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.SupplierObj;

import java.util.List;

public class SupplierListResponse extends BaseResponse {
    private List<SupplierObj> data;

    public List<SupplierObj> getData() {
        return data;
    }

    public void setData(List<SupplierObj> data) {
        this.data = data;
    }
}
