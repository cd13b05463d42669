/*
 * Holds six independent int counters, one for each kind of pending item, each with a plain getter
 * and setter. Any counter that is never set stays 0, so a missing value reads the same as a real
 * zero.
 */
package com.zendenor.chedian.support.api.models.bean;

public class NotifyInfoObj extends BaseObj {

	/**
	 * yuyue_count : 5 int( 预约订单数 ) bx_count : 2 int( 报修订单数 ) yaoyue_count : 0 int( 邀约订单数
	 * ) task_count : 0 int( 任务数 ) by_count : 0 int( 保养订单数 ) nj_count : 0 int( 年检数 )
	 */

	int yuyue_count;
	/**
	 * No total is stored; a caller that wants the sum must add the six getters itself.
	 */
	int bx_count;
	int yaoyue_count;
	int task_count;
	int by_count;
	int nj_count;

	public int getBx_count() {
		return bx_count;
	}

	public int getBy_count() {
		return by_count;
	}

	public int getNj_count() {
		return nj_count;
	}

	public int getTask_count() {
		return task_count;
	}

	public int getYaoyue_count() {
		return yaoyue_count;
	}

	public int getYuyue_count() {
		return yuyue_count;
	}

	public void setBx_count(int bx_count) {
		this.bx_count = bx_count;
	}

	public void setBy_count(int by_count) {
		this.by_count = by_count;
	}

	public void setNj_count(int nj_count) {
		this.nj_count = nj_count;
	}

	public void setTask_count(int task_count) {
		this.task_count = task_count;
	}

	public void setYaoyue_count(int yaoyue_count) {
		this.yaoyue_count = yaoyue_count;
	}

	public void setYuyue_count(int yuyue_count) {
		this.yuyue_count = yuyue_count;
	}
}
