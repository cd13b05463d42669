/*
 * Pairs one TuiHuoDanObj header, held in tuihuo, with a list of TuiHuoProductObj entries, held in
 * product, instead of the single data field the other responses use. Both fields are
 * package-private and have plain getters and setters with no defaulting.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.TuiHuoDanObj;
import com.zendenor.chedian.support.api.models.bean.TuiHuoProductObj;

import java.util.List;

public class TuiHuoProductResponse extends BaseResponse {
    TuiHuoDanObj tuihuo;    //退货单信息
    List<TuiHuoProductObj> product;  //商品信息集合

    public List<TuiHuoProductObj> getProduct() {
        return product;
    }

    public TuiHuoDanObj getTuihuo() {
        return tuihuo;
    }

    public void setProduct(List<TuiHuoProductObj> product) {
        this.product = product;
    }

    public void setTuihuo(TuiHuoDanObj tuihuo) {
        this.tuihuo = tuihuo;
    }
}
