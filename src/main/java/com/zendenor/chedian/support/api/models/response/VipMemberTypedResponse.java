/*
 * Wraps a list of VipMemberTypeObj entries in a BaseResponse; getData returns the list setData
 * stored, or null if it was never set.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.VipMemberTypeObj;

import java.util.List;

public class VipMemberTypedResponse extends BaseResponse {
    private List<VipMemberTypeObj> data;

    public List<VipMemberTypeObj> getData() {
        return data;
    }

    public void setData(List<VipMemberTypeObj> data) {
        this.data = data;
    }
}
