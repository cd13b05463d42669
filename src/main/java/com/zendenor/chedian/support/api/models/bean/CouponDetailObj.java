/*
 * Pairs one CouponObj with lq_list, a list of CouponReceiveObj entries. Both are null until set,
 * and the getter returns the same list object that was stored.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

/**
 * 优惠券详细信息
 */
public class CouponDetailObj extends BaseObj {
    CouponObj coupon;
    List<CouponReceiveObj> lq_list;
    public CouponDetailObj() {
    }

    public CouponObj getCoupon() {
        return coupon;
    }

    public List<CouponReceiveObj> getLq_list() {
        return lq_list;
    }

    public void setCoupon(CouponObj coupon) {
        this.coupon = coupon;
    }

    public void setLq_list(List<CouponReceiveObj> lq_list) {
        this.lq_list = lq_list;
    }
}
