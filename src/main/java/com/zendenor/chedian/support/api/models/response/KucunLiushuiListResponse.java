/*
 * Wraps a list of KucunLiushuiListObj entries as the data payload of a BaseResponse; getData
 * returns null until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.KucunLiushuiListObj;

import java.util.List;

public class KucunLiushuiListResponse extends BaseResponse {
    private List<KucunLiushuiListObj> data;

    public List<KucunLiushuiListObj> getData() {
        return data;
    }

    public void setData(List<KucunLiushuiListObj> data) {
        this.data = data;
    }
}
