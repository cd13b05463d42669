package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ShouzhiTypeListObj;

import java.util.List;

public class ShouzhiTypeListResponse extends BaseResponse {
    private List<ShouzhiTypeListObj> data;

    public List<ShouzhiTypeListObj> getData() {
        return data;
    }

    public void setData(List<ShouzhiTypeListObj> data) {
        this.data = data;
    }
}
