/*
 * Carries one order row with its ids, status codes, a plate, text price fields, a car, a card and
 * lists of products, projects and payments, plus a local isSelect flag. Most members are plain
 * getters and setters. The getters for eight price fields (all but real_pay) turn a null field
 * into "0" and strip ".00" before returning. Because those getters write "0" back into the field,
 * the field is no longer null after one read.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

/**
 * time : 2017-08-28 car : {"id":31,"number":"","color":"","chejia":"",
 * "fadongji":"","brand":""} order_product : [] pay : [{"pay_id":1298,
 * "order_id":51,"pay_type":5,"total":1,"order_type":1},{"pay_id":1299,
 * "order_id":51,"pay_type":3,"total":1,"order_type":1}] order_project : []
 * round_price : 2 int( 实际收款 ) id : 51 int( 订单ID ) pay_status : 0 int( 是否已付款 )
 * remark : ceshi string( 订单备注 ) r_price : 2 int( 应收款 ) y_price : 1 int( 已收款 )
 * user_pay_type : 0 int( 用户支付方式：0：待用户支付，1：会员卡支付，2：第三方支付 ) c_price : 0.5 int( 成本
 * ) gz_time : 1497936000 gz工资 lr_price : 1.5 int( 毛利 ) kd_price : 0 int( 扣点代扣混
 * 示 )
 */

public class OrderItem extends BaseObj {

	long addtime;
	int business_id;
	int card_id;
	int company_id;
	String car_num;
	int car_num_type;
	int id;
	/**
	 * o_status, pay_status and s_status are int codes stored unchecked; they default to 0 when
	 * absent.
	 */
	int o_status;
	String order_sn;
	int pay_status;
	String remark;
	int s_status;
	String r_price;// 总价格
	String y_price;// 已支付的费用
	int vip_type_id;
	String vip_type_name;
	long gz_time;
	/**
	 * c_price and cb_price are separate fields with separate getters; setting one leaves the other
	 * as it was.
	 */
	String c_price;
	String cb_price; // 成本价
	String lr_price; // 利润
	String ys_price;
	String cp_price; // 设计
	String g_price; // 施工
	/**
	 * Unlike the other price getters, getReal_pay returns null as null and keeps any ".00".
	 */
	String real_pay; // 线上实际支付
	/**
	 * car is an OrderCarObj supplied from outside; this class never creates one.
	 */
	OrderCarObj car;
	VipCardObj card;
	List<OrderProductObj> order_product;
	List<OrderPayObj> pay;
	List<OrderProjectObj> order_project;
	int is_xd;
	/**
	 * rz_time is an int, while gz_time and addtime are long.
	 */
	int rz_time;

	/**
	 * isSelect starts true on every new instance and changes only through setSelect.
	 */
	boolean isSelect = true;

	public long getAddtime() {
		return addtime;
	}

	public int getBusiness_id() {
		return business_id;
	}

	public String getC_price() {
		// A null c_price is replaced with "0" in the field itself, so this getter never returns
		// null and later reads also see "0".
		if (c_price == null)
			c_price = "0";
		// replace removes every ".00" in the text: "150.00" becomes "150" and "0.00" becomes "0",
		// while "12.50" comes back unchanged.
		return c_price.replace(".00", "");
	}

	public OrderCarObj getCar() {
		return car;
	}

	public String getCar_num() {
		return car_num;
	}

	public int getCar_num_type() {
		return car_num_type;
	}

	public VipCardObj getCard() {
		return card;
	}

	public int getCard_id() {
		return card_id;
	}

	public String getCb_price() {
		// Same handling as getC_price: null becomes a stored "0", and ".00" is removed before
		// returning.
		if (cb_price == null)
			cb_price = "0";
		return cb_price.replace(".00", "");
	}

	public int getCompany_id() {
		return company_id;
	}

	public String getCp_price() {
		if (cp_price == null)
			cp_price = "0";
		return cp_price.replace(".00", "");
	}

	public String getG_price() {
		if (g_price == null)
			g_price = "0";
		return g_price.replace(".00", "");
	}

	public long getGz_time() {
		return gz_time;
	}

	public int getId() {
		return id;
	}

	public int getIs_xd() {
		return is_xd;
	}

	public String getLr_price() {
		if (lr_price == null)
			lr_price = "0";
		return lr_price.replace(".00", "");
	}

	public int getO_status() {
		return o_status;
	}

	public List<OrderProductObj> getOrder_product() {
		return order_product;
	}

	public List<OrderProjectObj> getOrder_project() {
		return order_project;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public List<OrderPayObj> getPay() {
		return pay;
	}

	public int getPay_status() {
		return pay_status;
	}

	public String getR_price() {
		// r_price gets the same null-to-"0" write-back, so a fresh order with no price set reads
		// as "0".
		if (r_price == null)
			r_price = "0";
		return r_price.replace(".00", "");
	}

	public String getReal_pay() {
		return real_pay;
	}

	public String getRemark() {
		return remark;
	}

	public int getRz_time() {
		return rz_time;
	}

	public int getS_status() {
		return s_status;
	}

	public int getVip_type_id() {
		return vip_type_id;
	}

	public String getVip_type_name() {
		return vip_type_name;
	}

	public String getY_price() {
		// y_price gets the same handling, so "1.00" reads as "1" and a null reads as "0".
		if (y_price == null)
			y_price = "0";
		return y_price.replace(".00", "");
	}

	public String getYs_price() {
		if (ys_price == null)
			ys_price = "0";
		return ys_price.replace(".00", "");
	}

	/**
	 * This boolean getter pairs with setSelect and reads true until setSelect(false) is called.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
	}

	public void setCar(OrderCarObj car) {
		this.car = car;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public void setCar_num_type(int car_num_type) {
		this.car_num_type = car_num_type;
	}

	public void setCard(VipCardObj card) {
		this.card = card;
	}

	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}

	public void setCb_price(String cb_price) {
		this.cb_price = cb_price;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setCp_price(String cp_price) {
		this.cp_price = cp_price;
	}

	public void setG_price(String g_price) {
		this.g_price = g_price;
	}

	public void setGz_time(long gz_time) {
		this.gz_time = gz_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_xd(int is_xd) {
		this.is_xd = is_xd;
	}

	public void setLr_price(String lr_price) {
		this.lr_price = lr_price;
	}

	public void setO_status(int o_status) {
		this.o_status = o_status;
	}

	public void setOrder_product(List<OrderProductObj> order_product) {
		this.order_product = order_product;
	}

	public void setOrder_project(List<OrderProjectObj> order_project) {
		this.order_project = order_project;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setPay(List<OrderPayObj> pay) {
		this.pay = pay;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public void setR_price(String r_price) {
		this.r_price = r_price;
	}

	public void setReal_pay(String real_pay) {
		this.real_pay = real_pay;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRz_time(int rz_time) {
		this.rz_time = rz_time;
	}

	public void setS_status(int s_status) {
		this.s_status = s_status;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setVip_type_id(int vip_type_id) {
		this.vip_type_id = vip_type_id;
	}

	public void setVip_type_name(String vip_type_name) {
		this.vip_type_name = vip_type_name;
	}

	public void setY_price(String y_price) {
		this.y_price = y_price;
	}

	public void setYs_price(String ys_price) {
		this.ys_price = ys_price;
	}

}
