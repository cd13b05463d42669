/*
 * Carries, on top of what BaseResponse holds, one list of ProductSgStaff entries under product_xs.
 * The getter and setter hand over the same list object with no null check.
 */
package com.zendenor.chedian.support.api.models.bean;

import com.zendenor.chedian.support.api.models.base.BaseResponse;

import java.util.List;

public class OrderProductStaffObj extends BaseResponse {
    private List<ProductSgStaff> product_xs;

    public List<ProductSgStaff> getProduct_xs() {
        return product_xs;
    }

    public void setProduct_xs(List<ProductSgStaff> product_xs) {
        this.product_xs = product_xs;
    }
}
