/*
 * Groups a TuiHuoDanObj header with two lists, one of TuiHuoProductObj and one of TuiHuoPayObj,
 * each read and written through its own getter and setter.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class TuiHuoDetailObj extends BaseObj {

    TuiHuoDanObj tuihuo_info;
    /**
     * Kept apart from the header's own tuihuo_product list. The two are set separately, and
     * nothing here keeps them in step.
     */
    List<TuiHuoProductObj> tuihuo_product;
    List<TuiHuoPayObj> tuohuo_pay;

    public TuiHuoDanObj getTuihuo_info() {
        return tuihuo_info;
    }

    public List<TuiHuoProductObj> getTuihuo_product() {
        return tuihuo_product;
    }

    public List<TuiHuoPayObj> getTuohuo_pay() {
        return tuohuo_pay;
    }

    public void setTuihuo_info(TuiHuoDanObj tuihuo_info) {
        this.tuihuo_info = tuihuo_info;
    }

    public void setTuihuo_product(List<TuiHuoProductObj> tuihuo_product) {
        this.tuihuo_product = tuihuo_product;
    }

    public void setTuohuo_pay(List<TuiHuoPayObj> tuohuo_pay) {
        this.tuohuo_pay = tuohuo_pay;
    }
}
