/*
 * Holds one dated row of totals: an int kd and three text amounts, lr, cb and rz, each with a
 * plain getter and setter.
 */
package com.zendenor.chedian.support.api.models.bean;

public class OrderLirunCountObj extends BaseObj {

	String date;
	int kd;
	/**
	 * The text amounts come back exactly as set, null included, with no formatting.
	 */
	String lr; // 利润
	String cb; // 成本价
	String rz; // 提成

	public String getCb() {
		return cb;
	}

	public String getDate() {
		return date;
	}

	public int getKd() {
		return kd;
	}

	public String getLr() {
		return lr;
	}

	public String getRz() {
		return rz;
	}

	public void setCb(String cb) {
		this.cb = cb;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setKd(int kd) {
		this.kd = kd;
	}

	public void setLr(String lr) {
		this.lr = lr;
	}

	public void setRz(String rz) {
		this.rz = rz;
	}

}
