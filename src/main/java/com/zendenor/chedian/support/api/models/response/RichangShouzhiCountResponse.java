/*
 * Holds a response with a list of RichangShouzhiListObj rows, a second list of
 * RichangShouzhiTypeObj entries in finance_pay, and two totals kept as strings. Every member is a
 * plain getter or setter with no defaulting, so any field never set reads back as null.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.RichangShouzhiListObj;
import com.zendenor.chedian.support.api.models.bean.RichangShouzhiTypeObj;

import java.util.List;

public class RichangShouzhiCountResponse extends BaseResponse {
    private List<RichangShouzhiListObj> data;
    private List<RichangShouzhiTypeObj> finance_pay;
    /**
     * Both totals are strings, so callers must parse them before any arithmetic and must handle
     * null when a total was never set.
     */
    String zc_total;    //合计支出
    String sr_total;    //合计收入

    public List<RichangShouzhiListObj> getData() {
        return data;
    }

    public List<RichangShouzhiTypeObj> getFinance_pay() {
        return finance_pay;
    }

    public String getSr_total() {
        return sr_total;
    }

    public String getZc_total() {
        return zc_total;
    }

    public void setData(List<RichangShouzhiListObj> data) {
        this.data = data;
    }

    public void setFinance_pay(List<RichangShouzhiTypeObj> finance_pay) {
        this.finance_pay = finance_pay;
    }

    public void setSr_total(String sr_total) {
        this.sr_total = sr_total;
    }

    public void setZc_total(String zc_total) {
        this.zc_total = zc_total;
    }
}
