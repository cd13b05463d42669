/*
 * Holds one contact as a mobile number and a name in private fields, reached through their getters
 * and setters. Unlike the other beans here, it extends BaseResponse rather than BaseObj.
 */
package com.zendenor.chedian.support.api.models.bean;

import com.zendenor.chedian.support.api.models.base.BaseResponse;

public class ContactObj extends BaseResponse {
    private String contact_mobile;
    private String contact_name;

    public String getContact_mobile() {
        return contact_mobile;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }
}
