/*
 * Single-method callback through which a caller receives a selected VipMemberTypeObj.
 */
package com.zendenor.chedian.support.listener;

import com.zendenor.chedian.support.api.models.bean.VipMemberTypeObj;

public interface VipMemberTypeCallback {

    void onVipMemberTypeSelected(VipMemberTypeObj vipMemberType);

}
