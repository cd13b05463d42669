/*
 * Shows order counts per date for a chosen date range, with a summary row on top when several
 * dates come back. The range is kept in startDate and endDate. initViews sets it to today, and the
 * radio group and the custom-range dialog change it. Each change calls loadOrderCounts, which also
 * runs once from onCreate and from the refresh button. A successful response replaces the items
 * list that CountAdapter reads, and a loading message stays up from request until response or
 * error.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.OrderNumCountObj;
import com.zendenor.chedian.support.api.models.response.OrderNumCountResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

// 订单数量统计
public class OrderNumCountActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Replaced whole by each successful response. CountAdapter reads this field, not a copy, so
     * the new list is seen after notifyDataSetChanged.
     */
    private List<OrderNumCountObj> items = new ArrayList<>();
    private CountAdapter adapter;
    private ImageView refreshButton;
    private TextView emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderNumCountActivity.class);
        context.startActivity(intent);
    }

    private void showCounts(OrderNumCountResponse response) {
        // Hidden first so the loading message goes away even when the response is not successful.
        hideLoading();
        if (response.success()) {
            items = response.getData();
            // The total row is added only when there are at least two dates; for example three
            // dates give four rows, 总计 followed by the three dates.
            if(items.size()>1) {
                OrderNumCountObj total = response.getTotal();
                // The total's date column is replaced by the label, so CountAdapter shows it like
                // any other date row.
                total.setDate("总计");
                items.add(0, total);
            }
            // If the response holds no dates, the list is hidden and the empty view is shown
            // instead.
            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Range sent with every count request. Both start as today in initViews.
     */
    String startDate, endDate;

    private void loadOrderCounts() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0f, 270f, 0f);
        animator.setDuration(2000);
        animator.start();
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String verification = AccountPrefs.encodeLong(time);
        // Each request shows the loading message, and both the success and error callbacks hide
        // it.
        showLoadingMessage(getString(R.string.load_tips));
        apiService.loadOrderCounts(startDate, endDate, token, time, verification)
                .compose(SchedulerTransformers.<OrderNumCountResponse>ioToMainThread())
                .subscribe(response -> showCounts(response), e -> {
                    hideLoading();
                    // On failure the list is hidden behind the empty view, while items keeps the
                    // previous result.
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    logError(e);
                });
    }

    private void initViews() {
        // Find views
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_time);
        RadioButton today = (RadioButton) findViewById(R.id.rb1);
        startDate = DateUtil.today();
        endDate = DateUtil.today();
        // Set params
        titleView.setText("订单数量统计");
        // Set listeners
        backView.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // Both buttons also get click listeners: onClick opens the custom-range dialog for rb5,
        // and for rb1 it does nothing.
        today.setOnClickListener(this);
        findViewById(R.id.rb5).setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each preset sets the range and then reloads below; rb5 and unknown ids return
                // without loading.
                switch (checkedId) {
                    case R.id.rb1:
                        startDate = DateUtil.today();
                        endDate = DateUtil.today();
                        break;
                    case R.id.rb2:
                        startDate = DateUtil.startOfWeek();
                        endDate = DateUtil.startOfWeek();
                        break;
                    case R.id.rb3:
                        startDate = DateUtil.startOfMonth();
                        endDate = DateUtil.today();
                        break;
                    case R.id.rb4:
                        // Start is the value of currentYearMonth with "-01" appended, and the end
                        // is today.
                        startDate = DateUtil.currentYearMonth()+"-01";
                        endDate = DateUtil.today();
                        break;
                    case R.id.rb5:
                        // Its dialog opens from the click listener, so a second tap reopens it.
                        return;
                    default:
                        return;
                }

                loadOrderCounts();
            }
        });
        // RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(OrderNumCountActivity.this));
        adapter = new CountAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(OrderNumCountActivity.this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_refresh:
                loadOrderCounts();
                break;
            case R.id.rb5:
                // The dialog opens on the current range. Only its ensure button copies the chosen
                // dates back and reloads, so closing it any other way keeps the old range.
                final TimeRangeDialog dialog = TimeRangeDialog.newInstance();
                dialog.setStartTime(startDate);
                dialog.setEndTime(endDate);
                dialog.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDate = dialog.getStartTime();
                        endDate = dialog.getEndTime();
                        loadOrderCounts();
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_count);
        // Must run before loading, because it sets the date range and finds the views that the
        // response updates.
        initViews();
        // Loads today's counts immediately. initViews must run first so the range and views
        // are set.
        loadOrderCounts();
    }

    /**
     * Binds one row per entry in items. When a total row was added, it is at position 0.
     */
    class CountAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CountViewHolder viewHolder = (CountViewHolder) holder;
            // Counts are joined to their labels as given, so a null count shows as the text
            // "null".
            OrderNumCountObj model = items.get(position);
            viewHolder.dateView.setText(model.getDate());
            viewHolder.entryCountView.setText("进场台次：" + model.getKd());
            viewHolder.unpaidCountView.setText("挂账数量：" + model.getGz());
            viewHolder.paidCountView.setText("入账数量：" + model.getRz());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(OrderNumCountActivity.this, R.layout.item_order_num_count, null);
            return new CountViewHolder(view);
        }

        class CountViewHolder extends RecyclerView.ViewHolder {
            TextView dateView;
            TextView entryCountView;
            TextView unpaidCountView;
            TextView paidCountView;

            public CountViewHolder(View itemView) {
                super(itemView);
                dateView = (TextView) itemView.findViewById(R.id.tv_time);
                entryCountView = (TextView) itemView.findViewById(R.id.tv1);
                unpaidCountView = (TextView) itemView.findViewById(R.id.tv2);
                paidCountView = (TextView) itemView.findViewById(R.id.tv3);
            }
        }
    }
}
