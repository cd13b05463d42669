/*
 * Carries a single int, c_id, which getData and setData read and write; unset, it reads 0.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;

public class KSRKResponse extends BaseResponse {
    int c_id;

    public int getData() {
        return c_id;
    }

    public void setData(int c_id) {
        this.c_id = c_id;
    }
}
