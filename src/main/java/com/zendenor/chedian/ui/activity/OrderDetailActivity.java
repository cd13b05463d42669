/*
 * Shows one order's detail screen. It loads the order by id, shows its car, member card, service
 * items, products and payments, and lets staff edit or delete each row, add payments, put the
 * order on credit, or check out. onCreate reads the intent extras, binds views, sets up the three
 * RecyclerViews and starts loading pay types and purchased packages. onResume calls refreshOrder,
 * whose response goes to showOrderInfo; that method replaces the shared fields the adapters read,
 * notifies the adapters and then loads coupons for the card. Each change request carries the user
 * token, a timestamp in seconds and a sign derived from that timestamp, and on success calls
 * refreshOrder, so the screen is rebuilt from the server response rather than patched locally.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.bean.MyCouponObj;
import com.zendenor.chedian.support.api.models.bean.OrderInfoObj;
import com.zendenor.chedian.support.api.models.bean.OrderObj;
import com.zendenor.chedian.support.api.models.bean.OrderPayObj;
import com.zendenor.chedian.support.api.models.bean.OrderProductObj;
import com.zendenor.chedian.support.api.models.bean.OrderProjectObj;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.SupplierObj;
import com.zendenor.chedian.support.api.models.bean.TaoCanObj;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.response.EditPrderProductResponse;
import com.zendenor.chedian.support.api.models.response.MyCouponListResponse;
import com.zendenor.chedian.support.api.models.response.OrderInfoResponse;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.api.models.response.TaocanListResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.listener.StringCallback;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.SignUtil;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.CouponSelectDialog;
import com.zendenor.chedian.ui.dialog.EditRemarkDialog;
import com.zendenor.chedian.ui.dialog.MealSelectDialog;
import com.zendenor.chedian.ui.dialog.MenuDialog;
import com.zendenor.chedian.ui.dialog.OrderChangeDialog;
import com.zendenor.chedian.ui.dialog.OrderPayDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog2;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.ServiceOrderChangeDialog;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Acts as the click listener for the header and footer views registered in bindViews; onClick
 * dispatches on the view id. The three inner adapters read this activity's fields directly.
 */
