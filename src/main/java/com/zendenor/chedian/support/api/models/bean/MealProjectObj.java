/*
 * Holds one project entry of a package record, with ids, use counts, two long time fields, a price
 * text, a name and a local selection count. Its members mirror MealProductObj, with project_id and
 * project_name in place of the product fields. Each field has a plain getter and setter, and only
 * select_num changes through setNumAdd and setNumSub. The field names match the sample keys above,
 * so renaming one breaks that match.
 */
package com.zendenor.chedian.support.api.models.bean;

public class MealProjectObj extends BaseObj {

	/**
	 * id : 3 int( 套餐项目
	 * id ) tc_id : 5 int( 套餐ID ) project_id : 9 int( 项目ID ) card_id : 10
	 * int( 会员卡ID ) user_pay_type : 2 int( 0:不让用户掏钱，1：让用户掏钱 ) company_id : 1
	 * int( 公司ID ) num : 70 int( 项目次数 ) s_num : 0 int( 开始使用的次数 ) used_num : 0
	 * int( 已使用的次数 ) addtime : 1504682808 int( 添加时间 ) gq_time : 0 int(
	 * 过期时间 )
	 */

	int id;
	int tc_id;
	int project_id;
	int card_id;
	int user_pay_type;
	int company_id;
	int num;
	int s_num;
	int used_num;
	/**
	 * addtime and gq_time are long and default to 0, so a missing value cannot be told apart from
	 * a real 0.
	 */
	long addtime;
	long gq_time;
	/**
	 * price stays null until set and is returned exactly as stored, with no formatting or parsing.
	 */
	String price;
	String project_name;
	/**
	 * select_num starts at 0 on every new instance and is the only field stepped by the methods
	 * below rather than only assigned.
	 */
	int select_num;
	/**
	 * t is the count the package gives, shown as "name *t".
	 */
	int t;

	public long getAddtime() {
		return addtime;
	}

	public int getCard_id() {
		return card_id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public long getGq_time() {
		return gq_time;
	}

	public int getId() {
		return id;
	}

	public int getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public int getProject_id() {
		return project_id;
	}

	public String getProject_name() {
		return project_name;
	}

	public int getS_num() {
		return s_num;
	}

	public int getSelect_num() {
		return select_num;
	}

	public int getT() {
		return t;
	}

	public int getTc_id() {
		return tc_id;
	}

	public int getUsed_num() {
		return used_num;
	}

	public int getUser_pay_type() {
		return user_pay_type;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setGq_time(long gq_time) {
		this.gq_time = gq_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Adds one to select_num per call, with no upper limit.
	 */
	public void setNumAdd() {
		select_num++;
	}

	/**
	 * Subtracts one from select_num with no lower limit, so from 0 it reaches -1; callers must
	 * guard against going below zero themselves.
	 */
	public void setNumSub() {
		select_num--;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public void setS_num(int s_num) {
		this.s_num = s_num;
	}

	public void setSelect_num(int select_num) {
		this.select_num = select_num;
	}

	public void setT(int t) {
		this.t = t;
	}

	public void setTc_id(int tc_id) {
		this.tc_id = tc_id;
	}

	public void setUsed_num(int used_num) {
		this.used_num = used_num;
	}

	public void setUser_pay_type(int user_pay_type) {
		this.user_pay_type = user_pay_type;
	}

}
