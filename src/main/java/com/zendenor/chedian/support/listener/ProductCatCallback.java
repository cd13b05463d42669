/*
 * Single-method callback through which a caller receives a selected ProductCatObj.
 */
package com.zendenor.chedian.support.listener;

import com.zendenor.chedian.support.api.models.bean.ProductCatObj;

public interface ProductCatCallback {

    void onProductCatSelected(ProductCatObj productCatObj);

}
