/*
 * Carries one coupon record held against a card: ids, a serial number, three long time fields, an
 * is_used flag, and text for the price, name, remark and car number. Every field has only a plain
 * getter and setter. Nothing here ties used_time to is_used, so each must be set on its own.
 */
package com.zendenor.chedian.support.api.models.bean;

public class MyCouponObj extends BaseObj {

	/**
	 * id : 10 int( 优惠券ID ) coupon_id : 1 int( 优惠券ID ) card_id : 10 int( 会员卡ID )
	 * company_id : 1 int( 公司ID ) num : 1 int( 优惠券序号 ) lq_time : 1512102089 int(
	 * 领取时间 ) gq_time : 0 int( 过期时间 ) is_used : 0 int( 优惠券是否被使用 0：未使用 1：使用 )
	 * used_time : 0 int( 使用时间 ) price : 100 string( 优惠券面值 ) coupon_name :
	 * 谁是你的谁 string( 优惠券名称 ) remark : string( 兑换码 ) car_num :
	 */

	int id;
	int coupon_id;
	int card_id;
	int company_id;
	int num;
	/**
	 * lq_time, gq_time and used_time are long and default to 0 when absent, which is also the
	 * value the sample shows for an unset expiry.
	 */
	long lq_time;
	long gq_time;
	/**
	 * is_used is an int flag rather than a boolean; it is stored unchecked and defaults to 0.
	 */
	int is_used;
	long used_time;
	/**
	 * price is held as text, such as the sample "100", and the getter returns it exactly as
	 * stored.
	 */
	String price;
	String coupon_name;
	String remark;
	/**
	 * car_num has a getter and setter like the other fields, but the sample gives it no value, so
	 * it may stay null.
	 */
	String car_num;

	public String getCar_num() {
		return car_num;
	}

	public int getCard_id() {
		return card_id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public long getGq_time() {
		return gq_time;
	}

	public int getId() {
		return id;
	}

	public int getIs_used() {
		return is_used;
	}

	public long getLq_time() {
		return lq_time;
	}

	public int getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getRemark() {
		return remark;
	}

	public long getUsed_time() {
		return used_time;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public void setGq_time(long gq_time) {
		this.gq_time = gq_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_used(int is_used) {
		this.is_used = is_used;
	}

	public void setLq_time(long lq_time) {
		this.lq_time = lq_time;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUsed_time(long used_time) {
		this.used_time = used_time;
	}
}
