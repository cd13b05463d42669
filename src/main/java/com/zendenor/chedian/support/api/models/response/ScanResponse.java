package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.Product;

/**
 * The answer to looking a product up by its bar code: the product found.
 */
public class ScanResponse extends BaseResponse {

    private Product data;

    public Product getData() {
        return data;
    }
}
