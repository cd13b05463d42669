/*
 * Shows a paged list of orders, lets the user tick rows, and submits the ticked order ids for
 * repayment with a chosen pay type. Each row's isSelect flag is the only source of selection;
 * updateSelection derives the selected lists, the ticked total, the all-ticked state and the count
 * and price labels from those flags after every change. Scrolling to the last row while idle asks
 * for the next page, with the loading and hasMore flags guarding against duplicate or useless
 * requests. Submitting chains two dialogs (pay type, then price confirmation) before sending the
 * repay request, and the screen closes only when the server reports success.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderItem;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.response.OrderListResponse;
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

public class SelectGuaZhangOrderActivity extends BaseAppCompatActivity implements View.OnClickListener {


    /**
     * Opens the screen with no extras, so all data comes from the server.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectGuaZhangOrderActivity.class));
    }

    /**
     * Pages are appended here and the list is cleared only when page 1 is requested, so it holds
     * every page loaded so far.
     */
    private List<OrderItem> orderItems = new ArrayList<>();
    /**
     * selectedItems and selectedIds are rebuilt from the isSelect flags by updateSelection and
     * not edited anywhere else.
     */
    private List<OrderItem> selectedItems = new ArrayList<>();
    private List<Integer> selectedIds = new ArrayList<>();

    /**
     * Holds only pay types that are unlocked and have check_type 0, and is handed to the pay type
     * dialog when the user confirms.
     */
    private List<PayType> payTypes = new ArrayList<>();
    /**
     * Starts true and is reset by updateSelection; it is also true when there are no rows, because
     * zero ticked equals zero rows.
     */
    private boolean allSelected = true;

    private RecyclerView recyclerView;
    private TextView emptyView;

    private TextView priceView;
    private TextView numView;

    /**
     * Sum of the ticked rows' G_price as set by updateSelection; it is used only to fill
     * priceView.
     */
    private Double total_o_price;

    /**
     * The paging state of this instance.
     */
    private int page = 1;
    /**
     * Refreshed on every scroll event and compared with the item count when scrolling stops.
     */
    private int lastVisiblePosition = 0;
    private boolean hasMore = false;
    /**
     * True from the moment a page request is sent until its reply or error arrives, so loadMore
     * cannot send a second request for the same page meanwhile.
     */
    private boolean loading = false;

    private LinearLayoutManager layoutManager;

    /**
     * A null or failed reply leaves the list and paging state as they were. The response total
     * written to priceView is replaced right away by updateSelection with the sum of ticked
     * rows.
     */
    private void onOrderListLoaded(OrderListResponse response) {
        if (response != null && response.success()) {
            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            // Appends rather than replaces, so rows from earlier pages stay in place.
            orderItems.addAll(response.getData());
            if (orderItems.size() > 0) {
                emptyView.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            priceView.setText(response.getT_g_price()+"元");
            updateSelection();
        }
    }

    private OrderAdapter adapter;

    /**
     * A failed reply leaves payTypes empty, because loadPayTypes cleared it before sending the
     * request.
     */
    private void onPayTypesLoaded(@NonNull PayTypeResponse response) {
        if (response.success()) {
            for (PayType payType : response.getData()) {
                if (payType.getIs_lock() == 0 && payType.getCheck_type() == 0) {
                    payTypes.add(payType);
                }
            }
        }
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    private static void logFailure(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Clearing first keeps a repeated load from adding the same pay types twice.
     */
    private void loadPayTypes() {
        payTypes.clear();
        String token = AccountPrefs.getUserToken();
        // The request time is sent in seconds, and the sign is derived from that same value, so
        // both must come from one reading of the clock.
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.getPayTypes(token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onPayTypesLoaded(response),
                        error -> logFailure(error));
    }


    /**
     * On page 1 the old rows are cleared and the adapter refreshed before the request, so stale
     * rows do not stay visible while it runs.
     */
    private void loadOrders() {
        if (page == 1) {
            orderItems.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        loading = true;
        apiService.getOrderList(page, "", 1, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                            loading = false;
                            onOrderListLoaded(response);
                        },
                        error -> {
                            loading = false;
                            // Rolls back the increment made by loadMore, so the next scroll to the
                            // bottom asks for the same page again; for example, if page 2 fails,
                            // page returns to 1 and hasMore is unchanged. Page 1 is never
                            // decremented.
                            if (page > 1) {
                                page--;
                            }
                            logError(error);
                        });
    }

    /**
     * Must run before loadOrders, because the reply handler and updateSelection write to
     * emptyView, priceView, numView and adapter.
     */
    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_all = (TextView) findViewById(R.id.tv_all);
        TextView tv_ensure = (TextView) findViewById(R.id.tv_ensure);

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        priceView = (TextView) findViewById(R.id.tv_price);
        numView = (TextView) findViewById(R.id.tv_num);


        iv_back.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_ensure.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(SelectGuaZhangOrderActivity.this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guazhangdan_huankuan);

        initViews();
        // Needs recyclerView and layoutManager, so it must come after initViews.
        initScrollListener();
        // paging state is static, so start from the first page on every launch
        page = 1;
        loadOrders();
        // Pay types load alongside the orders; the confirm button passes whatever payTypes holds
        // at the moment it is tapped.
        loadPayTypes();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops with the last row visible; for example, with 20
                // rows loaded, lastVisiblePosition 19 gives 19 + 1 == 20 and triggers loadMore.
                // With no rows the count is 0 and it never matches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadMore() {
        // Does nothing while a request is in flight or after the server reported no further pages.
        if(hasMore && !loading){
            page++;
            loadOrders();
        }

    }

    /**
     * Each ticked row's G_price becomes a Double and is added as a BigDecimal, so prices 0.1 and
     * 0.2 sum to 0.3 instead of the double result 0.30000000000000004.
     */
    public void updateSelection() {
        selectedItems.clear();
        selectedIds.clear();
        BigDecimal sum = BigDecimal.valueOf(0d);
        for (OrderItem orderItem : orderItems) {
            if (orderItem.isSelect()) {
                selectedItems.add(orderItem);
                selectedIds.add(orderItem.getId());
                sum = sum.add(BigDecimal.valueOf(Double.valueOf(orderItem.getG_price())));
            }
        }
        total_o_price = sum.doubleValue();
        // For example, 2 ticked out of 3 rows gives false, so the next tap on tv_all ticks every
        // row.
        allSelected = selectedItems.size() == orderItems.size();
        numView.setText(selectedItems.size() + "");
        priceView.setText(total_o_price + "元");
        // Rebinds every row so each selection icon matches its flag after a row tap or a
        // select-all.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                // 全选
                if (allSelected) {
                    for (OrderItem orderItem : orderItems) {
                        orderItem.setSelect(false);
                    }
                    allSelected = false;
                } else {
                    for (OrderItem orderItem : orderItems) {
                        orderItem.setSelect(true);
                    }
                    allSelected = true;
                }
                updateSelection();

                break;
            // Flow: pick a pay type, dismiss that dialog, show the price confirmation, and send
            // the repay request when it is confirmed.
            case R.id.tv_ensure:
                final PayTypeDialog3 dialog = PayTypeDialog3.newInstance();
                dialog.setPayTypes(payTypes);
                dialog.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(PayType payType) {
                        dialog.dismiss();
                        final OrderPriceDialog orderPriceDialog = OrderPriceDialog.newInstance();
                        orderPriceDialog.setPayText(payType.getName());
                        // priceView holds the ticked total formatted by updateSelection, so the
                        // dialog shows the same figure as the screen.
                        orderPriceDialog.setPriceText(priceView.getText().toString());
                        orderPriceDialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                orderPriceDialog.dismiss();

                                String token = AccountPrefs.getUserToken();
                                long time = System.currentTimeMillis() / 1000;
                                String sign = AccountPrefs.encodeLong(time);
                                // selectedIds is read when confirm is tapped, so it reflects the
                                // selection at that moment.
                                apiService.repayOrders(selectedIds, payType.getId(), token, time, sign)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe( response -> onPaid(response),
                                                error -> logError(error));


                            }

                            // The server message is shown whether or not the repayment succeeded;
                            // only success closes the screen.
                            private void onPaid(@NonNull BaseResponse response) {
                                ToastUtil.showToast(response.getMsg());
                                if (response.success()) {
                                    finish();
                                }
                            }

                            // Hides the activity's static logError inside this listener and also
                            // shows a network failure toast.
                            private void logError(Throwable error) {
                                error.printStackTrace();
                                ToastUtil.showToast("还款失败，请检查网络后重试");
                            }
                        });
                        orderPriceDialog.show(getSupportFragmentManager(), "");
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }


    /**
     * Reads orderItems directly, so any change to that list needs a notify call to show up.
     */
    class OrderAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            return orderItems != null ? orderItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

            final OrderItem item = orderItems.get(position);

            // Shows the car number followed by the order's add time in parentheses.
            orderViewHolder.carNumView.setText(item.getCar_num() + "(" + DateUtil.formatTime(item.getAddtime(), "yyyy-MM-dd HH:mm") + ")");
            orderViewHolder.priceView.setText(item.getG_price() + "元");

            // The icon's selected state mirrors the row's flag, so the drawable can show ticked
            // and unticked looks.
            orderViewHolder.selectIcon.setSelected(item.isSelect());

            orderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the shared OrderItem itself, then updateSelection rebuilds
                    // every derived value from the flags.
                    item.setSelect(!item.isSelect());
                    updateSelection();
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SelectGuaZhangOrderActivity.this, R.layout.item_guazhang_huankuan, null);
            OrderViewHolder orderViewHolder = new OrderViewHolder(view);
            return orderViewHolder;
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {
            ImageView selectIcon;
            TextView carNumView;
            TextView priceView;

            public OrderViewHolder(View itemView) {
                super(itemView);
                selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
                carNumView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }
}
