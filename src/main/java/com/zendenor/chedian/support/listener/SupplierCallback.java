/*
 * Single-method callback through which a caller receives a selected SupplierObj.
 */
package com.zendenor.chedian.support.listener;

import com.zendenor.chedian.support.api.models.bean.SupplierObj;

public interface SupplierCallback {

    void onSupplierSelected(SupplierObj supplierObj);

}
