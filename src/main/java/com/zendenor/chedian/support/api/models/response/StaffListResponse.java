package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.Account;

import java.util.List;

/**
 * Holds the staff list as Account entries; getData returns the stored list, or null.
 */
public class StaffListResponse extends BaseResponse {
    private List<Account> data;

    public List<Account> getData() {
        return data;
    }

    public void setData(List<Account> data) {
        this.data = data;
    }
}
