package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.Product;

import java.util.List;

/**
 * One page of products; getData returns the stored list, or null. hasMore compares currentPage
 * with totalPage.
 */
public class ProductResponse extends BaseResponse {
    private List<Product> data;
    int currentPage;
    int totalPage;

    public boolean hasMore() {
        return currentPage < totalPage;
    }

    public List<Product> getData() {
        return data;
    }

    public void setData(List<Product> data) {
        this.data = data;
    }
}
