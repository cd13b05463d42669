/*
 * Shows a paged list of work orders of one kind, chosen by the "type" extra, and opens a detail
 * screen when an order is tapped. Every onResume and every refresh tap resets to page 1 and
 * reloads. When scrolling stops on the last row, the next page is fetched if the last response
 * reported more. Results accumulate in workOrders, which the adapter reads directly. requestSeq
 * tags each request so only the newest response touches loading and the list, and loading and
 * hasMore together gate loadNextPage.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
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
import com.zendenor.chedian.support.api.models.bean.WorkOrderObj;
import com.zendenor.chedian.support.api.models.response.WorkOrderListResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageView refreshIcon;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    private WorkOrderAdapter adapter;

    /**
     * type 0 opens the "to do" list, and any other value the "in progress" list; the value is also
     * sent to the API and decides which detail screen a tap opens.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, WorkOrderListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private List<WorkOrderObj> workOrders = new ArrayList<>();
    /**
     * Taken from the last successful response; loadNextPage fetches further pages only while it is
     * true.
     */
    private boolean hasMore = false;
    private int page = 1;
    // 0：待作业 其他：作业中
    private int orderType;

    /**
     * Updated on every scroll from the layout manager and compared with the item count once
     * scrolling goes idle.
     */
    private int lastVisiblePosition = 0;

    /**
     * requestSeq increases by one per request. loading is true from the start of the newest
     * request until its response or error arrives.
     */
    private int requestSeq = 0;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_list1);
        orderType = getIntent().getIntExtra("type", 0);
        initViews();
        setupScrollListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume means the list is refreshed from the start after
        // returning from a detail screen.
        page = 1;
        loadWorkOrders();
    }

    private void loadWorkOrders() {
        // A first-page load empties the list and notifies the adapter at once, so old rows vanish
        // before the new data arrives.
        if (page == 1) {
            workOrders.clear();
            adapter.notifyDataSetChanged();
        }
        // Each request keeps its own number. For example, tapping refresh twice gives seq 1 and 2;
        // if the answer to 1 arrives after 2 was sent, 1 != requestSeq and it is ignored.
        final int seq = ++requestSeq;
        loading = true;
        // The refresh icon spins 0 to 270 and back to 0 degrees over 2000 ms, no matter how long
        // the request takes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 270f, 0f);
        animator.setDuration(2000);
        animator.start();
        String devToken = AccountPrefs.getUserToken();
        // The timestamp is sent in seconds, together with a sign derived from it by
        // AccountPrefs.encodeLong.
        long currentTime = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(currentTime);
        showLoadingMessage(getString(R.string.load_tips));
        apiService.getWorkOrders(page, orderType, devToken, currentTime, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    // Stale responses are dropped whole, including hideLoading, so the loading
                    // message stays until the newest request finishes.
                    if (seq == requestSeq) {
                        loading = false;
                        handleResponse(response);
                    }
                }, error -> {
                    if (seq == requestSeq) {
                        loading = false;
                        hideLoading();
                    }
                    logError(error);
                });
    }

    /**
     * Only a successful response changes the list. Its items are appended, since page 1 was
     * already cleared in loadWorkOrders. A failed response only hides the loading message and
     * leaves hasMore and the list as they were.
     */
    private void handleResponse(WorkOrderListResponse response) {
        hideLoading();
        if (response.success()) {
            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            workOrders.addAll(response.getData());
            // The empty view is shown only when no orders are held at all, counting earlier pages.
            if (workOrders.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }


    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        tvTitle.setText(orderType == 0 ? "工单列表(待作业)" : "工单列表(作业中)");
        ivBack.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorkOrderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }


    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling stops with the final row visible; with 20 items,
                // lastVisiblePosition 19 plus one equals the count 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadNextPage() {
        // Skips the load while a request is in flight or when the server reported no further
        // pages, so scrolling cannot stack page requests.
        if (hasMore && !loading) {
            page++;
            loadWorkOrders();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                page = 1;
                loadWorkOrders();
                break;
        }
    }

    /**
     * Binds rows straight from the activity's workOrders list, so every change to that list must
     * be followed by a notify call.
     */
    class WorkOrderAdapter extends RecyclerView.Adapter {

        class WorkOrderViewHolder extends RecyclerView.ViewHolder {

            TextView carNumberView;
            TextView brandView;
            TextView timeView;
            TextView nameView;
            TextView typeView;

            public WorkOrderViewHolder(View itemView) {
                super(itemView);
                carNumberView = (TextView) itemView.findViewById(R.id.tv_car_number);
                brandView = (TextView) itemView.findViewById(R.id.tv_brand);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                nameView = (TextView) itemView.findViewById(R.id.tv_workorder_name);
                typeView = (TextView) itemView.findViewById(R.id.tv_type);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own layout params are not applied
            // against the RecyclerView.
            View itemView = View.inflate(WorkOrderListActivity.this, R.layout.item_workorder, null);
            return new WorkOrderViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return workOrders != null ? workOrders.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WorkOrderViewHolder viewHolder = (WorkOrderViewHolder) holder;
            final WorkOrderObj order = workOrders.get(position);
            // An order without a car shows the fixed "temporary plate" and "unknown" texts instead
            // of a number and brand.
            if (order.getCar() != null) {
                viewHolder.carNumberView.setText(order.getCar().getCarNumber());
                viewHolder.brandView.setText(order.getCar().getBrand());
            } else {
                viewHolder.carNumberView.setText("临牌");
                viewHolder.brandView.setText("未知");
            }
            // addtime is formatted by DateUtil using the pattern yyyy-MM-dd HH:mm.
            viewHolder.timeView.setText(DateUtil.formatDate(order.getAddtime(), "yyyy-MM-dd HH:mm"));
            viewHolder.nameView.setText(order.getProject_name());
            viewHolder.typeView.setText(order.getStatusString());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The car number passed on comes from getCar_num, not the getCarNumber shown
                    // in the row, and falls back to the temporary-plate text.
                    String carNum = "临牌";
                    if (order.getCar() != null) {
                        carNum = order.getCar().getCar_num();
                    }
                    // orderType picks the detail screen: OrderSgActivity for type 0 and
                    // OrderWgActivity otherwise, each given the same id, plate, name and remark.
                    if (orderType == 0) {
                        OrderSgActivity.start(WorkOrderListActivity.this, order.getId(),
                                carNum, order.getProject_name(), order.getRemark());
                    } else {
                        OrderWgActivity.start(WorkOrderListActivity.this, order.getId(),
                                carNum, order.getProject_name(), order.getRemark());
                    }
                }
            });
        }
    }
}
