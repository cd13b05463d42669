/*
 * The login answer: code and msg come from BaseResponse, and data holds the Account.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.Account;

/**
 * Carries the logged-in Account as data.
 */
public class LoginResponse extends BaseResponse {
    /**
     * Null until set, so check success() before reading it.
     */
    private Account data;

    public Account getData() {
        return data;
    }

    public void setData(Account data) {
        this.data = data;
    }
}
