/*
 * Shows order profit statistics per day for a date range, chosen either with preset radio buttons
 * or with a custom-range dialog, and opens a per-day detail list when a day is tapped. startDate
 * and endDate are shared state: the radio listener or the dialog's confirm button sets them, and
 * loadData then sends them to the server. onDataLoaded replaces items with the response list and
 * puts a total row at the top when more than one day came back; the inner adapter binds from
 * items. The refresh button reloads the current range without changing it.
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
import android.widget.Toast;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.OrderLirunCountObj;
import com.zendenor.chedian.support.api.models.response.OrderLirunCountResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderLiRunCountActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Range sent to the server as date strings produced by DateUtil. Both values start as today.
     */
    String startDate, endDate;
    private TextView emptyView;
    private List<OrderLirunCountObj> items = new ArrayList<>();
    private OrderLiRunCountAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView refreshButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderLiRunCountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_count);
        initViews();
        loadData();
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        TextView title = (TextView) findViewById(R.id.tv_title);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_time);
        RadioButton radioButton4 = (RadioButton) findViewById(R.id.rb4);

        // Matches the first preset, so the first load covers today only.
        startDate = DateUtil.today();
        endDate = DateUtil.today();
        title.setText("订单利润统计");
        // The fourth preset gets a new label here. The listener below gives it the range from the
        // first day of the current month through today.
        radioButton4.setText("本月");

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // rb5 has its own click listener in addition to being part of the radio group, so tapping
        // it opens the dialog even when it is already checked.
        findViewById(R.id.rb5).setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        startDate = DateUtil.today();
                        endDate = DateUtil.today();
                        break;
                    case R.id.rb2:
                        startDate = DateUtil.yesterday();
                        endDate = DateUtil.yesterday();
                        break;
                    case R.id.rb3:
                        // Range from weekAgo through today. Both ends are sent as separate
                        // strings.
                        startDate = DateUtil.weekAgo();
                        endDate = DateUtil.today();
                        break;
                    case R.id.rb4:
                        // Appends the day part to the year-month string from currentMonth, which
                        // gives the first day of that month.
                        startDate = DateUtil.currentMonth() + "-01";
                        endDate = DateUtil.today();
                        break;
                    case R.id.rb5:
                        // Custom range is picked from a dialog opened by the button's click
                        // listener. Returns so the shared loadData below does not run before a
                        // range is picked.
                        return;
                    default:
                        // Any other checked id leaves the range unchanged and skips the load.
                        return;
                }
                // Each preset reloads right away with its new range.
                loadData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderLiRunCountAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void loadData() {
        // Unlike the paged list, every load replaces the whole list, so there is no page counter
        // and no clearing step.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0f, 270f, 0f).setDuration(2000);
        animator.start();
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        // Request signature derived from the timestamp
        String sign = AccountPrefs.encodeLong(timestamp);
        showLoadingMessage(getString(R.string.load_tips));
        // On failure only the loading indicator, the log and a toast change. The list keeps its
        // previous contents.
        apiService.getOrderLirunCount(startDate, endDate, token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onDataLoaded(response), e -> {
                    hideLoading();
                    logError(e);
                    Toast.makeText(OrderLiRunCountActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                });
    }

    private void showTimeRangeDialog() {
        // Custom range picked from a dialog. Closing the dialog any other way keeps the old range.
        final TimeRangeDialog dialog = TimeRangeDialog.newInstance();
        // The dialog opens on the range currently in use.
        dialog.setStartTime(startDate);
        dialog.setEndTime(endDate);
        dialog.setEnsureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button applies the dialog's range, and the reload follows
                // immediately with the new values.
                startDate = dialog.getStartTime();
                endDate = dialog.getEndTime();
                loadData();
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private void onDataLoaded(OrderLirunCountResponse response) {
        hideLoading();
        if (response.success()) {
            // items now points at the response's own list, and the total row is inserted into that
            // same list.
            items = response.getData();
            // With more than one day, prepend a summary row
            if (items.size() > 1) {
                OrderLirunCountObj item = response.getTotal();
                // The total's date field is overwritten with the summary label. The row click
                // handler later uses this label to tell the total row apart from a real day.
                // Example: 3 days returned give 4 rows, with the total at index 0; 1 day gives a
                // single row and no total.
                item.setDate("总计");
                items.add(0, item);
            }
            // A null list from the response is not guarded here, while the adapter's count does
            // guard against null.
            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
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
            case R.id.rb5:
                showTimeRangeDialog();
                break;
        }
    }

    /**
     * Shows each row's date, then the order count with revenue, then cost with gross profit. The
     * count badge view is hidden.
     */
    class OrderLiRunCountAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(OrderLiRunCountActivity.this, R.layout.item_vip_recharge_count, null);
            return new OrderLiRunCountViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderLiRunCountViewHolder viewHolder = (OrderLiRunCountViewHolder) holder;
            OrderLirunCountObj item = items.get(position);
            viewHolder.dateView.setText(item.getDate());
            viewHolder.countView.setText("单数：" + item.getKd() + "次，营收：" + item.getRz() + "元");
            viewHolder.costView.setText("成本：" + item.getCb() + "元，毛利：" + item.getLr() + "元");
            viewHolder.numView.setVisibility(View.GONE);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on a day row opens that day's detail list using the date string. The
                    // total row, recognised by its label, does nothing.
                    if (!item.getDate().equals("总计")) {
                        OrderLirunDetailListActivity.start(OrderLiRunCountActivity.this, item.getDate());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        class OrderLiRunCountViewHolder extends RecyclerView.ViewHolder {
            TextView dateView;
            TextView countView;
            TextView costView;
            TextView numView;

            public OrderLiRunCountViewHolder(View itemView) {
                super(itemView);
                dateView = (TextView) itemView.findViewById(R.id.tv_time);
                countView = (TextView) itemView.findViewById(R.id.tv1);
                costView = (TextView) itemView.findViewById(R.id.tv2);
                numView = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }
    }
}
