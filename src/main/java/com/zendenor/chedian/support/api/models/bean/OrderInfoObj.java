/*
 * Bundles the parts of one order's detail into a single object: the order itself, its car and
 * card, a bind_wx flag, and lists of payments, products and projects. The getters return the
 * stored references directly, so a caller that edits a returned list changes the list this object
 * holds. The sample above shows one order with two products and two projects.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class OrderInfoObj extends BaseObj {
	/**
	 * order : {"id":7,"total":"0.01","order_sn":"20180310U7MPK","car_type":1,
	 * "card_id":12,"coupon_id":1,"business_id":100049,"addtime":1520678553,"
	 * order_status":1,"status":1,"pay_method":1,"user_type":1,"car_num":"川A001",
	 * "use_coupon":0,"after_order_sn":""} pay : [{"pay_id":21,"order_id":7,
	 * "pay_type":2,"total":100,"order_type":1}]} car : {"id":3,"order_id":7,
	 * "number":"","corlor":"","chejia":"","fadongji":"","brand":"","remark":"后台手动修改"}
	 * card : {"id":10,"card_no":"admin001","discount":55} product : [{"id":8,
	 * "order_id":7,"product_id":6,"product_name":"汽车魔镜","price":"222.00","num":1,
	 * "total":"222.00","get_integral":0,"is_first":1,"is_used":0,"user_pay_type"
	 * :2,"s_time":0,"e_time":0,"addtime":1520678553},{"id":9,"order_id":7,
	 * "product_id":6,"product_name":"汽车魔镜","price":"111.00","num":1,"total":"111.00",
	 * "get_integral":0,"is_first":0,"is_used":0,"user_pay_type":2,"s_time":0,
	 * "e_time":0,"addtime":1520678553}] project : [{"id":9,"order_id":7,
	 * "product_id":9,"product_name":"啊实打实大师","price":"333.00","num":1,
	 * "total":"333.00","get_integral":0,"is_first":1,"user_pay_type":2,
	 * "s_time":0,"e_time":0,"addtime":1520678553},{"id":10,"order_id":7,
	 * "product_id":10,"product_name":"顶顶顶顶顶顶顶","price":"9.00","num":1,"total":"9.00",
	 * "get_integral":0,"is_first":0,"user_pay_type":2,"s_time":0,"e_time":0,
	 * "addtime":1520678553}]
	 */

	OrderObj order;
	/**
	 * car is typed CardCarObj here, not the OrderCarObj used by OrderItem, so car data from the
	 * two order types cannot be swapped directly.
	 */
	CardCarObj car;
	VipCardObj card;
	/**
	 * bind_wx is an int flag that defaults to 0; the sample record does not include it.
	 */
	int bind_wx;
	/**
	 * The three lists stay null until set, so callers must check for null as well as for empty.
	 */
	List<OrderPayObj> pay;
	List<OrderProductObj> product;
	List<OrderProjectObj> project;

	public int getBind_wx() {
		return bind_wx;
	}

	public CardCarObj getCar() {
		return car;
	}

	public VipCardObj getCard() {
		return card;
	}

	public OrderObj getOrder() {
		return order;
	}

	public List<OrderPayObj> getPay() {
		return pay;
	}

	public List<OrderProductObj> getProduct() {
		return product;
	}

	public List<OrderProjectObj> getProject() {
		return project;
	}

	public void setBind_wx(int bind_wx) {
		this.bind_wx = bind_wx;
	}

	public void setCar(CardCarObj car) {
		this.car = car;
	}

	public void setCard(VipCardObj card) {
		this.card = card;
	}

	public void setOrder(OrderObj order) {
		this.order = order;
	}

	public void setPay(List<OrderPayObj> pay) {
		this.pay = pay;
	}

	public void setProduct(List<OrderProductObj> product) {
		this.product = product;
	}

	public void setProject(List<OrderProjectObj> project) {
		this.project = project;
	}
}
