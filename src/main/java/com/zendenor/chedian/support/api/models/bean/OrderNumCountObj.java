/*
 * Holds one dated row with an int kd and two text amounts, gz and rz, each read and written
 * through a plain getter and setter; nothing here checks or formats them.
 */
package com.zendenor.chedian.support.api.models.bean;

public class OrderNumCountObj extends BaseObj {

	String date; // 日期
	int kd; // 扣点
	String gz; // 工资
	String rz; // 融资

	public String getDate() {
		return date;
	}

	public String getGz() {
		return gz;
	}

	public int getKd() {
		return kd;
	}

	public String getRz() {
		return rz;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setGz(String gz) {
		this.gz = gz;
	}

	public void setKd(int kd) {
		this.kd = kd;
	}

	public void setRz(String rz) {
		this.rz = rz;
	}

}
