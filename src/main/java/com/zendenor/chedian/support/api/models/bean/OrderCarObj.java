/*
 * Carries a car's details for an order, including the plate text, frame and engine numbers,
 * colour, brand and remark, along with contact text and several time fields. Its only constructor
 * takes the plate and the brand, so every instance made with new starts with those two set and all
 * other fields at their defaults. car_num can be reached through two getter names and two setter
 * names, and all four touch the same field.
 */
package com.zendenor.chedian.support.api.models.bean;

public class OrderCarObj extends BaseObj {

	/**
	 * id : 5 int( 订单id ) car_num : string( 车牌号 ) color : 颜色 string( 颜色 )
	 * chejia : string( 车架号 ) fadongji : string( 发动机号 )
	 * brand : Hyundai-NEW i30 string( 品牌名称 ) remark : 1、把发动机刷了一遍+ string( 备注 )
	 * car_num_type : 1 int( 号牌种类 )
	 */

	public OrderCarObj(String car_num, String brand) {
		super();
		// Neither argument is checked, so a null plate or brand is stored as given.
		this.car_num = car_num;
		this.brand = brand;
	}

	long addtime;
	String car_num;
	String chejia;
	int id;
	String color;
	String fadongji;
	String brand;
	String remark;
	/**
	 * car_num_type is an int code with no range check; it defaults to 0 when never set.
	 */
	int car_num_type;
	int company_id;

	int business_id;
	String real_name;
	String mobile;
	String contact_text;
	long bx_time; // 希望报修时间
	/**
	 * bx_time_str and nj_time_str are separate text fields beside the long times; nothing derives
	 * one from the other, so setting bx_time leaves bx_time_str unchanged.
	 */
	String bx_time_str;
	/**
	 * by_time has no text twin, unlike bx_time and nj_time.
	 */
	long by_time;
	long nj_time; // 下次年检时间
	String nj_time_str;

	public long getAddtime() {
		return addtime;
	}

	public String getBrand() {
		return brand;
	}

	public int getBusiness_id() {
		return business_id;
	}

	public long getBx_time() {
		return bx_time;
	}

	public String getBx_time_str() {
		return bx_time_str;
	}

	public long getBy_time() {
		return by_time;
	}

	/**
	 * getCarNumber and getCar_num return the same field, so either one sees a change made through
	 * setCarNum or setCar_num.
	 */
	public String getCarNumber() {
		return car_num;
	}

	public String getCar_num() {
		return car_num;
	}

	public int getCar_num_type() {
		return car_num_type;
	}

	public String getChejia() {
		return chejia;
	}

	public String getColor() {
		return color;
	}

	public int getCompany_id() {
		return company_id;
	}

	public String getContact_text() {
		return contact_text;
	}

	public String getFadongji() {
		return fadongji;
	}

	public int getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public long getNj_time() {
		return nj_time;
	}

	public String getNj_time_str() {
		return nj_time_str;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getRemark() {
		return remark;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public void setBx_time(long bx_time) {
		this.bx_time = bx_time;
	}

	public void setBx_time_str(String bx_time_str) {
		this.bx_time_str = bx_time_str;
	}

	public void setBy_time(long by_time) {
		this.by_time = by_time;
	}

	/**
	 * setCarNum writes the same field as setCar_num, so the two can be used in place of each
	 * other.
	 */
	public void setCarNum(String car_num) {
		this.car_num = car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public void setCar_num_type(int car_num_type) {
		this.car_num_type = car_num_type;
	}

	public void setChejia(String chejia) {
		this.chejia = chejia;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setContact_text(String contact_text) {
		this.contact_text = contact_text;
	}

	public void setFadongji(String fadongji) {
		this.fadongji = fadongji;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNj_time(long nj_time) {
		this.nj_time = nj_time;
	}

	public void setNj_time_str(String nj_time_str) {
		this.nj_time_str = nj_time_str;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
