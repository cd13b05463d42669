/*
 * Wraps a list of KCPDObj entries as a package-private data field of a BaseResponse, with a plain
 * getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.KCPDObj;

import java.util.List;

public class KCPDResponse extends BaseResponse {
    List<KCPDObj> data;

    public List<KCPDObj> getData() {
        return data;
    }

    public void setData(List<KCPDObj> data) {
        this.data = data;
    }
}
