/*
 * Wraps one ContactCarObj as the data payload of a BaseResponse, read and written through a plain
 * getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ContactCarObj;

public class ContactCarResponse extends BaseResponse {
    private ContactCarObj data;

    public ContactCarObj getData() {
        return data;
    }

    public void setData(ContactCarObj data) {
        this.data = data;
    }
}
