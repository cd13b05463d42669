/*
 * Carries one vehicle record that pairs customer, car and business ids with contact text and a due
 * date. The date is held twice: as separate nj_y, nj_m and nj_d ints and as the nj_ymd string.
 * Each of these has its own setter, and nothing here keeps them in step. All members are plain
 * getters and setters.
 */
package com.zendenor.chedian.support.api.models.bean;

public class NianJianDQObj extends BaseObj {

	/**
	 * id : 28 int( 记录ID ) j_id : 1802290727 int( 客户ID ) car_id : 1403 int( 车辆ID )
	 * car_num : string( 车牌号 ) business_id : 1536893299 int( 业务ID ) nj_time : 0
	 * int( 上次年检时间 ) regist_time : 0 int( 注册时间 ) addtime : 1534043250 int( 更新时间 )
	 * nj_y : 0 int( 年检到期年 ) nj_m : 8 int( 年检到期月 ) nj_d : 12 int( 年检到期日 )
	 * real_name : string( 联系人 ) mobile : string( 手机号 )
	 * nj_ymd : 2018-08-12 string( 需要年检的时间 )
	 */

	int id;
	int j_id;
	int car_id;
	int business_id;
	/**
	 * The sample has nj_y 0 beside nj_m 8 and nj_d 12, so a zero year can sit next to a real month
	 * and day; callers should not assume all three parts are set.
	 */
	int nj_m;
	int nj_d;
	int nj_y;
	String car_num;
	String real_name;
	String mobile;
	/**
	 * nj_ymd is free text; nothing here parses it or checks it against the three int parts.
	 */
	String nj_ymd;
	/**
	 * addtime, nj_time and regist_time are Strings in this class, unlike the long time fields in
	 * the other beans, so they come back as text and compare as text, not as numbers.
	 */
	String addtime;
	String nj_time;
	String regist_time;

	public String getAddtime() {
		return addtime;
	}

	public int getBusiness_id() {
		return business_id;
	}

	public int getCar_id() {
		return car_id;
	}

	public String getCar_num() {
		return car_num;
	}

	public int getId() {
		return id;
	}

	public int getJ_id() {
		return j_id;
	}

	public String getMobile() {
		return mobile;
	}

	public int getNj_d() {
		return nj_d;
	}

	public int getNj_m() {
		return nj_m;
	}

	public String getNj_time() {
		return nj_time;
	}

	public int getNj_y() {
		return nj_y;
	}

	public String getNj_ymd() {
		return nj_ymd;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getRegist_time() {
		return regist_time;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public void setCar_id(int car_id) {
		this.car_id = car_id;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJ_id(int j_id) {
		this.j_id = j_id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNj_d(int nj_d) {
		this.nj_d = nj_d;
	}

	public void setNj_m(int nj_m) {
		this.nj_m = nj_m;
	}

	public void setNj_time(String nj_time) {
		this.nj_time = nj_time;
	}

	public void setNj_y(int nj_y) {
		this.nj_y = nj_y;
	}

	public void setNj_ymd(String nj_ymd) {
		this.nj_ymd = nj_ymd;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public void setRegist_time(String regist_time) {
		this.regist_time = regist_time;
	}
}
