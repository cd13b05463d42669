/*
 * Holds one CardDetailObj as data plus a bind_wx int beside it, both read and written through
 * plain accessors.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardDetailObj;

public class CardDetailResponse extends BaseResponse {
    private CardDetailObj data;
    /**
     * bind_wx is a plain int, so it reads 0 until set.
     */
    private int bind_wx;

    public int getBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(int bind_wx) {
        this.bind_wx = bind_wx;
    }

    public CardDetailObj getData() {
        return data;
    }

    public void setData(CardDetailObj data) {
        this.data = data;
    }
}
