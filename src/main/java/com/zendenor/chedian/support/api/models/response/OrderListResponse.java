/*
 * Holds one page of OrderItem entries together with a VipCardObj, the t_g_price text, a bind_wx
 * int and two paging schemes. currentPage and totalPage drive hasMore, while page_count and total
 * are separate counters that hasMore never reads; each field has its own getter and setter.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderItem;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;

import java.util.List;

public class OrderListResponse extends BaseResponse {

    private List<OrderItem> data;
    VipCardObj card;
    int currentPage;
    int totalPage;

    /**
     * t_g_price is kept as a String and is never parsed here.
     */
    String t_g_price;
    int bind_wx;

    public int getBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(int bind_wx) {
        this.bind_wx = bind_wx;
    }

    public String getT_g_price() {
        return t_g_price;
    }

    public void setT_g_price(String t_g_price) {
        this.t_g_price = t_g_price;
    }

    /**
     * These counters are independent of currentPage and totalPage; updating one pair does not
     * change the other.
     */
    int page_count;
    int total;


    public int getPage_count() {
        return page_count;
    }

    public int getTotal() {
        return total;
    }


    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public VipCardObj getCard() {
        return card;
    }

    public void setCard(VipCardObj card) {
        this.card = card;
    }

    /**
     * True only when currentPage is below totalPage: 1 of 3 gives true, 3 of 3 gives false.
     */
    public boolean hasMore() {
        return currentPage < totalPage;
    }

    public List<OrderItem> getData() {
        return data;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setData(List<OrderItem> data) {
        this.data = data;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
