/*
 * Wraps one CZXFObj as the data payload of a BaseResponse; the field is package-private rather
 * than private.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CZXFObj;

public class CZXFResponse extends BaseResponse {
    CZXFObj data;

    public CZXFObj getData() {
        return data;
    }

    public void setData(CZXFObj data) {
        this.data = data;
    }
}
