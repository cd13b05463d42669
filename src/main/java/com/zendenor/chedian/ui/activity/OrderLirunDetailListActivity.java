/*
 * Lists the orders of one day, passed to start as the "time" extra, with a keyword search that
 * fetches again on every text change. loadData runs from onResume, so the list also reloads each
 * time the screen comes back to the foreground, as well as from the search box and the refresh
 * button. Each request takes a sequence number, and only the response of the latest request
 * reaches onDataLoaded, which replaces items and decides whether the search box is shown. Each
 * order row contains its own nested RecyclerView with a ProjectAdapter that lists the order's
 * project names.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.OrderItem;
import com.zendenor.chedian.support.api.models.bean.OrderProjectObj;
import com.zendenor.chedian.support.api.models.response.OrderListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderLirunDetailListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView emptyView;
    /**
     * Day string from the intent. It is shown as the title and sent unchanged with every request.
     */
    private String dateTime;
    private List<OrderItem> items = new ArrayList<>();
    private OrderItemAdapter adapter;
    private RecyclerView recyclerView;
    private RadioGroup dateGroup;
    private EditText searchInput;
    /**
     * Stays null until the first text change, so loads before any typing send a null keyword.
     */
    private String keyword;
    private ImageView refreshButton;

    public static void start(Context context, String time) {
        Intent intent = new Intent(context, OrderLirunDetailListActivity.class);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinriruzhang_order_list);
        Intent intent = getIntent();
        dateTime = intent.getStringExtra("time");
        // No load is started here, because onResume always runs after onCreate and loads the data.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        TextView title = (TextView) findViewById(R.id.tv_title);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        searchInput = (EditText) findViewById(R.id.et_keyword);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        dateGroup = (RadioGroup) findViewById(R.id.rg_time);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        title.setText(dateTime);
        // The date radio group is hidden, because the caller has already fixed the day.
        dateGroup.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so typing three characters sends three requests. The
                // sequence check in loadData keeps only the response to the last one.
                keyword = s.toString();
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Incremented by each loadData call. A response is applied only if the value it captured still
     * equals this field.
     */
    private int loadSeq = 0;

    private void loadData() {
        // Only the latest request's response is shown, so a late one for an older keyword is dropped.
        final int seq = ++loadSeq;
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0f, 270f, 0f).setDuration(2000);
        animator.start();
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        // Request signature derived from the timestamp
        String sign = AccountPrefs.encodeLong(timestamp);
        apiService.getOrderList(dateTime, keyword, token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    // Example: request 1 is sent, then request 2; if response 1 arrives after
                    // that, seq 1 differs from loadSeq 2 and the response is dropped.
                    if (seq == loadSeq) {
                        onDataLoaded(response);
                    }
                }, e -> logError(e));
    }

    /**
     * When success() is false, the list, the empty view and the search box all keep their previous
     * state.
     */
    private void onDataLoaded(OrderListResponse response) {
        if (response.success()) {
            items = response.getData();
            if (items.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The search box is only offered for longer lists, or while a keyword is in use
                if (items.size() > 10 || (keyword != null && !keyword.isEmpty())) {
                    searchInput.setVisibility(View.VISIBLE);
                } else {
                    searchInput.setVisibility(View.GONE);
                }
            } else {
                // An empty result hides the list, and the search box unless a keyword is in use.
                searchInput.setVisibility(keyword != null && !keyword.isEmpty() ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadData();
                break;
        }
    }

    class OrderItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(OrderLirunDetailListActivity.this, R.layout.item_lirun_count_detail, null);
            return new OrderItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderItemViewHolder viewHolder = (OrderItemViewHolder) holder;
            OrderItem item = items.get(position);
            viewHolder.carNumberView.setText(item.getCar_num());
            // The brand is blank when the order has no car object.
            viewHolder.brandView.setText(item.getCar() != null ? item.getCar().getBrand() : "");
            // The raw time value is formatted to minute precision, for example year-month-day
            // hour:minute.
            viewHolder.timeView.setText(DateUtil.formatDate(item.getRz_time(), "yyyy-MM-dd HH:mm"));
            viewHolder.incomeView.setText("营收:" + item.getYs_price());
            viewHolder.costView.setText("成本:" + item.getCp_price());
            viewHolder.profitView.setText("利润:" + item.getLr_price());
            // A new layout manager and a new ProjectAdapter are set on every bind, because a
            // reused holder may now show a different order.
            viewHolder.projectList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            viewHolder.projectList.setAdapter(new ProjectAdapter(item.getOrder_project()));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the order detail screen with this row's id and plate number.
                    RuZhangOrderDetailActivity.start(OrderLirunDetailListActivity.this, item.getId(), item.getCar_num());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        class OrderItemViewHolder extends RecyclerView.ViewHolder {

            TextView carNumberView;
            TextView brandView;
            TextView timeView;
            RecyclerView projectList;
            TextView incomeView;
            TextView costView;
            TextView profitView;

            public OrderItemViewHolder(View itemView) {
                super(itemView);
                carNumberView = (TextView) itemView.findViewById(R.id.tv_car_number);
                brandView = (TextView) itemView.findViewById(R.id.tv_brand);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                projectList = (RecyclerView) itemView.findViewById(R.id.recycleview);
                incomeView = (TextView) itemView.findViewById(R.id.tv_ys);
                costView = (TextView) itemView.findViewById(R.id.tv_cb);
                profitView = (TextView) itemView.findViewById(R.id.tv_lr);
            }
        }
    }

    /**
     * Nested adapter over the project list given at construction. A null list gives zero rows.
     */
    class ProjectAdapter extends RecyclerView.Adapter {

        List<OrderProjectObj> projects;

        public ProjectAdapter(List<OrderProjectObj> projects) {
            this.projects = projects;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(OrderLirunDetailListActivity.this, R.layout.item_caigou_product, null);
            return new ProjectViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
            OrderProjectObj obj = projects.get(position);
            viewHolder.nameView.setText(obj.getProject_name());
        }

        @Override
        public int getItemCount() {
            return projects != null ? projects.size() : 0;
        }

        class ProjectViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;

            public ProjectViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
