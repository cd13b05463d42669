/*
 * Lists purchase-on-account orders so the user can pick some and repay them. On create it fetches
 * payment types and orders as two independent requests. The order response fills the list. Every
 * selection change, from a row tap or the select-all button, goes through updateSelection, which
 * rebuilds the chosen ids, the count and the total and redraws the list. Confirming opens a
 * payment-type dialog and then a price dialog showing the current total text. Only that second
 * confirmation sends the repay request with the selected ids, and a successful response closes the
 * screen.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CaiGouGuaZhangObj;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.response.CaiGouGuaZhangListResponse;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.OrderPriceDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.util.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//选择采购挂帐单
public class SelectCaiGouGuaZhangDanActivity extends BaseAppCompatActivity implements OnClickListener {

	/**
	 * Launches the screen with no extras, so everything it shows comes from its own two requests.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, SelectCaiGouGuaZhangDanActivity.class);
		context.startActivity(intent);
	}
	/**
	 * selectedOrders, selectedIds and totalPrice are rebuilt together by updateSelection and
	 * must stay in step. selectedIds is the list that gets submitted.
	 */
	private List<CaiGouGuaZhangObj> selectedOrders = new ArrayList<CaiGouGuaZhangObj>();
	private RecyclerView recyclerView;
	private TextView emptyView, priceView, numView;
	/**
	 * Null until the first successful order response. The select-all handler checks for null, and
	 * row taps only exist once orders are bound.
	 */
	private List<CaiGouGuaZhangObj> orders;
	private OrderAdapter adapter;
	/**
	 * Mirrors the BigDecimal sum computed in updateSelection as a double. The price dialog reads
	 * the label text, not this field.
	 */
	private Double totalPrice;
	private List<Integer> selectedIds = new ArrayList<Integer>();
	private List<PayType> payTypes = new ArrayList<PayType>();
	/**
	 * Tracks whether every order is selected. updateSelection recomputes it after each change,
	 * so the select-all button flips from the actual state.
	 */
	private boolean allSelected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guazhangdan_huankuan);
		// Views and the adapter are created before the requests go out, so the main-thread
		// handlers can touch them when responses arrive.
		initViews();
		loadPayTypes();
		loadOrders();
	}

	private void loadPayTypes() {
		String user_token = AccountPrefs.getUserToken();
		// Timestamp in seconds, passed to AccountPrefs.encodeLong for the sign. Each request
		// builds its own token, timestamp and sign triple right before sending.
		long timestamp = System.currentTimeMillis() / 1000;
		String sign = AccountPrefs.encodeLong(timestamp);
		apiService.getPayTypeList(user_token, timestamp, sign)
				.compose(SchedulerTransformers.<PayTypeResponse>ioToMainThread())
				.subscribe(result -> handlePayTypesResponse(result), error -> logError(error));
	}

	private void loadOrders() {
		String user_token = AccountPrefs.getUserToken();
		long timestamp = System.currentTimeMillis() / 1000;
		String sign = AccountPrefs.encodeLong(timestamp);
		// Failures are only printed, which leaves the list empty and orders null.
		apiService.getCaiGouGuaZang("", user_token, timestamp, sign)
				.compose(SchedulerTransformers.<CaiGouGuaZhangListResponse>ioToMainThread())
				.subscribe(result -> handleOrdersResponse(result), error -> logFailure(error));
	}

	private void initViews() {
		ImageView back = (ImageView) findViewById(R.id.iv_back);
		TextView title = (TextView) findViewById(R.id.tv_title);
		TextView selectAll = (TextView) findViewById(R.id.tv_all);
		TextView ensure = (TextView) findViewById(R.id.tv_ensure);
		recyclerView = (RecyclerView) findViewById(R.id.recycleview);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		priceView = (TextView) findViewById(R.id.tv_price);
		numView = (TextView) findViewById(R.id.tv_num);
		title.setText("采购挂帐还款");
		back.setOnClickListener(this);
		selectAll.setOnClickListener(this);
		ensure.setOnClickListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new OrderAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_all:
				// Until orders load there is nothing to toggle, and updateSelection would iterate
				// a null list.
				if (orders == null) {
					break;
				}
				// The flip starts from the state updateSelection last computed. With 3 orders of
				// which 2 are selected, allSelected is false, so a tap selects all three. With all
				// 3 selected, a tap clears them.
				allSelected = !allSelected;
				if (allSelected) {
					for (CaiGouGuaZhangObj order : orders) {
						order.setSelect(true);
					}
				} else {
					for (CaiGouGuaZhangObj order : orders) {
						order.setSelect(false);
					}
				}
				updateSelection();
				break;
			case R.id.tv_ensure:
				// Submission needs at least one selected order. selectedIds is filled only by
				// updateSelection.
				if (selectedIds.size() == 0) {
					ToastUtil.showToast("请选择采购挂账单");
				} else {
					// Two dialogs are chained: the payment type chosen here is captured for the
					// price dialog, and only that dialog's confirm button sends the request.
					final PayTypeDialog3 payDialog = PayTypeDialog3.newInstance();
					payDialog.setPayTypes(payTypes);
					payDialog.setSelectListener(new PayTypeCallback() {

						@Override
						public void onPayTypeSelected(PayType payType) {
							payDialog.dismiss();
							final OrderPriceDialog priceDialog = OrderPriceDialog.newInstance();
							priceDialog.setPayText(payType.getName());
							// Shows the label text as rendered, for example "0.3元", rather than
							// recomputing the total.
							priceDialog.setPriceText(priceView.getText().toString());
							priceDialog.setConfirmClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									priceDialog.dismiss();
									String user_token = AccountPrefs.getUserToken();
									long timestamp = System.currentTimeMillis() / 1000;
									String sign = AccountPrefs.encodeLong(timestamp);
									// Sends the selectedIds list as it stands when confirm is
									// pressed, together with the id of the payment type picked in
									// the first dialog.
									apiService.repayCaiGouGuaZhang(selectedIds, payType.getId(), user_token, timestamp, sign)
											.compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
											.subscribe(result -> handleSubmitResponse(result),
													error -> {
														logError(error);
														ToastUtil.showToast("网络错误，还款失败");
													});
								}

								private void handleSubmitResponse(BaseResponse result) {
									ToastUtil.showToast(result.getMsg());
									// The server message is toasted for both outcomes, but only
									// success closes the screen.
									if (result.success()) {
										finish();
									}
								}
							});
							priceDialog.show(getSupportFragmentManager(), "");
						}
					});
					payDialog.show(getSupportFragmentManager(), "");
				}

				break;
		}
	}

	private void handlePayTypesResponse(PayTypeResponse result) {
		if (result.success()) {
			// On failure the initial empty list stays, so the payment dialog receives an empty
			// list instead of null.
			payTypes = result.getData();
		}
	}

	private void handleOrdersResponse(CaiGouGuaZhangListResponse result) {
		if (null == result)
			return;
		if (result.success()) {
			// The list is replaced wholesale, and each order's own select flag is the only
			// selection state kept.
			orders = result.getData();
			if (orders.size() > 0) {
				emptyView.setVisibility(View.GONE);
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
			// updateSelection, called next, replaces this with the total of the selected orders.
			priceView.setText(result.getTotal_price() + "元");
			updateSelection();
		}
	}

	/**
	 * Rebuilds the selected orders, the selected ids and the total from scratch by scanning every
	 * order's select flag. It then updates the count and price labels and refreshes the whole
	 * list. Callers must have a non-null orders list.
	 */
	public void updateSelection() {
		selectedOrders.clear();
		selectedIds.clear();
		totalPrice = 0.0d;
		BigDecimal sum = BigDecimal.ZERO;
		for (CaiGouGuaZhangObj order : orders) {
			if (order.isSelect()) {
				selectedOrders.add(order);
				selectedIds.add(order.getId());
				// Summing with BigDecimal avoids binary drift. Prices 0.1 and 0.2 give 0.3 and
				// show "0.3元", whereas adding doubles gives 0.30000000000000004.
				sum = sum.add(BigDecimal.valueOf(Double.valueOf(order.getG_price())));
			}
		}
		totalPrice = sum.doubleValue();
		// An empty order list counts as all selected, since 0 == 0. The next select-all tap
		// therefore flips it to false and clears nothing.
		allSelected = selectedOrders.size() == orders.size();
		numView.setText(selectedOrders.size() + "");
		priceView.setText(totalPrice + "元");
		// Refreshes every row so each select icon matches its order's flag, including after
		// select-all.
		adapter.notifyDataSetChanged();
	}

	class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			// Reports zero rows before the first load, when orders is still null.
			return orders != null ? orders.size() : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final OrderViewHolder viewHolder = (OrderViewHolder) holder;
			final CaiGouGuaZhangObj order = orders.get(position);
			// Row title is the name followed by the add time formatted as year-month-day
			// hour:minute.
			viewHolder.nameView.setText(order.getS_name() + "(" + DateUtil.formatTime(order.getAddtime(), "yyyy-MM-dd HH:mm") + ")");
			viewHolder.priceView.setText(order.getG_price()+"元");
			viewHolder.selectIcon.setSelected(order.isSelect());
			viewHolder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the order captured at bind time, then recomputes all totals.
					// Rebinding replaces this listener for recycled rows.
					order.setSelect(!order.isSelect());
					updateSelection();
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so the item layout's own root layout parameters are not
			// applied.
			View view = View.inflate(SelectCaiGouGuaZhangDanActivity.this, R.layout.item_guazhang_huankuan, null);
			return new OrderViewHolder(view);
		}

		class OrderViewHolder extends RecyclerView.ViewHolder {

			ImageView selectIcon;
			TextView priceView, nameView;

			public OrderViewHolder(View view) {
				super(view);
				selectIcon = (ImageView) view.findViewById(R.id.iv_select);
				nameView = (TextView) view.findViewById(R.id.tv_name);
				priceView = (TextView) view.findViewById(R.id.tv_price);
			}

		}
	}

	private static void logError(Throwable e) {
		e.printStackTrace();
	}

	private static void logFailure(Throwable e) {
		e.printStackTrace();
	}
}
