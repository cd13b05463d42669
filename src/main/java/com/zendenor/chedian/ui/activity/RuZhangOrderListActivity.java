/*
 * Lists booked orders page by page for a date range and an optional keyword, and lets the user
 * reverse a booking. loadOrders sends the current page, range and keyword with the token and an
 * encoded seconds timestamp. handleResponse adds the result to orders, which OrderAdapter reads,
 * and records whether more pages exist. Filters, the refresh icon, onResume and a successful
 * reversal each reset page to 1 before loading, while stopping a scroll on the last row advances
 * the page through loadNextPage. requestSerial and loading tie each response to the newest
 * request, so overlapping requests from typing or resuming never mix stale results into the list.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderItem;
import com.zendenor.chedian.support.api.models.bean.OrderProjectObj;
import com.zendenor.chedian.support.api.models.response.OrderListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RuZhangOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView refreshIcon;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    /**
     * OrderAdapter shares this list. It is cleared for page 1 and appended to for later pages, and
     * the reference is never replaced.
     */
    private List<OrderItem> orders = new ArrayList<>();
    private TextView emptyView;
    private String startDate;
    private String endDate;
    private RadioGroup radioGroup;
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private RadioButton thirdRadio;
    private EditText keywordInput;
    private String keyword;
    /**
     * This is the launch mode from the intent extra, 0 when the extra is absent. onCreate checks
     * it only against 1.
     */
    private int type;
    /**
     * It starts false, so no next page is requested before the first response reports that more
     * exist.
     */
    private boolean hasMore = false;
    /**
     * This is the 1-based page of the most recent request. It is incremented before a next-page
     * request and decremented again if that request fails.
     */
    private int page = 1;
    /**
     * Incremented for each list request; only the response of the latest one is applied.
     */
    private int requestSerial = 0;
    /**
     * True while the latest list request is pending.
     */
    private boolean loading = false;
    /**
     * It is kept as a field so the scroll listener can ask it for the last visible position.
     */
    private LinearLayoutManager layoutManager;
    /**
     * It is updated on every scroll callback and compared with the item count when scrolling
     * stops.
     */
    private int lastVisiblePosition = 0;

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, RuZhangOrderListActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    /**
     * A page-1 request empties the list at once and notifies the view. Later pages append.
     */
    private void loadOrders() {
        // For page 1 the visible list empties at once, before the response arrives, so old rows
        // never show under a new filter.
        if (page == 1) {
            orders.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // This is the same 2 s spin used as a progress cue. It runs its full length whenever the
        // response arrives.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 270, 0);
        animator.setDuration(2000).start();
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String secret = AccountPrefs.encodeLong(time);
        // A later call bumps requestSerial, so this callback's serial no longer matches and its
        // result is dropped. For example, typing "a" then "ab" sends serials 1 and 2; if serial 1
        // answers last, it is ignored.
        final int serial = ++requestSerial;
        // Only the latest request's callbacks clear this flag, so a dropped stale response can't
        // clear it while a newer request is still pending.
        loading = true;
        apiService.getRuZhangOrderList(page, startDate, endDate, keyword, token, time, secret)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    if (serial == requestSerial) {
                        loading = false;
                        handleResponse(response);
                    }
                }, throwable -> {
                    logError(throwable);
                    if (serial == requestSerial) {
                        loading = false;
                        // A failed next-page request rolls the page back, so the next scroll to
                        // the bottom asks for the same page again. A failed page 1 stays at 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                    }
                });
    }

    private void handleResponse(OrderListResponse response) {
        // A non-success response changes nothing here; the caller has already cleared loading.
        if (response.success()) {
            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            // Page 1 replaces the list, and any later page appends to it.
            if (page == 1 && orders.size() > 0) {
                orders.clear();
            }
            orders.addAll(response.getData());
            // The adapter is notified only when rows exist. An empty page 1 was already notified
            // as cleared in loadOrders, so it needs only the switch to the empty view.
            if (orders.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void initViews() {
        ImageView backIcon = findViewById(R.id.iv_back);
        TextView titleTv = findViewById(R.id.tv_title);
        refreshIcon = findViewById(R.id.iv_refresh);
        recyclerView = findViewById(R.id.recycleview);
        keywordInput = findViewById(R.id.et_keyword);
        emptyView = findViewById(R.id.tv_empty);
        radioGroup = findViewById(R.id.rg_time);
        firstRadio = findViewById(R.id.rb1);
        secondRadio = findViewById(R.id.rb2);
        thirdRadio = findViewById(R.id.rb3);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit resets to page 1 and sends a request. Fast typing sends one request
                // per change, and only the last response is shown.
                keyword = s.toString();
                page = 1;
                loadOrders();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        startDate = DateUtil.getToday();
                        endDate = DateUtil.getToday();
                        page = 1;
                        loadOrders();
                        break;
                    case R.id.rb2:
                        startDate = DateUtil.getYesterday();
                        endDate = DateUtil.getYesterday();
                        page = 1;
                        loadOrders();
                        break;
                    // Unlike rb1 and rb2, rb3 doesn't load at once: it opens the range dialog, and
                    // the dates change only on its ensure button. Because the dialog opens on a
                    // check change, tapping rb3 again while it stays checked does not reopen it.
                    case R.id.rb3:
                        TimeRangeDialog dialog = TimeRangeDialog.newInstance();
                        dialog.setStartTime(startDate);
                        dialog.setEndTime(endDate);
                        dialog.setEnsureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startDate = dialog.getStartTime();
                                endDate = dialog.getEndTime();
                                page = 1;
                                // This resets to page 1 before loading, so the new range replaces
                                // the list rather than being appended as a later page.
                                loadOrders();
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "");
                        return;
                }
            }
        });


    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This is true when scrolling has stopped with the last row visible. For
                    // example, with 20 rows, last visible position 19 gives 19+1 == 20. With no
                    // rows, findLastVisibleItemPosition returns -1, which also matches a count of
                    // 0, so loadNextPage's hasMore check decides.
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx ,dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadNextPage() {
        // hasMore stops paging past the end. loading blocks a second next-page request while any
        // request, including a page-1 reload, is pending.
        if (hasMore && !loading) {
            page = page + 1;
            loadOrders();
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinriruzhang_order_list);
        // A missing extra gives 0, which takes the yesterday branch below.
        type = getIntent().getIntExtra("type", 0);
        initViews();
        if (type == 1) {//type为1时默认显示今日
            // No request is sent here; onResume, which follows onCreate, loads page 1 for today.
            startDate = DateUtil.getToday();
            endDate = DateUtil.getToday();
        } else {
            // Checking rb2 fires the listener set in initViews, which must already be wired.
            // That listener sends a page-1 request, and onResume sends another.
            secondRadio.setChecked(true);
        }
        // Must follow initViews, which creates recyclerView and layoutManager.
        setupScrollListener();
    }

    class OrderAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return orders != null ? orders.size() : 0;
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView carNumberText;
            TextView brandText;
            TextView timeText;
            RecyclerView projectList;
            TextView priceText;
            TextView frzText;
            TextView realPayText;

            public OrderViewHolder(View itemView) {
                super(itemView);
                carNumberText = itemView.findViewById(R.id.tv_car_number);
                brandText = itemView.findViewById(R.id.tv_brand);
                timeText = itemView.findViewById(R.id.tv_time);
                projectList = itemView.findViewById(R.id.recycleview);
                priceText = itemView.findViewById(R.id.tv_price);
                frzText = itemView.findViewById(R.id.tv_frz);
                realPayText = itemView.findViewById(R.id.tv_real_pay);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(RuZhangOrderListActivity.this, R.layout.item_ruzhang_orderlist, null);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderViewHolder viewHolder = (OrderViewHolder) holder;
            final OrderItem item = orders.get(position);
            viewHolder.carNumberText.setText(item.getCar_num());
            // The car may be null. The brand is then blanked, so a recycled row doesn't keep
            // another order's brand.
            viewHolder.brandText.setText(item.getCar() != null ? item.getCar().getBrand() : "");
            viewHolder.timeText.setText(DateUtil.formatDate(item.getRz_time(), "yyyy-MM-dd HH:mm"));
            viewHolder.priceText.setText("应付:" + item.getY_price() + "元");
            // Both visibilities are set because holders are reused. A row without r_price must
            // hide text that an earlier order made visible.
            if (!TextUtils.isEmpty(item.getR_price())) {
                viewHolder.realPayText.setText("实付:" + item.getR_price() + "元");
                viewHolder.realPayText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.realPayText.setVisibility(View.GONE);
            }
            // Each bind gives the nested list a new layout manager and a ProjectAdapter over this
            // order's projects.
            viewHolder.projectList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            viewHolder.projectList.setAdapter(new ProjectAdapter(item.getOrder_project()));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the order id and car number. Coming back from it
                    // triggers onResume, which reloads page 1.
                    RuZhangOrderDetailActivity.start(RuZhangOrderListActivity.this, item.getId(), item.getCar_num());
                }
            });
            viewHolder.frzText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reversing a booking needs confirmation, and the dialog shows the order's car
                    // number as its message.
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定反入账？");
                    dialog.setMessage(item.getCar_num());
                    dialog.setNegativeButton("取消", (v1) -> {
                        dialog.dismiss();
                    });
                    dialog.setPositiveButton("确定", (v1) -> {
                        dialog.dismiss();
                        String token = AccountPrefs.getUserToken();
                        long time = System.currentTimeMillis() / 1000;
                        String secret = AccountPrefs.encodeLong(time);
                        // This reverses this row's order by id. this::handleReverseResponse and
                        // this::logError refer to the anonymous listener's own methods below.
                        apiService.reverseRuZhang(item.getId(), token, time, secret)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(this::handleReverseResponse, this::logError);
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }

                private void handleReverseResponse(BaseResponse response) {
                    if (response.success()){
                        // On success the list reloads from page 1, so the reversed order's change
                        // is shown. Failures are only printed.
                        page = 1;
                        loadOrders();
                    }
                }

                private void logError(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    class ProjectAdapter extends RecyclerView.Adapter {

        /**
         * The list is held by reference, and a null list counts as zero rows.
         */
        List<OrderProjectObj> projects;

        public ProjectAdapter(List<OrderProjectObj> projects) {
            this.projects = projects;
        }

        @Override
        public int getItemCount() {
            return projects != null ? projects.size() : 0;
        }

        class ProjectViewHolder extends RecyclerView.ViewHolder {
            TextView projectName;

            public ProjectViewHolder(View itemView) {
                super(itemView);
                projectName = itemView.findViewById(R.id.tv_name);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the item_caigou_product layout and read only its tv_name.
            View view = View.inflate(RuZhangOrderListActivity.this, R.layout.item_caigou_product, null);
            return new ProjectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
            OrderProjectObj obj = projects.get(position);
            viewHolder.projectName.setText(obj.getProject_name());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate on first start and on every return to the screen, so the list
        // is reloaded from page 1 each time. Paging and the serial check keep any overlapping load
        // from onCreate from doubling the rows.
        page = 1;
        loadOrders();
    }

}
