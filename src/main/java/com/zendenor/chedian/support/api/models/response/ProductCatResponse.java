/*
 * Wraps a list of ProductCatObj entries as the data payload of a BaseResponse; getData returns
 * null until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ProductCatObj;

import java.util.List;

public class ProductCatResponse extends BaseResponse {
    private List<ProductCatObj> data;

    public List<ProductCatObj> getData() {
        return data;
    }

    public void setData(List<ProductCatObj> data) {
        this.data = data;
    }
}
