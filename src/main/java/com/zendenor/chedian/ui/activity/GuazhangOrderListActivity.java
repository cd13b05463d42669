/*
 * Shows a paged, searchable list of orders from getOrderList, where the user can open an order,
 * cancel its guazhang state, or go to batch selection. loadOrders is the single fetch path: page 1
 * first clears the shared orders list, and later pages append to it. handleOrderList then updates
 * the rows, the count, the total price and the empty view. onResume, the refresh icon, each change
 * in the search box and a successful cancel all reset page to 1 and reload. The scroll listener
 * asks for the next page when the last row settles into view, and loadSeq, loading and hasMore
 * decide which responses apply and when paging is allowed.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.OrderItem;
import com.zendenor.chedian.support.api.models.bean.OrderProjectObj;
import com.zendenor.chedian.support.api.models.response.OrderListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import com.zendenor.chedian.ui.util.DateUtil;
import com.zendenor.chedian.ui.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GuazhangOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView emptyView;
    private TextView countView;
    private TextView subPriceView;
    private ImageView refreshIcon;

    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * The list is shared: loadOrders clears it, handleOrderList appends to it and OrderAdapter
     * binds straight from it, so each change is followed by notifyDataSetChanged.
     */
    private List<OrderItem> orders = new ArrayList<>();

    /**
     * These three hold the paging state of this instance.
     * Each entry point that reloads sets page to 1 first.
     */
    private int page = 1;
    /**
     * Copied from the last successful response; it stays false until one arrives, so no next page
     * is requested before the first page loads.
     */
    private boolean hasMore = false;
    /**
     * Updated on every scroll event and read once scrolling stops; findLastVisibleItemPosition
     * gives -1 when no row is visible.
     */
    private int lastVisiblePosition;
    /**
     * Null until the user first types; passed unchanged to getOrderList.
     */
    private String keyword;
    /**
     * True while the newest request is in flight; loadNextPage checks it so repeated scroll stops
     * cannot request the same next page twice.
     */
    private boolean loading;
    /**
     * Raised once per request; each response compares its captured number with the current one and
     * is ignored if a newer request has started. For example, typing "ab" fires requests 1 and 2,
     * and only request 2's rows are added.
     */
    private int loadSeq;

    public static void start(Context context) {
        Intent intent = new Intent(context, GuazhangOrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guazhangorder_list);
        initViews();
        initScrollListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes to the foreground, so changes made on the
        // detail or batch screens appear; this is also the first load, since onCreate fetches
        // nothing.
        page = 1;
        loadOrders();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 20 rows, last position 19 plus 1 equals 20, so stopping at the bottom
                    // asks for the next page. An empty list gives -1 + 1 == 0 and also matches,
                    // but loadNextPage still applies its own checks.
                    if (lastVisiblePosition + 1 == orderAdapter.getItemCount()) {
                        loadNextPage();
                    }
                }
            }
        });
    }

    private void loadNextPage() {
        if (hasMore && !loading) {
            // The page is raised before the request; the error handler lowers it again, so a
            // failed page can be requested again by scrolling.
            page++;
            loadOrders();
        }
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        EditText search = (EditText) findViewById(R.id.et_keyword);
        countView = (TextView) findViewById(R.id.tv_num);
        subPriceView = (TextView) findViewById(R.id.tv_sub_price);
        TextView huankuan = (TextView) findViewById(R.id.tv_batch_huankuan);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        orderAdapter = new OrderAdapter();
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addItemDecoration(new DisplayUtil.SpacesItemDecoration());
        back.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        huankuan.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change in the text reloads from page 1; responses to the earlier requests
                // are then dropped by the loadSeq check.
                keyword = s.toString();
                page = 1;
                loadOrders();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void loadOrders() {
        // Page 1 clears the old rows and tells the adapter at once, before the request, so the
        // list is empty while the new data loads.
        if (page == 1) {
            orders.clear();
            orderAdapter.notifyDataSetChanged();
        }
        // Turns the refresh icon 0 to 270 and back to 0 degrees over 2 seconds; it runs for that
        // fixed time, however long the request takes.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 270f, 0f);
        rotation.setDuration(2000);
        rotation.start();
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String code = AccountPrefs.encodeLong(timestamp);
        // The sequence number is captured by both callbacks below; only the callbacks of the
        // newest request may clear loading.
        final int seq = ++loadSeq;
        loading = true;
        apiService.getOrderList(page, keyword, 1,
                token,
                timestamp, code)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe((response) -> {
                    // A stale response is dropped whole and leaves loading set, because the newer
                    // request still owns it.
                    if (seq == loadSeq) {
                        loading = false;
                        handleOrderList(response);
                    }
                }, (e) -> {
                    if (seq == loadSeq) {
                        loading = false;
                        // Undoes the increment from loadNextPage, so page points at the last
                        // loaded page again; page 1 is never lowered. Errors from stale requests
                        // are still printed below.
                        if (page > 1) {
                            page--;
                        }
                    }
                    logError(e);
                });
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private void handleOrderList(OrderListResponse response) {
        if (response.success()) {
            // Taken from each response, so the last page stops further scroll loads.
            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            // After a page-1 load the list holds only this response, because loadOrders cleared
            // it; later pages add to the end. The count shown is the number of rows loaded so far.
            orders.addAll(response.getData());
            countView.setText(orders.size() + "");
            // Shows the total from this response with 元 appended; each page's response replaces
            // the previous text.
            subPriceView.setText(response.getT_g_price()+"元");
            // An empty result shows the empty view instead of the list. A response that is not
            // successful leaves hasMore, the rows and all the views unchanged.
            if (orders.size() > 0) {
                if (orderAdapter != null) {
                    orderAdapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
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
                loadOrders();
                break;
            case R.id.tv_batch_huankuan:
                SelectGuaZhangOrderActivity.start(this);
                break;
        }
    }

    class OrderAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return orders == null ? 0 : orders.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(GuazhangOrderListActivity.this, R.layout.item_guazhangorderlist, null);
            return new OrderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderViewHolder viewHolder = (OrderViewHolder) holder;
            // Final so the click listeners below capture this row's order itself rather than a
            // position that may change after a reload.
            final OrderItem item = orders.get(position);
            viewHolder.carNumberView.setText(item.getCar_num());
            if (item.getCar() != null && !TextUtils.isEmpty(item.getCar().getBrand())) {
                viewHolder.brandView.setVisibility(View.VISIBLE);
                viewHolder.brandView.setText(item.getCar().getBrand());
            } else {
                viewHolder.brandView.setVisibility(View.GONE);
            }
            viewHolder.timeView.setText(DateUtil.formatTime(item.getAddtime(), "yyyy-MM-dd HH:mm"));
            viewHolder.priceView.setText(item.getY_price()+"元");
            viewHolder.guazhangView.setText("挂账："+item.getG_price()+"元");
            // Each bind gives the nested list a new layout manager and adapter for this order's
            // projects; a null project list shows no rows, since ProjectAdapter counts it as zero.
            viewHolder.projectList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            viewHolder.projectList.setAdapter(new ProjectAdapter(item.getOrder_project()));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuaZhangOrderDetailActivity.start8(GuazhangOrderListActivity.this, item.getId(), item.getCar_num());
                }
            });
            viewHolder.fgzView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling goes through a confirmation dialog that shows the car number; the
                    // negative button only dismisses it.
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定解除挂账？");
                    dialog.setMessage(item.getCar_num());
                    dialog.setNegativeButton("取消", (view)->{dialog.dismiss();});
                    dialog.setPositiveButton("确定", (view)->{
                        dialog.dismiss();
                        String token = AccountPrefs.getUserToken();
                        long timestamp = System.currentTimeMillis() / 1000;
                        String code = AccountPrefs.encodeLong(timestamp);
                        // On success the whole list reloads from page 1 so the order's new state
                        // shows; on failure only the stack trace is printed and the screen stays
                        // as it was.
                        apiService.cancelGuazhang(item.getId(),token,timestamp,code)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe((response)->{
                                    if (response.success()){
                                        page = 1;
                                        loadOrders();
                                    }
                                }, (e)->{e.printStackTrace();});
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView carNumberView;
            TextView brandView;
            TextView timeView;
            RecyclerView projectList;
            TextView priceView;
            TextView guazhangView;
            TextView fgzView;

            public OrderViewHolder(View itemView) {
                super(itemView);
                carNumberView = (TextView) itemView.findViewById(R.id.tv_car_number);
                brandView = (TextView) itemView.findViewById(R.id.tv_brand);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                projectList = (RecyclerView) itemView.findViewById(R.id.recycleview);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                guazhangView = (TextView) itemView.findViewById(R.id.tv_guazhang);
                fgzView = (TextView) itemView.findViewById(R.id.tv_fgz);
            }
        }
    }

    /**
     * Shows one name row for each project of a single order, reading from the list reference it
     * was given.
     */
    class ProjectAdapter extends RecyclerView.Adapter {

        List<OrderProjectObj> projects;

        public ProjectAdapter(List<OrderProjectObj> projects){
            this.projects = projects;
        }

        @Override
        public int getItemCount() {
            return projects == null ? 0 : projects.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(GuazhangOrderListActivity.this, R.layout.item_caigou_product, null);
            return new ProjectViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
            OrderProjectObj obj = projects.get(position);
            viewHolder.nameView.setText(obj.getProject_name());
        }

        class ProjectViewHolder extends RecyclerView.ViewHolder{

            TextView nameView;

            public ProjectViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView)itemView.findViewById(R.id.tv_name);
            }
        }
    }

}
