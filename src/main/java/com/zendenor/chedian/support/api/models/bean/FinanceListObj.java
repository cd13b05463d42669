/*
 * Wraps a list of FinanceObj entries with three summary strings; nothing here computes those
 * strings from the list, so they hold whatever was last set.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

/**
 * description：收支列表
 */
public class FinanceListObj extends BaseObj {

    String zsr;
    String zzc;
    String jy;
    /**
     * finance_list is private, unlike the other fields, and stays null until setFinance_list runs.
     */
    private List<FinanceObj> finance_list;

    public List<FinanceObj> getFinance_list() {
        return finance_list;
    }

    public String getJy() {
        return jy;
    }

    public String getZsr() {
        return zsr;
    }

    public String getZzc() {
        return zzc;
    }

    public void setFinance_list(List<FinanceObj> finance_list) {
        this.finance_list = finance_list;
    }

    public void setJy(String jy) {
        this.jy = jy;
    }

    public void setZsr(String zsr) {
        this.zsr = zsr;
    }

    public void setZzc(String zzc) {
        this.zzc = zzc;
    }
}
