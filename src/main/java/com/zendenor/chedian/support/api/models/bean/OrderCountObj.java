/*
 * Holds one order count and three price figures. The count is an int, while the prices are Strings
 * returned exactly as set, null included, with no formatting.
 */
package com.zendenor.chedian.support.api.models.bean;

public class OrderCountObj extends BaseObj {
	/**
	 * order_count 999 int(今日订单数) ys_price 200 int(预计今日应收总价) cb_price 100 int(预计今日成本总价)
	 * ml_price 100 int(预计今日毛利总价)
	 */

	int order_count;
	/**
	 * Unlike OrderItem's price getters, these do not turn null into "0" or strip ".00".
	 */
	String ys_price;
	String cb_price;
	String ml_price;

	public String getCb_price() {
		return cb_price;
	}

	public String getMl_price() {
		return ml_price;
	}

	public int getOrder_count() {
		return order_count;
	}

	public String getYs_price() {
		return ys_price;
	}

	public void setCb_price(String cb_price) {
		this.cb_price = cb_price;
	}

	public void setMl_price(String ml_price) {
		this.ml_price = ml_price;
	}

	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}

	public void setYs_price(String ys_price) {
		this.ys_price = ys_price;
	}
}
