/*
 * Combines one CaiGouInfoObj with a list of CaiGouProductObj and a list of CaigouPayObj into one
 * object. Each field is null until it is set, and the getters return the stored references without
 * copying, so callers share them.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class CaiGouDanDetailObj extends BaseObj {

    List<CaiGouProductObj> caigou_product;
    List<CaigouPayObj> caigou_pay;
    CaiGouInfoObj caigou_info;

    public List<CaiGouProductObj> getCaigou_product() {
        return caigou_product;
    }

    public void setCaigou_product(List<CaiGouProductObj> caigou_product) {
        this.caigou_product = caigou_product;
    }

    public List<CaigouPayObj> getCaigou_pay() {
        return caigou_pay;
    }

    public void setCaigou_pay(List<CaigouPayObj> caigou_pay) {
        this.caigou_pay = caigou_pay;
    }

    public CaiGouInfoObj getCaigou_info() {
        return caigou_info;
    }

    public void setCaigou_info(CaiGouInfoObj caigou_info) {
        this.caigou_info = caigou_info;
    }
}
