/*
 * Shows the work orders fetched with status argument 1 and opens OrderWgActivity for the tapped
 * one, reusing the activity_workorder_list1 layout. loadOrders runs on every onResume and on the
 * refresh icon, so the list reloads on first display and each time the user comes back.
 * handleResponse swaps the orders reference and switches between the list and the empty label. The
 * adapter reads that field on each call, so after notifyDataSetChanged it shows the new list.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.WorkOrderObj;
import com.zendenor.chedian.support.api.models.response.WorkOrderListResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderList2Activity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageView refreshIcon;
    private TextView emptyText;

    private WorkOrderList2Adapter adapter;
    /**
     * A successful response replaces this list as a whole rather than filling it in place; the
     * adapter reads the field directly.
     */
    private List<WorkOrderObj> orders = new ArrayList<>();
    /**
     * Static launcher that starts this screen with no extras.
     */
    public static void start3(Context context) {
        Intent starter = new Intent(context, WorkOrderList2Activity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_list1);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list whenever the screen returns to
        // the foreground, such as when coming back from OrderWgActivity.
        loadOrders();
    }

    private void initViews() {
        ImageView backIcon = (ImageView) this.findViewById(R.id.iv_back);
        refreshIcon = (ImageView) this.findViewById(R.id.iv_refresh);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycleview);
        emptyText = (TextView) this.findViewById(R.id.tv_empty);

        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkOrderList2Adapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void loadOrders() {
        // Spins the refresh icon from 0 to 270 degrees and back to 0 over 2000 ms on every load,
        // whether onResume or the icon started it.
        ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 270, 0).setDuration(2000).start();
        String nonce = ApiUtils.nonce();
        long ts = System.currentTimeMillis() / 1000;
        String signType = ApiUtils.sign(ts);

        // The loading message is hidden again on both the success path and the error path.
        showLoadingMessage(getString(R.string.load_tips));
        // The first argument, 1, selects which orders this screen lists; WorkOrderList1Activity
        // sends 0 to the same call.
        apiService.getWorkOrders(1,ApiUtils.getToken(), ts, signType)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> handleResponse(response), e -> {
                    hideLoading();
                    logError(e);
                });
    }

    private void handleResponse(WorkOrderListResponse response) {
        // A failed response hides the loader but keeps the previous list and its visibility.
        hideLoading();
        if (response.success()) {
            orders = response.getData();

            // An empty list hides the RecyclerView and shows the empty label; notifyDataSetChanged
            // is only called on the non-empty branch.
            if (orders.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if(adapter!=null)
                adapter.notifyDataSetChanged();
            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_refresh:
                loadOrders();
                break;
        }
    }

    class WorkOrderList2Adapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return orders != null ? orders.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WorkOrderList2ViewHolder wh = (WorkOrderList2ViewHolder) holder;
            final WorkOrderObj order = orders.get(position);
            // An order without a car shows fixed fallback labels in place of plate and brand.
            if (order.getCar() != null) {
                wh.plateText.setText(order.getCar().getCarNumber());
                wh.brandText.setText(order.getCar().getBrand());
            } else {
                wh.plateText.setText("临牌");
                wh.brandText.setText("未知");
            }

            // addtime is shown as year-month-day hour:minute through DateUtil.
            wh.timeText.setText(DateUtil.format(order.getAddtime(), "yyyy-MM-dd HH:mm"));
            wh.titleText.setText(order.getProject_name());
            wh.typeText.setText(order.getStatusString());

            wh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The car number handed on comes from getCar_num, while the row displays
                    // getCarNumber; an order without a car sends the same fallback plate label
                    // shown in the row.
                    String carNumber = order.getCar() != null ? order.getCar().getCar_num() : "临牌";
                    OrderWgActivity.start(WorkOrderList2Activity.this, order.getId(), carNumber, order.getProject_name(), order.getRemark());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(WorkOrderList2Activity.this, R.layout.item_workorder, null);
            return new WorkOrderList2ViewHolder(itemView);
        }

        class WorkOrderList2ViewHolder extends RecyclerView.ViewHolder {
            TextView plateText, brandText, timeText, titleText, typeText;

            public WorkOrderList2ViewHolder(View itemView) {
                super(itemView);
                plateText = (TextView) itemView.findViewById(R.id.tv_car_number);
                brandText = (TextView) itemView.findViewById(R.id.tv_brand);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                titleText = (TextView) itemView.findViewById(R.id.tv_workorder_name);
                typeText = (TextView) itemView.findViewById(R.id.tv_type);
            }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
