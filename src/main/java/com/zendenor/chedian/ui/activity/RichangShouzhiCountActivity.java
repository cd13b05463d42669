/*
 * Shows daily income and expense records for a chosen date range, together with the income and
 * expense totals the server returns. onCreate inflates the layout and calls initViews, which binds
 * the views and sets both dates to today; loadShouzhiCounts then sends the range with the user
 * token, a seconds timestamp and that timestamp's encoded form. handleResponse replaces the items
 * list that CountAdapter reads and writes both totals. The radio presets, the rb5 range dialog and
 * the refresh icon each set the dates and call loadShouzhiCounts again, and tapping a row opens
 * EditRichangShouzhiActivity for that record.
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
import com.zendenor.chedian.support.api.models.bean.RichangShouzhiListObj;
import com.zendenor.chedian.support.api.models.response.RichangShouzhiCountResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RichangShouzhiCountActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ImageView refreshIcon;
    private CountAdapter adapter;
    private TextView srTotalText;
    private TextView zcTotalText;
    /**
     * CountAdapter reads this field directly. handleResponse swaps in the response's list instead
     * of copying into it, so the adapter always reads the current reference. It starts empty, so
     * the first layout shows no rows.
     */
    private List<RichangShouzhiListObj> items = new ArrayList<>();
    /**
     * These are the bounds sent with every request. initViews, the radio presets and the rb5
     * dialog set them, and they are handed back to the dialog as its starting values.
     */
    String startDate;
    String endDate;

    public static void start(Context context) {
        Intent starter = new Intent(context, RichangShouzhiCountActivity.class);
        context.startActivity(starter);
    }

    /**
     * Requests the current startDate..endDate range and spins the refresh icon 0→270→0 over 2 s.
     * It needs refreshIcon and both dates, so initViews must have run first.
     */
    private void loadShouzhiCounts() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 270, 0);
        animator.setDuration(2000).start();
        String token = AccountPrefs.getUserToken();
        // The timestamp is in whole seconds. The same value is sent both as a plain number and as
        // encoded by AccountPrefs.encodeLong.
        long time = System.currentTimeMillis() / 1000;
        String secret = AccountPrefs.encodeLong(time);
        // The loading message is hidden again in both the success callback and the error callback.
        showLoadingMessage(getString(R.string.load_tips));
        apiService.getRichangShouzhiCount(startDate,endDate,token, time, secret)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::handleResponse, throwable -> {
                    // On the error path the loader is hidden, the user is told, and the error is
                    // logged. The list, the totals and the dates are left as they were.
                    hideLoading();
                    Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                    logError(throwable);
                });
    }

    private void handleResponse(RichangShouzhiCountResponse response) {
        // This runs before the success check, so a failed response still dismisses the loading
        // message but leaves the list and totals untouched.
        hideLoading();
        if (response.success()) {
            // getData's list becomes the adapter's source, and the notify below makes the
            // RecyclerView rebind from it.
            items = response.getData();
            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                srTotalText.setText(response.getSr_total());
                zcTotalText.setText(response.getZc_total());

            } else {
                // When there are no records, the list is hidden and the empty view is shown. The
                // totals are still written, so they don't keep the previous range's values.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                srTotalText.setText(response.getSr_total());
                zcTotalText.setText(response.getZc_total());
            }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void initViews() {
        ImageView backIcon = findViewById(R.id.iv_back);
        refreshIcon = findViewById(R.id.iv_refresh);
        TextView titleText = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycleview);
        emptyView = findViewById(R.id.tv_empty);
        RadioGroup radioGroup = findViewById(R.id.rg_time);
        RadioButton radioButton1 = findViewById(R.id.rb1);
        RadioButton radioButton2 = findViewById(R.id.rb2);
        RadioButton radioButton3 = findViewById(R.id.rb3);
        RadioButton radioButton4 = findViewById(R.id.rb4);
        RadioButton radioButton5 = findViewById(R.id.rb5);
        srTotalText = findViewById(R.id.tv_sr);
        zcTotalText = findViewById(R.id.tv_zc);
        // Both dates start at today, the same range rb1 selects, so the first load in onCreate
        // covers only today.
        startDate = DateUtil.getToday();
        endDate = DateUtil.getToday();
        titleText.setText("日常收支统计");
        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        // Besides the group listener, rb5 gets the activity's click listener. onClick opens the
        // range dialog for it, while the check-change listener below returns without loading.
        findViewById(R.id.rb5).setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each preset sets both dates and breaks out to the single loadShouzhiCounts call
                // after the switch. Any case that returns skips the load.
                switch (checkedId) {
                    case R.id.rb1:
                        startDate = DateUtil.getToday();
                        endDate = DateUtil.getToday();
                        break;
                    case R.id.rb2:
                        startDate = DateUtil.getYesterday();
                        endDate = DateUtil.getYesterday();
                        break;
                    case R.id.rb3:
                        startDate = DateUtil.getWeekStartDate();
                        endDate = DateUtil.getToday();
                        break;
                    case R.id.rb4:
                        // DateUtil's current-month string gets a day of 01 appended, giving the
                        // first of the month, so the range runs from there to today.
                        startDate = DateUtil.getCurrentMonth()+ "-01";
                        endDate = DateUtil.getToday();
                        break;
                    case R.id.rb5:
                        // Its dialog opens from the click listener, so a second tap reopens it.
                        return;
                    default:
                        return;
                }
                loadShouzhiCounts();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once here; later loads only notify it.
        adapter = new CountAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadShouzhiCounts();
                break;
            case R.id.rb5:
                // A new dialog is made on each tap and seeded with the current range. The dates
                // change only when its ensure button is pressed, so dismissing it any other way
                // keeps the old range and sends no request.
                TimeRangeDialog dialog = TimeRangeDialog.newInstance();
                dialog.setStartTime(startDate);
                dialog.setEndTime(endDate);
                dialog.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDate = dialog.getStartTime();
                        endDate = dialog.getEndTime();
                        // The load is sent before the dialog is dismissed, using the dates just
                        // read from it.
                        loadShouzhiCounts();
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
        setContentView(R.layout.activity_richang_shouzhi_count);
        initViews();
        // This is the first request, for today's range. It relies on initViews having set both
        // dates and refreshIcon.
        loadShouzhiCounts();
    }

    class CountAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items != null ? items.size() : 0;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView timeText;
            TextView remarkText;
            TextView periodText;
            TextView payTypeText;
            TextView priceText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                timeText = itemView.findViewById(R.id.tv_time);
                remarkText = itemView.findViewById(R.id.tv_remark);
                periodText = itemView.findViewById(R.id.tv_zhouqi);
                payTypeText = itemView.findViewById(R.id.tv_pay_type);
                priceText = itemView.findViewById(R.id.tv_price);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(RichangShouzhiCountActivity.this, R.layout.item_richangshouzhi_count, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final RichangShouzhiListObj item = items.get(position);
            viewHolder.nameText.setText(item.getFinance_pay_name());
            // The entry time and both period bounds are formatted by DateUtil with the same
            // minute-precision pattern.
            viewHolder.timeText.setText("录入日期：" + DateUtil.formatDate(item.getAddtime(), "yyyy-MM-dd HH:mm"));
            viewHolder.remarkText.setText("摘要：" + item.getRemark());
            viewHolder.periodText.setText("分摊周期：" + DateUtil.formatDate(item.getStart_date(), "yyyy-MM-dd HH:mm") + "~" + DateUtil.formatDate(item.getEnd_date(), "yyyy-MM-dd HH:mm"));
            viewHolder.payTypeText.setText("付款方式：" + item.getPay_type_name());
            // Type 1 prints the price as it is, and any other type gets a leading minus. For
            // example, price 50 with type 2 shows -50元.
            if (item.getType() == 1) {
                viewHolder.priceText.setText(item.getPrice() + "元");
            } else {
                viewHolder.priceText.setText("-" + item.getPrice() + "元");
            }
            // The listener captures this row's item. Rebinding the holder for another position
            // replaces it with that position's item.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditRichangShouzhiActivity.start(RichangShouzhiCountActivity.this, item);
                }
            });


        }


    }

}
