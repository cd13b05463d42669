package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;

/**
 * The answer to creating a return (tuihuo) sheet: data is the new sheet's id as text.
 */
public class AddTuiHuoDanResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