public class OrderDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

	/**
	 * Lists the order's service items from the projects field. Rows are bound only after
	 * showOrderInfo has set projects and orderInfo; before that, getItemCount reports 0 because
	 * projects is still null.
	 */
	class ServiceAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// With no parent passed, the root's layout attributes from XML are not applied;
			// RecyclerView gives the item default layout params.
			View view = View.inflate(OrderDetailActivity.this, R.layout.item_order_service, null);
			ServiceViewHolder holder = new ServiceViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
			// Held in a final local so every listener created below acts on this row's item.
			final OrderProjectObj orderProject = projects.get(position);

			viewHolder.nameText.setText(orderProject.getProject_name());
			viewHolder.tipsText.setText(orderProject.getStatusString());
			viewHolder.priceText.setText(orderProject.getPrice() + "元");
			viewHolder.originPriceText.setText(orderProject.getY_price() + "元");
			// Strikes through the original price so it reads as a crossed-out list price next to
			// the charged price.
			viewHolder.originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			String remark = orderProject.getRemark();
			// TextUtils.isEmpty is true for null as well as "", so a missing remark also removes
			// the remark row.
			if (TextUtils.isEmpty(remark)) {
				viewHolder.remarkText.setVisibility(View.GONE);
			}
			else {
				viewHolder.remarkText.setVisibility(View.VISIBLE);
				viewHolder.remarkText.setText(remark);
			}

			// Once the order's pay_status is no longer 0, the delete icon is hidden. INVISIBLE
			// keeps its space, so row widths stay the same.
			if (orderInfo.getPay_status() != 0) {
				viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
			}

			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Status 2 is the state the credit and checkout checks treat as finished
					// ("有服务项目未完成" is shown for anything else). Finished items open the detail
					// screen with the row's values; all other statuses open the edit dialog.
					if (orderProject.getS_status() == 2) {
						OrderProjectDetailActivity.launch(OrderDetailActivity.this,
								orderProject.getId(), orderProject.getProject_name(), orderProject.getY_price(), orderProject.getPrice(), orderProject.getRemark());
					}
					else {
						final ServiceOrderChangeDialog dialog = ServiceOrderChangeDialog.newInstance();

						dialog.setTitle("修改订单");
						dialog.setMessage(orderProject.getProject_name());
						dialog.setOriginPrice(orderProject.getY_price());
						dialog.setPrice(orderProject.getPrice());
						dialog.setWorkType(orderProject.getS_status());
						dialog.setTips(orderProject.getRemark());

						// The work button routes by status: 0 opens OrderSgActivity and 1 opens
						// OrderWgActivity, both with the car number. For any other status the
						// button only closes the dialog.
						dialog.setWorkListener("", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								if (orderProject.getS_status() == 0)
									OrderSgActivity.start(OrderDetailActivity.this,
											orderProject.getId(), carNum, orderProject.getProject_name(), orderProject.getRemark());
								else if (orderProject.getS_status() == 1)
									OrderWgActivity.start(OrderDetailActivity.this,
											orderProject.getId(), carNum, orderProject.getProject_name(), orderProject.getRemark());
							}
						});

						// Opens the full settings screen for this item. Changes made there appear
						// when onResume refreshes the order.
						dialog.setMoreSettingListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								OrderProjectSettingActivity.start(OrderDetailActivity.this, orderProject.getId(), orderProject.getProject_name(), orderProject.getY_price(), orderProject.getPrice(), orderProject.getRemark());
							}
						});

						// Sends the edited price and tips for this item. The server message is
						// always toasted, and the order is reloaded only when the response reports
						// success.
						dialog.setPositiveButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								String price = dialog.getPrice();
								String tips = dialog.getTips();

								// The same signing sequence is repeated before every request in
								// this screen: token from AccountPrefs, current time in whole
								// seconds, and a sign encoded from that timestamp.
								String token = AccountPrefs.getUserToken();
								long timestamp = System.currentTimeMillis() / 1000;
								String sign = AccountPrefs.encodeLong(timestamp);

								// A network error is only printed, so the user sees nothing and
								// the list stays as it was.
								apiService.updateOrderProject(orderProject.getId(), tips,
										price, token, timestamp, sign)
										.compose(SchedulerTransformers.ioToMainThread())
										.subscribe(
												new Action1<BaseResponse>() {

													@Override
													public void call(BaseResponse baseResponse) {
														ToastUtil.showToast(baseResponse.getMsg());
														if (baseResponse.success()) {
															refreshOrder();
														}
													}
												},
												new Action1<Throwable>() {

													@Override
													public void call(Throwable throwable) {
														throwable.printStackTrace();
													}
												});

							}
						});

						dialog.show(getSupportFragmentManager(), "");
					}
				}
			});

			// Deleting asks for confirmation with the item name. The request is sent only from the
			// positive button; the negative button just closes the dialog.
			viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final StandardDialog dialog = StandardDialog.newInstance();

					dialog.setTitle("确定删除？");
					dialog.setMessage(orderProject.getProject_name());

					dialog.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							String token = AccountPrefs.getUserToken();
							long timestamp = System.currentTimeMillis() / 1000;
							String sign = AccountPrefs.encodeLong(timestamp);

							apiService.deleteOrderProject(orderProject.getId(), token, timestamp, sign)
									.compose(SchedulerTransformers.ioToMainThread())
									.subscribe(
											new Action1<BaseResponse>() {

												@Override
												public void call(BaseResponse baseResponse) {
													ToastUtil.showToast(baseResponse.getMsg());
													if (baseResponse.success()) {
														refreshOrder();
													}
												}
											},
											new Action1<Throwable>() {

												@Override
												public void call(Throwable throwable) {
													throwable.printStackTrace();
												}
											});
						}
					});

					dialog.show(getSupportFragmentManager(), "");
				}
			});
		}

		@Override
		public int getItemCount() {
			// Returns 0 while projects is null, which protects the first layout pass that runs
			// before the order has loaded.
			return projects != null ? projects.size() : 0;
		}

		/**
		 * Caches the row's view lookups once per inflated row, so binding does not search the view
		 * tree again.
		 */
		class ServiceViewHolder extends RecyclerView.ViewHolder {

			TextView nameText;
			TextView tipsText;
			TextView originPriceText;
			TextView priceText;
			ImageView deleteIcon;
			TextView remarkText;

			public ServiceViewHolder(View itemView) {
				super(itemView);

				nameText = (TextView) itemView.findViewById(R.id.tv_service_name);
				tipsText = (TextView) itemView.findViewById(R.id.tv_service_tips);
				originPriceText = (TextView) itemView.findViewById(R.id.tv_service_origin_price);
				priceText = (TextView) itemView.findViewById(R.id.tv_service_price);
				deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
				remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
			}
		}
	}

	/**
	 * Lists the order's products from the products field. Unlike service items, whether a row can
	 * be edited depends only on the order's pay_status, not on a per-item status.
	 */
	class ProductAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(OrderDetailActivity.this, R.layout.item_order_product, null);
			ProductViewHolder holder = new ProductViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ProductViewHolder viewHolder = (ProductViewHolder) holder;
			final OrderProductObj orderProduct = products.get(position);

			viewHolder.nameText.setText(orderProduct.getProduct_name());
			viewHolder.tipsText.setText(orderProduct.getGuige());
			// Shows the quantity with an "x" prefix, e.g. a num of 3 shows as "x3".
			viewHolder.sizeText.setText("x" + orderProduct.getNum());
			viewHolder.priceText.setText(orderProduct.getPrice() + "元");
			viewHolder.originPriceText.setText(orderProduct.getY_price() + "元");
			viewHolder.originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			String remark = orderProduct.getRemark();
			if (TextUtils.isEmpty(remark)) {
				viewHolder.remarkText.setVisibility(View.GONE);
			}
			else {
				viewHolder.remarkText.setVisibility(View.VISIBLE);
				viewHolder.remarkText.setText(remark);
			}

			if (orderInfo.getPay_status() != 0) {
				viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
			}

			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A paid or credited order (pay_status not 0) opens the read-only-style detail
					// screen. An unpaid order opens the in-place edit dialog.
					if (orderInfo.getPay_status() != 0) {
						OrderProductDetailActivity.start(OrderDetailActivity.this,
								orderProduct.getId(), orderProduct.getProduct_id(), orderProduct.getNum(), orderProduct.getProduct_name(), orderProduct.getY_price(), orderProduct.getPrice(), orderProduct.getRemark());
					}
					else {
						final OrderChangeDialog dialog = OrderChangeDialog.newInstance();
						dialog.setTitle("修改订单");
						dialog.setCount(orderProduct.getNum());
						dialog.setProductName(orderProduct.getProduct_name());
						dialog.setOriginPrice(orderProduct.getY_price());
						dialog.setPrice(orderProduct.getPrice());
						dialog.setSpec(orderProduct.getGuige());

						dialog.setMoreListener("", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								OrderProductSettingActivity.launch(OrderDetailActivity.this, orderProduct.getId(),
										orderProduct.getProduct_id(), orderProduct.getNum(), orderProduct.getProduct_name(), orderProduct.getY_price(), orderProduct.getPrice(), orderProduct.getRemark());
							}
						});

						// The plus and minus buttons change only the dialog's own count. Nothing
						// is sent until the confirm button is pressed.
						dialog.setAddListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.increase();
							}
						});

						dialog.setSubListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.decrease();
							}
						});

						dialog.setEnsureButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								int count = dialog.getCount();
								String price = dialog.getPrice();
								String tips = dialog.getTips();
								String spec = dialog.getSpec();
								String originPrice = dialog.getOriginPrice();

								// The dialog is already dismissed by this point, so when either
								// price is empty the entered values are discarded after the toast.
								if (TextUtils.isEmpty(price) || TextUtils.isEmpty(originPrice)) {
									ToastUtil.showToast("价格不能为空");
									return;
								}

								//判断原价和折扣价
								if (Double.valueOf(price) > Double.valueOf(originPrice)) {
									originPrice = price;
								}

								String token = AccountPrefs.getUserToken();
								long timestamp = System.currentTimeMillis() / 1000;
								String sign = AccountPrefs.encodeLong(timestamp);

								// Passes both the order id and this row's id, together with the
								// spec, count, prices and tips read from the dialog.
								apiService.editOrderProduct(orderId, spec, originPrice, orderProduct.getId(),
										count, price, tips, token, timestamp, sign)
										.compose(SchedulerTransformers.ioToMainThread())
										.subscribe(
												new Action1<EditPrderProductResponse>() {

													@Override
													public void call(EditPrderProductResponse baseResponse) {
														ToastUtil.showToast(baseResponse.getMsg());
														if (baseResponse.success()) {
															refreshOrder();
														}
													}
												},
												new Action1<Throwable>() {

													@Override
													public void call(Throwable throwable) {
														throwable.printStackTrace();
													}
												});
							}
						});

						dialog.show(getSupportFragmentManager(), "");
					}
				}
			});

			viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final StandardDialog dialog = StandardDialog.newInstance();

					dialog.setTitle("确定删除？");
					dialog.setMessage(orderProduct.getProduct_name());

					dialog.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							String token = AccountPrefs.getUserToken();
							long timestamp = System.currentTimeMillis() / 1000;
							String sign = AccountPrefs.encodeLong(timestamp);

							apiService.deleteOrderProduct(orderProduct.getId(), token, timestamp, sign)
									.compose(SchedulerTransformers.ioToMainThread())
									.subscribe(
											new Action1<BaseResponse>() {

												@Override
												public void call(BaseResponse baseResponse) {
													ToastUtil.showToast(baseResponse.getMsg());
													if (baseResponse.success()) {
														refreshOrder();
													}
												}
											},
											new Action1<Throwable>() {

												@Override
												public void call(Throwable throwable) {
													throwable.printStackTrace();
												}
											});
						}
					});

					dialog.show(getSupportFragmentManager(), "");
				}
			});
		}

		@Override
		public int getItemCount() {
			return products != null ? products.size() : 0;
		}

		class ProductViewHolder extends RecyclerView.ViewHolder {

			TextView nameText;
			TextView tipsText;
			TextView originPriceText;
			TextView priceText;
			ImageView deleteIcon;
			TextView sizeText;
			TextView remarkText;

			public ProductViewHolder(View itemView) {
				super(itemView);

				nameText = (TextView) itemView.findViewById(R.id.tv_product_name);
				tipsText = (TextView) itemView.findViewById(R.id.tv_product_tips);
				originPriceText = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
				priceText = (TextView) itemView.findViewById(R.id.tv_product_price);
				deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
				sizeText = (TextView) itemView.findViewById(R.id.tv_product_size);
				remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
			}
		}
	}

	/**
	 * Lists the order's payment records from the payments field. Tapping a row edits its pay type,
	 * amount and remark; the icon deletes it.
	 */
	class PayAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(OrderDetailActivity.this, R.layout.item_order_pay, null);
			PayViewHolder holder = new PayViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PayViewHolder viewHolder = (PayViewHolder) holder;

			final OrderPayObj payment = payments.get(position);

			viewHolder.payNameText.setText(payment.getPay_name());
			viewHolder.amountText.setText(payment.getPrice() + "元");
			// Formats the add time as "yyyy-MM-dd HH:mm", e.g. "2020-01-02 09:30".
			viewHolder.timeText.setText(payment.getStringTime(payment.getAddtime(), "yyyy-MM-dd HH:mm"));

			String remark = payment.getRemark();
			if (TextUtils.isEmpty(remark)) {
				viewHolder.remarkText.setVisibility(View.GONE);
			}
			else {
				viewHolder.remarkText.setVisibility(View.VISIBLE);
				viewHolder.remarkText.setText(remark);
			}

			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Coupon payments ("优惠券") cannot be edited here; they can only be deleted with
					// the icon.
					if (payment.getPay_name().equals("优惠券")) return;

					// Rebuilds the shared selectedPayTypes and payTypeNames lists on every tap.
					// The coupon type is skipped, and the type matching this payment is moved to
					// index 0 so it is listed first. Example: types A(1), B(2), coupon(3) with
					// pay_type 2 give [B, A].
					payTypeNames.clear();
					selectedPayTypes.clear();
					for (PayType type : payTypes) {
						if (type.getName().equals("优惠券")) continue;
						if (type.getId() == payment.getPay_type()) {
							selectedPayTypes.add(0, type);
							payTypeNames.add(0, type.getName());
						}
						else {
							selectedPayTypes.add(type);
							payTypeNames.add(type.getName());
						}
					}

					final PayTypeDialog2 payTypeDialog = PayTypeDialog2.newInstance();
					payTypeDialog.setPayTypeText(payment.getPay_name());
					payTypeDialog.setSelectedPayTypeId(payment.getPay_type());
					payTypeDialog.setPayTypeNames(payTypeNames);
					payTypeDialog.setPayTypes(selectedPayTypes);
					payTypeDialog.setMoneyText(payment.getPrice());
					payTypeDialog.setRemarkText(payment.getRemark());
					payTypeDialog.setConfirmClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty amount or the exact text "0" is rejected with a toast. The
							// dialog stays open because dismiss is called only after the request
							// is sent.
							String money = payTypeDialog.getMoney();
							if (TextUtils.isEmpty(money) || money.equals("0")) {
								ToastUtil.showToast("请检查付款金额");
								return;
							}

							String remark = payTypeDialog.getRemark();
							int payTypeId = payTypeDialog.getSelectedPayTypeId();

							String userToken = AccountPrefs.getUserToken();
							long timestamp = System.currentTimeMillis() / 1000;
							String sign = AccountPrefs.encodeLong(timestamp);
							apiService.editOrderPay(payment.getId(), payTypeId, money, remark, userToken, timestamp, sign)
									.compose(SchedulerTransformers.ioToMainThread())
									.subscribe(
											new Action1<BaseResponse>() {
												public void call(BaseResponse baseResponse) {
													ToastUtil.showToast(baseResponse.getMsg());
													if (baseResponse.success()) {
														refreshOrder();
													}
												}
											},
											new Action1<Throwable>() {
												public void call(Throwable throwable) {
													throwable.printStackTrace();
												}
											}
							);

							// Closes the dialog right after subscribing, without waiting for the
							// server response.
							payTypeDialog.dismiss();
						}
					});
					payTypeDialog.show(getSupportFragmentManager(), "");

				}
			});

			viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final StandardDialog dialog = StandardDialog.newInstance();

					dialog.setTitle("确定删除？");
					dialog.setMessage(payment.getPay_name());

					dialog.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

							// For a coupon payment the purchased-package list is reloaded as well.
							// That request is issued before the delete and does not wait for it.
							if (payment.getPay_name().equals("优惠券")) {
								loadTaoCans();
							}

							String token = AccountPrefs.getUserToken();
							long timestamp = System.currentTimeMillis() / 1000;
							String sign = AccountPrefs.encodeLong(timestamp);

							apiService.deleteOrderPay(payment.getId(), token, timestamp, sign)
									.compose(SchedulerTransformers.ioToMainThread())
									.subscribe(
											new Action1<BaseResponse>() {

												@Override
												public void call(BaseResponse baseResponse) {
													ToastUtil.showToast(baseResponse.getMsg());
													if (baseResponse.success()) {
														refreshOrder();
													}
												}
											},
											new Action1<Throwable>() {

												@Override
												public void call(Throwable throwable) {
													throwable.printStackTrace();
												}
											});
						}
					});

					dialog.show(getSupportFragmentManager(), "");
				}
			});
		}

		@Override
		public int getItemCount() {
			// Returns 0 until the first successful order load sets payments.
			return payments != null ? payments.size() : 0;
		}

		/**
		 * Caches the views for one payment row.
		 */
		class PayViewHolder extends RecyclerView.ViewHolder {

			TextView payNameText;
			TextView timeText;
			TextView amountText;
			ImageView deleteIcon;
			TextView remarkText;

			public PayViewHolder(View itemView) {
				super(itemView);

				payNameText = (TextView) itemView.findViewById(R.id.tv_pay);
				timeText = (TextView) itemView.findViewById(R.id.tv_time);
				amountText = (TextView) itemView.findViewById(R.id.tv_price);
				deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
				remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
			}
		}
	}


	/**
	 * The view fields below are assigned once in bindViews and filled from the server response in
	 * showOrderInfo.
	 */
	private ImageView refreshIcon;
	private TextView cardNumText;
	private TextView priceText;
	private TextView timesText;
	private TextView nameText;
	private LinearLayout cardLayout;

	private TextView typeText;

	private RecyclerView serviceList;
	private RecyclerView productList;
	private RecyclerView payList;

	private RelativeLayout serviceLayout;
	private RelativeLayout productLayout;

	private TextView shouldPayText;
	private TextView payedText;
	private TextView favourText;
	private TextView titleText;  //订单标题
	private TextView levelText;  //等级

	private ImageView addServiceIcon;
	private ImageView addProductIcon;

	private TextView addServiceText;
	private TextView addProductText;
	private TextView ownerText;
	private String ownerName;
	private TextView phoneText;

	private TextView brandText;

	private TextView tipsText;

	private TextView carNumText;
	private TextView taoCanNameText;
	private View colorView;

	private RelativeLayout taoCanLayout;
	private ImageView fromIcon;

	private TextView expDateText;
	private TextView insuranceText;

	/**
	 * The server state for this order. showOrderInfo replaces all six fields on each successful
	 * load, and the adapters read the lists through these fields.
	 */
	private VipCardObj cardInfo;
	private CardCarObj carInfo;
	private OrderObj orderInfo;
	private List<OrderProjectObj> projects;
	private List<OrderProductObj> products;
	private List<OrderPayObj> payments;

	/**
	 * Set in showOrderInfo from whether vip_type_id is non-zero.
	 */
	private boolean hasVip;
	/**
	 * Read from the "order_id" extra in onCreate, defaulting to 0 when it is absent.
	 */
	private int orderId;
	/**
	 * Read from the "car_num" extra. It is used for the package lookup, the title bar, the
	 * temporary-plate check, the binding prompt and the insurance link.
	 */
	private String carNum;
	/**
	 * carId, mobile and brand are copied from carInfo in showOrderInfo so the menu actions can use
	 * them.
	 */
	private int carId;
	private String mobile;
	private String brand;

	private final int typeSingle = 1;
	private final int typeBatch = 2;

	/**
	 * Cleared and refilled each time the menu opens.
	 */
	private List<String> menuItems = new ArrayList<>();

	private ProductAdapter productAdapter;
	private ServiceAdapter serviceAdapter;
	private PayAdapter payAdapter;

	/**
	 * Every pay type from the server except the one named "已购套餐". It is filled asynchronously by
	 * loadPayTypes and is empty until that response arrives.
	 */
	private List<PayType> payTypes = new ArrayList<>();
	/**
	 * Scratch lists rebuilt by PayAdapter for each edit dialog. payTypeNames is also written by
	 * loadPayTypes.
	 */
	private List<PayType> selectedPayTypes = new ArrayList<>();
	private List<String> payTypeNames = new ArrayList<>();
	/**
	 * Coupons for the current member card, replaced by loadCoupons. An empty list makes the coupon
	 * pay type show "没有优惠券".
	 */
	private List<MyCouponObj> coupons = new ArrayList<>();
	/**
	 * Stays null until showTaoCans receives a successful response.
	 */
	private List<TaoCanObj> taoCanList;
	private List<SupplierObj> suppliers = new ArrayList<>();

	/**
	 * The extra keys here must match the ones onCreate reads.
	 */
	public static void start(Context context, int orderId, String carNum) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("car_num", carNum);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before bindViews can find views, and carNum must be read before
		// bindViews, which writes it into the title area.
		setContentView(R.layout.activity_order_detail);

		Intent intent = getIntent();
		orderId = intent.getIntExtra("order_id", 0);
		carNum = intent.getStringExtra("car_num");

		bindViews();
		// Relies on bindViews having assigned serviceList, productList and payList.
		initRecyclerViews();
		// Both loads run in parallel. The order itself is not loaded here but in onResume, which
		// runs right after onCreate.
		loadPayTypes();
		loadTaoCans();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on first display and again after returning from any screen started here, which is
		// how edits made there show up on this screen.
		refreshOrder();
	}

	/**
	 * Gives each of the three lists a vertical LinearLayoutManager, its adapter and a divider
	 * between rows.
	 */
	private void initRecyclerViews() {
		LinearLayoutManager serviceLayoutManager = new LinearLayoutManager(this);
		serviceList.setLayoutManager(serviceLayoutManager);
		serviceAdapter = new ServiceAdapter();
		serviceList.setAdapter(serviceAdapter);
		serviceList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		LinearLayoutManager productLayoutManager = new LinearLayoutManager(this);
		productList.setLayoutManager(productLayoutManager);
		productAdapter = new ProductAdapter();
		productList.setAdapter(productAdapter);
		productList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		LinearLayoutManager payLayoutManager = new LinearLayoutManager(this);
		payList.setLayoutManager(payLayoutManager);
		payAdapter = new PayAdapter();
		payList.setAdapter(payAdapter);
		payList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
	}

	@Override
	public void onClick(View view) {
		// Requests that need orderInfo or the lists, such as add payment, credit and checkout,
		// assume the order has already loaded.
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_menu:
				// The menu callback matches on the item text, so each label added here must equal
				// its case string below exactly.
				final MenuDialog menuDialog = MenuDialog.newInstance();
				menuItems.clear();
				menuItems.add("查询消费记录");
				menuItems.add("录入保养记录");
				menuItems.add("拨打车主电话");
				menuItems.add("修改订单备注");
				menuItems.add("绑定订单会员");
				menuItems.add("生成电子凭据");
				menuItems.add("车辆常规检测");

				menuDialog.setItems(menuItems);
				menuDialog.setListener(new StringCallback() {

					@Override
					public void onResult(String value) {
						menuDialog.dismiss();

						switch (value) {
							case "查询消费记录":
								// Passes cardInfo and carInfo as they stand, so either may be null
								// if the order has not loaded or has no card.
								CarInfoActivity.startWithCard(OrderDetailActivity.this, cardInfo, carInfo);
								break;

							case "查看订单图片":
								OrderPhotoActivity.start(OrderDetailActivity.this, orderId);
								break;

							case "录入保养记录":
								AddMaintainActivity.start(OrderDetailActivity.this, orderId);
								break;

							// Saves the order remark. On success only the server message is shown;
							// the order is not reloaded.
							case "修改订单备注":
								final EditRemarkDialog remarkDialog = EditRemarkDialog.newInstance();

								remarkDialog.setConfirmListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										remarkDialog.dismiss();
										String remark = remarkDialog.getRemark();

										String token = AccountPrefs.getUserToken();
										long timestamp = System.currentTimeMillis() / 1000;
										String sign = AccountPrefs.encodeLong(timestamp);

										apiService.editOrderRemark(orderId, remark, token, timestamp, sign)
												.compose(SchedulerTransformers.ioToMainThread())
												.subscribe(
														baseResponse -> {
															ToastUtil.showToast(baseResponse.getMsg());
														},
														throwable -> {
															throwable.printStackTrace();
														});
									}
								});

								remarkDialog.show(getSupportFragmentManager(), "");
								break;

							case "绑定订单会员":
								Intent cardIntent = new Intent(OrderDetailActivity.this, BindMemberActivity.class);
								// The chosen card comes back through onActivityResult, which does
								// not check the request code.
								startActivityForResult(cardIntent, 0);
								break;

							case "生成电子凭据":
								DzpjActivity.start(OrderDetailActivity.this, orderId);
								break;

							case "车辆常规检测":
								CarCheckActivity.start(OrderDetailActivity.this, carId, carNum, brand);
								break;

							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call.
							case "拨打车主电话":
								if (!TextUtils.isEmpty(mobile)) {
									Intent intent = new Intent(Intent.ACTION_DIAL);
									intent.setData(Uri.parse("tel:" + mobile));
									startActivity(intent);
								}
								else {
									ToastUtil.showToast("未找到车主号码");
								}
								break;

						}
					}
				});

				menuDialog.show(getSupportFragmentManager(), "");

				break;

			case R.id.iv_add_service:
			case R.id.tv_add_service:
				// Ignored until the order has loaded, because the service picker needs the order's
				// vip_type_id.
				if (orderInfo == null) break;
				SelectServiceActivity.start30(this, orderId, orderInfo.getVip_type_id());
				break;

			case R.id.iv_add_product:
			case R.id.tv_add_product:
				if (orderInfo == null) break;
				SelectProductActivity.start(this, orderId, orderInfo.getVip_type_id());
				break;

			case R.id.iv_add_payitem:
				// When the amount due (y_price) and the amount paid (r_price) are equal as text,
				// no payment can be added.
				if (orderInfo.getY_price().equals(orderInfo.getR_price())) {
					ToastUtil.showToast("已付金额已够");
					return;
				}

				showPayTypeDialog();
				break;

			case R.id.tv_credit: {
				// Checks run in order: already on credit (pay_status 1), no services and no
				// products, then service completion when required.
				if (orderInfo.getPay_status() == 1) {
					ToastUtil.showToast("该订单已是挂账订单");
					return;
				}

				if (projects.size() == 0 && products.size() == 0) {
					ToastUtil.showToast("请选择服务或产品");
					return;
				}

				// When the AccountPrefs flag equals 1, every service item must have status 2
				// before the order can go on credit. One unfinished item stops the request.
				if (AccountPrefs.getIsWg() == 1 && projects.size() > 0) {
					//是否需要检查完工率
					for (OrderProjectObj obj : projects) {
						if (obj.getS_status() != 2) {
							ToastUtil.showToast("有服务项目未完成");
							return;
						}
					}
				}

				String token = AccountPrefs.getUserToken();
				long timestamp = System.currentTimeMillis() / 1000;
				String sign = AccountPrefs.encodeLong(timestamp);

				// On success onPayCompleted closes this screen.
				apiService.creditOrder(orderId, token, timestamp, sign)
						.compose(SchedulerTransformers.ioToMainThread())
						.subscribe(
								baseResponse -> onPayCompleted(baseResponse),
								throwable -> {
									throwable.printStackTrace();
								});

				break;
			}

			case R.id.tv_pass_entry: {
				// Checkout repeats the empty-order and completion checks but not the credit-status
				// check.
				if (projects.size() == 0 && products.size() == 0) {
					ToastUtil.showToast("请选择服务或产品");
					return;
				}

				if (AccountPrefs.getIsWg() == 1 && projects.size() > 0) {
					//是否需要检查完工率
					for (OrderProjectObj obj : projects) {
						if (obj.getS_status() != 2) {
							ToastUtil.showToast("有服务项目未完成");
							return;
						}
					}
				}

				// Products with kcount below 0 are collected. If any exist, a dialog lists them
				// one "name-xinghao" per line and checkout stops; the user must restock first and
				// check out again. Example: kcount -1 on one product blocks checkout.
				if (products.size() > 0) {
					//检查产品库存
					final List<Integer> productIds = new ArrayList<>();
					final List<String> productNames = new ArrayList<>();
					final List<Integer> orderProductIds = new ArrayList<>();

					String productStr = "";
					for (OrderProductObj obj : products) {
						if (obj.getKcount() < 0) {
							productNames.add(obj.getProduct_name() + "-" + obj.getXinghao());
							productIds.add(obj.getProduct_id());
							orderProductIds.add(obj.getId());
							productStr += obj.getProduct_name() + "-" + obj.getXinghao() + "\n";
						}
					}

					if (productIds.size() > 0) {
						//有库存不足的产品

						final StandardDialog dialog = StandardDialog.newInstance();

						dialog.setTitle("以下产品库存不足");
						dialog.setMessage(productStr);

						dialog.setNegativeButton("取消", v -> dialog.dismiss());

						dialog.setPositiveButton("快速入库", v -> {
							dialog.dismiss();

							String token = AccountPrefs.getUserToken();
							long timestamp = System.currentTimeMillis() / 1000;
							String sign = AccountPrefs.encodeLong(timestamp);

							// Sends the short product ids. On success, the purchase stock-in
							// screen opens with the returned data and the matching order-product
							// ids; an unsuccessful response is ignored silently.
							apiService.quickStockIn(productIds, token, timestamp, sign)
									.compose(SchedulerTransformers.ioToMainThread())
									.subscribe(
											ksrkResponse -> {
												if (ksrkResponse.success()) {
													CaiGouRuKuDetailActivity.start(OrderDetailActivity.this, ksrkResponse.getData(), orderProductIds);
												}
											},
											throwable -> {
												throwable.printStackTrace();
											}
									);
						});

						dialog.show(getSupportFragmentManager(), "");

						return;
					}
				}

				String token = AccountPrefs.getUserToken();
				long timestamp = System.currentTimeMillis() / 1000;
				String sign = AccountPrefs.encodeLong(timestamp);

				// Only here does a network error also show a toast asking the user to retry.
				apiService.checkoutOrder(orderId, token, timestamp, sign)
						.compose(SchedulerTransformers.ioToMainThread())
						.subscribe(
								baseResponse -> onCheckoutCompleted(baseResponse),
								throwable -> {
									throwable.printStackTrace();
									ToastUtil.showToast("结账失败，请检查网络后重试");
								});
				break;
			}

			case R.id.ll_carinfo:
				//编辑车辆信息
				EditCarInfoActivity.start(this, carInfo, cardInfo != null);
				break;

			case R.id.iv_refresh:
				refreshOrder();

				// Rotates the refresh icon 0 to 270 and back over two seconds. The animation is
				// purely visual and is not tied to when the reload finishes.
				ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 270, 0).setDuration(2000).start();
				break;

			case R.id.rl_taocan:
				// The package and card screens need a card id, so taps do nothing while the order
				// has no card.
				if (cardInfo != null)
					SelectTaoCanActivity.start(this, orderId, cardInfo.getId());
				break;

			case R.id.rl_vip_card:
				if (cardInfo != null)
					VipDetailActivity.start(this, cardInfo.getId());
				break;

			case R.id.tv_toubao: {
				// The insurance site needs a stored account; without a name and password a toast
				// points the user to the binding menu.
				String name = AccountPrefs.getToubaoUsername();
				String psw = AccountPrefs.getToubaoPsw();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
					ToastUtil.showToast("尚未绑定投保账号，更多->绑定投保账号");
					return;
				}
				long time = System.currentTimeMillis() / 1000;
				String PlateNumber = carNum;
				String Name = ownerName;
				// The key concatenates plate, owner name, password, seconds timestamp, account
				// name and a fixed suffix, in that order, and is then signed by SignUtil. The same
				// time value goes into the URL so both sides can rebuild the key.
				String key = PlateNumber + Name + psw + time + name + "SIGN_SALT_PLACEHOLDER";
				key = SignUtil.sign(key);

				// Each free-text value is URL-encoded with Uri.encode. The time and the signed key
				// are appended as they are.
				WebViewActivity.launch(OrderDetailActivity.this, "https://wx.carshop.example/App/Index/index/?u=" + Uri.encode(name) + "&p=" + Uri.encode(psw) + "&t=" + time + "&k=" + key
						+ "&n=" + Uri.encode(Name)
						+ "&l=" + Uri.encode(PlateNumber));
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Shows the server message, and closes the screen only when the credit request succeeded.
	 */
	private void onPayCompleted(BaseResponse baseResponse) {
		ToastUtil.showToast(baseResponse.getMsg());
		if (baseResponse.success()) {
			finish();
		}
	}

	/**
	 * Shows the server message, and closes the screen only when checkout succeeded.
	 */
	private void onCheckoutCompleted(BaseResponse baseResponse) {
		ToastUtil.showToast(baseResponse.getMsg());
		if (baseResponse.success()) {
			finish();
		}
	}

	/**
	 * Shows a loading message and fetches the full order. A successful or failed response both end
	 * up hiding the loader: showOrderInfo hides it first, and the error path hides it directly.
	 */
	private void refreshOrder() {
		String userToken = AccountPrefs.getUserToken();
		long timestamp = System.currentTimeMillis() / 1000;
		String sign = AccountPrefs.encodeLong(timestamp);

		showLoadingMessage(getString(R.string.load_tips));

		apiService.getOrderInfo(orderId, userToken, timestamp, sign)
				.compose(SchedulerTransformers.ioToMainThread())
				.subscribe(
						orderInfoResponse -> {
							showOrderInfo(orderInfoResponse);
						},
						throwable -> {
							throwable.printStackTrace();
							hideLoading();
						}
				);
	}

	/**
	 * Hides the loader before checking success, so an unsuccessful response just leaves the screen
	 * as it was. On success, every field the adapters read is replaced before they are notified.
	 */
	private void showOrderInfo(OrderInfoResponse response) {
		hideLoading();

		if (response.success()) {
			OrderInfoObj orderInfoObj = response.getData();

			carInfo = orderInfoObj.getCar();
			cardInfo = orderInfoObj.getCard();
			orderInfo = orderInfoObj.getOrder();
			projects = orderInfoObj.getProject();
			products = orderInfoObj.getProduct();
			payments = orderInfoObj.getPay();

			// bind_wx equal to 1 shows the source icon; any other value hides it.
			if (orderInfoObj.getBind_wx() == 1) {
				fromIcon.setVisibility(View.VISIBLE);
			}
			else {
				fromIcon.setVisibility(View.GONE);
			}

			if (orderInfo != null) {
				shouldPayText.setText("应付总计" + orderInfo.getY_price() + "元");
				payedText.setText("已付总计" + orderInfo.getR_price() + "元");
				titleText.setText("订单ID：" + orderInfo.getOrder_sn());
				levelText.setText(orderInfo.getVip_type_name());
				// A vip_type_id of 0 means the order has no member level, so the card block is
				// hidden (INVISIBLE keeps its space).
				if (orderInfo.getVip_type_id() == 0) {
					cardLayout.setVisibility(View.INVISIBLE);
					hasVip = false;
				}
				else {
					cardLayout.setVisibility(View.VISIBLE);
					hasVip = true;
				}

				// A paid or credited order loses its add-service and add-product icons.
				if (orderInfo.getPay_status() != 0) {
					addServiceIcon.setVisibility(View.GONE);
					addProductIcon.setVisibility(View.GONE);
				}
			}

			// Card fields are written only when a card exists, so with no card the old text stays
			// in the hidden card block.
			if (cardInfo != null) {
				nameText.setText(cardInfo.getUser_name());
				cardNumText.setText(cardInfo.getCard_num());
				timesText.setText(cardInfo.getXf_num() + "次");
				priceText.setText("￥" + cardInfo.getPrice());
			}

			if (carInfo != null) {
				carId = carInfo.getId();
				brand = carInfo.getBrand();

				mobile = carInfo.getMobile();

				// ownerName is kept for the insurance link as well as shown in the view.
				ownerName = carInfo.getReal_name();
				ownerText.setText(carInfo.getReal_name());
				phoneText.setText(carInfo.getMobile());
				brandText.setText(carInfo.getBrand());

				typeText.setText(carInfo.getXinghaoString());
				if (!TextUtils.isEmpty(carInfo.getColor())) {
					// The stored color must be a string Color.parseColor accepts, such as
					// "#FF0000".
					colorView.setBackgroundColor(Color.parseColor(carInfo.getColor()));
				}

				tipsText.setText(carInfo.getRemark());

				// Temporary plates ("临牌") get no insurance button. For other cars the expiry line
				// appears when an insurance date exists and fewer than 91 days remain. Example: 30
				// gives "保险即将到期:30天", and 0 or less gives the expired text.
				if (!"临牌".equals(carNum)) {
					insuranceText.setVisibility(View.VISIBLE);
					if (!carInfo.getBx_time_str().isEmpty() && carInfo.getExp_date() < 91) {
						expDateText.setVisibility(View.VISIBLE);

						if (carInfo.getExp_date() < 1) {
							expDateText.setText("保险已到期:");
						}
						else {
							expDateText.setText("保险即将到期:" + carInfo.getExp_date() + "天");
						}
					}
				}
			}

			// Each section shows its "add" text when empty, or its list when not.
			// notifyDataSetChanged is required because the adapters' backing lists were just
			// replaced.
			if (projects.size() > 0) {
				addServiceText.setVisibility(View.GONE);
				serviceList.setVisibility(View.VISIBLE);

				if (serviceAdapter != null) {
					serviceAdapter.notifyDataSetChanged();
				}
			}
			else {
				addServiceText.setVisibility(View.VISIBLE);
				serviceList.setVisibility(View.GONE);
			}

			if (products.size() > 0) {
				addProductText.setVisibility(View.GONE);
				productList.setVisibility(View.VISIBLE);

				if (productAdapter != null) {
					productAdapter.notifyDataSetChanged();
				}
			}
			else {
				addProductText.setVisibility(View.VISIBLE);
				productList.setVisibility(View.GONE);
			}

			if (payments.size() > 0) {
				payList.setVisibility(View.VISIBLE);

				if (payAdapter != null) {
					payAdapter.notifyDataSetChanged();
				}
			}
			else {
				payList.setVisibility(View.GONE);
			}

			// Reloads coupons after every successful order load, so they follow the card currently
			// bound to the order.
			loadVipCardInfo();
		}
	}


	//选择会员卡后确认绑定方式：仅此一次或永久绑定
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Any non-null result is treated as a chosen card from the bind-member screen. A cancelled
		// pick that returns no data does nothing.
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) return;

		final int cardId = data.getIntExtra("card_id", 0);
		String cardName = data.getStringExtra("card_name");
		String cardNum = data.getStringExtra("card_num");

		final StandardDialog dialog = StandardDialog.newInstance();
		// carNum here is the field (the car plate), while the local cardNum is the card number
		// from the result.
		dialog.setTitle("是否将 " + carNum + " 永久綁定至 " + cardNum + "(" + cardName + ") ?");
		// "仅此一次" (this time only) sends bind mode 0 and "永久绑定" (permanent) sends 1. Either way the
		// order is reloaded on success.
		dialog.setNegativeButton("仅此一次", view -> {
			dialog.dismiss();
			String token = AccountPrefs.getUserToken();
			long timestamp = System.currentTimeMillis() / 1000;
			String sign = AccountPrefs.encodeLong(timestamp);

			apiService.bindOrderCard(0, orderId, cardId, token, timestamp, sign)
					.compose(SchedulerTransformers.ioToMainThread())
					.subscribe(
							(BaseResponse response) -> {
								ToastUtil.showToast(response.getMsg());
								if (response.success()) {
									refreshOrder();
								}
							},
							throwable -> {
								throwable.printStackTrace();
							});
		});

		dialog.setPositiveButton("永久绑定", view -> {
			dialog.dismiss();
			String token = AccountPrefs.getUserToken();
			long timestamp = System.currentTimeMillis() / 1000;
			String sign = AccountPrefs.encodeLong(timestamp);

			apiService.bindOrderCard(1, orderId, cardId, token, timestamp, sign)
					.compose(SchedulerTransformers.ioToMainThread())
					.subscribe(
							baseResponse -> {
								ToastUtil.showToast(baseResponse.getMsg());
								if (baseResponse.success()) {
									refreshOrder();
								}
							},
							throwable -> {
								throwable.printStackTrace();
							});
		});

		dialog.show(getSupportFragmentManager(), "");
	}


	//获取所有支付方式
	private void loadPayTypes() {
		// Clears both lists and refills them when the response arrives. It is called only from
		// onCreate.
		payTypes.clear();
		payTypeNames.clear();

		String userToken = AccountPrefs.getUserToken();
		long timestamp = System.currentTimeMillis() / 1000;
		String sign = AccountPrefs.encodeLong(timestamp);

		apiService.getPayTypes(userToken, timestamp, sign)
				.compose(SchedulerTransformers.ioToMainThread())
				.subscribe(
						(PayTypeResponse response) -> {
							if (!response.success()) return;
							List<PayType> list = response.getData();
							for (PayType type : list) {
								// The purchased-package type is left out of the list built here.
								if ("已购套餐".equals(type.getName())) continue;
								payTypes.add(type);
								payTypeNames.add(type.getName());
							}
						},
						throwable -> throwable.printStackTrace());
	}


	//获取该车牌已购套餐
	private void loadTaoCans() {
		// Looks up packages by the car plate. It runs from onCreate, after a coupon or package
		// payment succeeds, and before a coupon payment is deleted.
		String userToken = AccountPrefs.getUserToken();
		long timestamp = System.currentTimeMillis() / 1000;
		String sign = AccountPrefs.encodeLong(timestamp);
		apiService.getTaoCanList(carNum, userToken, timestamp, sign)
				.compose(SchedulerTransformers.ioToMainThread())
				.subscribe(
						(TaocanListResponse response) -> showTaoCans(response),
						throwable -> {
							throwable.printStackTrace();
						}
				);
	}

	private void showTaoCans(TaocanListResponse response) {
		// The package row is visible only when at least one package exists. An unsuccessful
		// response leaves both the list and the row unchanged.
		if (response.success()) {
			taoCanList = response.getData();
			if (taoCanList.size() > 0) {
				taoCanLayout.setVisibility(View.VISIBLE);
			}
			else {
				taoCanLayout.setVisibility(View.GONE);
			}
		}
	}

	private void loadVipCardInfo() {
		// With no card on the order, no request is made and coupons keeps whatever it held before.
		if (cardInfo == null) return;

		String userToken = AccountPrefs.getUserToken();
		long timestamp = System.currentTimeMillis() / 1000;
		String sign = AccountPrefs.encodeLong(timestamp);

		apiService.getCouponList(cardInfo.getId(), userToken, timestamp, sign)
				.compose(SchedulerTransformers.ioToMainThread())
				.subscribe(
						(MyCouponListResponse response) -> loadCoupons(response),
						throwable -> {
							throwable.printStackTrace();
						}
				);
	}

	private void loadCoupons(MyCouponListResponse response) {
		// Replaces the whole coupon list only on success.
		if (response.success()) {
			coupons = response.getData();
		}
	}

	private void bindViews() {
		// Views that never change are kept as locals and only get this activity as their click
		// listener. Views that showOrderInfo updates are stored in fields.
		ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);      //订单标题
		backIcon.setOnClickListener(this);

		ImageView menuIcon = (ImageView) findViewById(R.id.iv_menu);      //更多
		menuIcon.setOnClickListener(this);

		refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
		refreshIcon.setOnClickListener(this);

		levelText = (TextView) findViewById(R.id.tv_level);      //等级

		fromIcon = (ImageView) findViewById(R.id.iv_from);

		carNumText = (TextView) findViewById(R.id.tv_car_num);      //车牌号

		nameText = (TextView) findViewById(R.id.tv_name);
		cardNumText = (TextView) findViewById(R.id.tv_card_num);      //卡号
		priceText = (TextView) findViewById(R.id.tv_price);
		timesText = (TextView) findViewById(R.id.tv_times);

		ownerText = (TextView) findViewById(R.id.tv_carinfo_owner);      //车主
		phoneText = (TextView) findViewById(R.id.tv_carinfo_phone);      //手机号码
		brandText = (TextView) findViewById(R.id.tv_carinfo_brand);      //车辆品牌
		typeText = (TextView) findViewById(R.id.tv_carinfo_type);      //型号
		colorView = findViewById(R.id.view_color);      //颜色
		tipsText = (TextView) findViewById(R.id.tv_tips);
		LinearLayout carLayout = (LinearLayout) findViewById(R.id.ll_carinfo);
		carLayout.setOnClickListener(this);
		cardLayout = (LinearLayout) findViewById(R.id.ll_card);
		taoCanLayout = (RelativeLayout) findViewById(R.id.rl_taocan);
		taoCanLayout.setOnClickListener(this);
		taoCanNameText = (TextView) findViewById(R.id.tv_taocan_name);      //套餐名称


		addServiceIcon = (ImageView) findViewById(R.id.iv_add_service);      //服务+按钮
		addServiceIcon.setOnClickListener(this);

		addProductIcon = (ImageView) findViewById(R.id.iv_add_product);      //产品+按钮
		addProductIcon.setOnClickListener(this);

		ImageView addPayIcon = (ImageView) findViewById(R.id.iv_add_payitem);      //支付记录+按钮
		addPayIcon.setOnClickListener(this);

		serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
		productLayout = (RelativeLayout) findViewById(R.id.rl_product);

		addServiceText = (TextView) findViewById(R.id.tv_add_service);      //+服务
		addServiceText.setOnClickListener(this);

		addProductText = (TextView) findViewById(R.id.tv_add_product);      //+产品
		addProductText.setOnClickListener(this);

		serviceList = (RecyclerView) findViewById(R.id.rv_service);      //服务展示
		productList = (RecyclerView) findViewById(R.id.rv_product);      //产品展示
		payList = (RecyclerView) findViewById(R.id.rv_payitem);      //支付记录

		favourText = (TextView) findViewById(R.id.tv_favour);      //优惠金额
		shouldPayText = (TextView) findViewById(R.id.tv_should_pay);      //应付总计
		payedText = (TextView) findViewById(R.id.tv_payed);      //已付总计

		// tv6 is the credit button and tv7 is the checkout button; onClick handles both by their
		// ids.
		TextView tv6 = (TextView) findViewById(R.id.tv_credit);      //赊账按钮
		tv6.setOnClickListener(this);
		TextView tv7 = (TextView) findViewById(R.id.tv_pass_entry);      //结账按钮
		tv7.setOnClickListener(this);
		expDateText = (TextView) findViewById(R.id.tv_exp_date);      //保险到期提示
		insuranceText = (TextView) findViewById(R.id.tv_toubao);
		insuranceText.setOnClickListener(this);

		RelativeLayout vipCardLayout = (RelativeLayout) findViewById(R.id.rl_vip_card);
		vipCardLayout.setOnClickListener(this);

		// Shows the plate passed in the intent right away, before the order has loaded.
		carNumText.setText(carNum);
	}

	private void showPayTypeDialog() {
		// Lets the user choose from payTypes, then opens one of three follow-up dialogs depending
		// on the chosen type's name.
		final PayTypeDialog3 dialog = PayTypeDialog3.newInstance();
		dialog.setPayTypes(payTypes);

		dialog.setSelectListener(new PayTypeCallback() {

			@Override
			public void onPayTypeSelected(final PayType payType) {
				dialog.dismiss();

				// Coupon payments need at least one coupon loaded for the member card.
				if (payType.getName().equals("优惠券")) {
					if (coupons.size() == 0) {
						ToastUtil.showToast("没有优惠券");
						return;
					}

					// This local dialog shadows the outer pay-type dialog, which was already
					// dismissed above.
					final CouponSelectDialog dialog = CouponSelectDialog.newInstance();

					dialog.setPayText(payType.getName());
					dialog.setCoupons(coupons);
					dialog.setConfirmClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							String money = dialog.getSelectedPrice();
							if (TextUtils.isEmpty(money)) {
								ToastUtil.showToast("请输入金额");
								return;
							}

							String remark = dialog.getRemark();
							int payTypeId = dialog.getSelectedCouponId();
							String userToken = AccountPrefs.getUserToken();
							long timestamp = System.currentTimeMillis() / 1000;
							String sign = AccountPrefs.encodeLong(timestamp);
							// For a coupon, the selected coupon id goes in the fourth argument and
							// the flag after the remark is 0, with empty package fields. On
							// success both the order and the package list are reloaded.
							apiService.addOrderPay(orderId, payType.getId(), money, payTypeId, remark, 0,
									0, "", 0,
									userToken, timestamp, sign)
									.compose(SchedulerTransformers.ioToMainThread())
									.subscribe(
											baseResponse -> {
												ToastUtil.showToast(baseResponse.getMsg());
												if (baseResponse.success()) {
													refreshOrder();
													loadTaoCans();
												}
											},
											throwable -> {
												throwable.printStackTrace();
											}
									);
						}
					});

					dialog.show(getSupportFragmentManager(), "");

				}
				else if (payType.getName().equals("已购套餐")) {
					// Package payments pass flag 1 along with the selected package's type, name
					// and id. The amount is taken from the selection without an empty check.
					if (taoCanList.size() == 0) {
						ToastUtil.showToast("没有已购套餐");
						return;
					}

					final MealSelectDialog dialog = MealSelectDialog.newInstance();

					dialog.setPayText(payType.getName());
					dialog.setTaoCans(taoCanList);
					dialog.setConfirmClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							String money = dialog.getSelectedPrice();
							String remark = dialog.getRemark();
							int payTypeId = dialog.getSelectedId();
							String tr_name = dialog.getSelectedName();
							int tr_type = dialog.getSelectedType();

							String userToken = AccountPrefs.getUserToken();
							long timestamp = System.currentTimeMillis() / 1000;
							String sign = AccountPrefs.encodeLong(timestamp);
							apiService.addOrderPay(orderId, payType.getId(), money, 0, remark, 1,
									tr_type, tr_name, payTypeId, userToken, timestamp, sign)
									.compose(SchedulerTransformers.ioToMainThread())
									.subscribe(
											baseResponse -> {
												ToastUtil.showToast(baseResponse.getMsg());
												if (baseResponse.success()) {
													refreshOrder();
													loadTaoCans();
												}
											},
											throwable -> {
												throwable.printStackTrace();
											}
									);
						}
					});

					dialog.show(getSupportFragmentManager(), "");

				}
				else {
					// Any other pay type opens a plain amount dialog.
					final OrderPayDialog dialog = OrderPayDialog.newInstance();
					dialog.setPayText(payType.getName());
					// Prefills the amount with the order's c_price.
					dialog.setMoneyText(orderInfo.getC_price());
					dialog.setConfirmClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String money = dialog.getMoney();
							// Rejects an empty amount or the exact text "0" and leaves the dialog
							// open for correction.
							if (TextUtils.isEmpty(money) || money.equals("0")) {
								ToastUtil.showToast("请检查付款金额");
								return;
							}

							String remark = dialog.getRemark();
							String userToken = AccountPrefs.getUserToken();
							long timestamp = System.currentTimeMillis() / 1000;
							String sign = AccountPrefs.encodeLong(timestamp);
							apiService.addOrderPay(orderId, payType.getId(), money, 0, remark, 0,
									0, "", 0,
									userToken, timestamp, sign)
									.compose(SchedulerTransformers.ioToMainThread())
									.subscribe(
											baseResponse -> {
												ToastUtil.showToast(baseResponse.getMsg());
												if (baseResponse.success()) {
													refreshOrder();
												}
											},
											throwable -> {
												throwable.printStackTrace();
											}
									);

							// Dismissed only after the request has been sent, without waiting for
							// its result.
							dialog.dismiss();
						}
					});
					dialog.show(getSupportFragmentManager(), "");
				}
			}
		});

		// Shows the type picker. The follow-up dialogs are created only from its selection
		// callback.
		dialog.show(getSupportFragmentManager(), "");
	}


}
