/*
 * Single-method callback through which a caller receives a selected PayType.
 */
package com.zendenor.chedian.support.listener;

import com.zendenor.chedian.support.api.models.bean.PayType;

public interface PayTypeCallback {

    void onPayTypeSelected(PayType payType);

}
