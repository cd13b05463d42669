/*
 * Shows member recharge, consumption and card-opening statistics per period for a date range. The
 * range starts as today and changes through preset radio buttons or a custom-range dialog behind
 * the fifth button, and each change triggers a fresh fetch. On a successful reply the row list is
 * replaced, a "总计" summary row built from the reply's totals is put first when there is more than
 * one row, and either the list or the empty text is shown. Tapping a row opens VipCZXFListActivity
 * for that row's time value.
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
import com.zendenor.chedian.support.api.models.bean.VipChongzhiCountObj;
import com.zendenor.chedian.support.api.models.response.VipChongzhiCountResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员充值消费统计
 */
public class VipRechargeCountActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView refreshButton;
    private TextView emptyText;
    private RecyclerView recyclerView;

    private List<VipChongzhiCountObj> countList = new ArrayList<>();
    private CountAdapter adapter;

    /**
     * Range bounds are strings produced by DateUtil. Both start as today in initViews and are
     * passed to the API unchanged.
     */
    String startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_count);

        // initViews must run before loadRechargeCount. The fetch animates refreshButton, and
        // its result uses emptyText, recyclerView and adapter, all of which are set up there.
        initViews();

        loadRechargeCount();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VipRechargeCountActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadRechargeCount();
                break;
            case R.id.rb5:
                // Custom range: the dialog opens with the current bounds. Confirming stores the
                // new bounds and refetches before dismissing.
                final TimeRangeDialog dialog = TimeRangeDialog.newInstance();
                dialog.setStartTime(startTime);
                dialog.setEndTime(endTime);
                dialog.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startTime = dialog.getStartTime();
                        endTime = dialog.getEndTime();
                        loadRechargeCount();
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_time);
        RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) findViewById(R.id.rb2);
        RadioButton rb3 = (RadioButton) findViewById(R.id.rb3);
        RadioButton rb4 = (RadioButton) findViewById(R.id.rb4);
        RadioButton rb5 = (RadioButton) findViewById(R.id.rb5);

        startTime = DateUtil.getToday();
        endTime = DateUtil.getToday();

        titleText.setText("会员充值消费统计");

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // rb5 also gets a click listener because a group's checked-change event does not fire when
        // the already-checked button is tapped again.
        findViewById(R.id.rb5).setOnClickListener(this);

        // Each preset sets both bounds and then runs one fetch. rb5 and any other id return
        // without fetching.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb1:
                        startTime = DateUtil.getToday();
                        endTime = DateUtil.getToday();
                        break;
                    case R.id.rb2:
                        startTime = DateUtil.getYesterday();
                        endTime = DateUtil.getYesterday();
                        break;
                    case R.id.rb3:
                        // This week runs from DateUtil's week start through today.
                        startTime = DateUtil.getWeekStart();
                        endTime = DateUtil.getToday();
                        break;
                    case R.id.rb4:
                        // The month start is the current-month string from DateUtil with "-01"
                        // appended.
                        startTime = DateUtil.getCurrentMonth() + "-01";
                        endTime = DateUtil.getToday();
                        break;
                    case R.id.rb5:
                        // Its dialog opens from the click listener, so a second tap reopens it.
                        return;
                    default:
                        return;
                }
                loadRechargeCount();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CountAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void loadRechargeCount() {
        // Rotates the refresh icon to 270 degrees and back over 2 seconds on every fetch, whatever
        // the outcome.
        ObjectAnimator.ofFloat(refreshButton, "rotation", 0f, 270f, 0f)
                .setDuration(2000).start();

        final String token = AccountPrefs.getUserToken();
        final long currentTime = System.currentTimeMillis() / 1000;
        final String sign = AccountPrefs.encodeLong(currentTime);

        // The loading message is hidden on both the result and the error path.
        showLoadingMessage(getString(R.string.load_tips));

        apiService.getVipRechargeCount(startTime, endTime, token, currentTime, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onCountResult(response), throwable -> {
                    // After a thrown error the previously shown rows stay as they were.
                    hideLoading();
                    logError(throwable);
                });
    }

    private void onCountResult(VipChongzhiCountResponse response) {
        hideLoading();

        if (response.success()) {
            // Replaces the field with the reply's list; the adapter reads countList directly, so
            // notifying it shows the new rows.
            countList = response.getData();

            // Adds a summary row only when there is more than one row. For example, 3 rows become
            // 4, with the total at index 0. The total carries the counts and amounts from the
            // reply's total fields.
            if (countList.size() > 1) {
                VipChongzhiCountObj total = new VipChongzhiCountObj();
                total.setTime("总计");
                total.setCz_count(response.getCz_count_total());
                total.setCz(response.getCz_total());
                total.setXf_count(response.getXf_count_total());
                total.setXf(response.getXf_total());
                total.setKk_count(response.getKk_count_total());
                countList.add(0, total);
            }

            // An empty reply shows the empty text. A non-success reply changes nothing on screen.
            if (countList.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                if (adapter != null) adapter.notifyDataSetChanged();
            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    class CountAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return countList != null ? countList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CountViewHolder holder = (CountViewHolder) viewHolder;
            final VipChongzhiCountObj item = countList.get(position);
            holder.timeText.setText(item.getTime());
            // Counts and amounts are formatted into three labels, e.g. "充值次数：2次，充值金额：100元".
            holder.rechargeText.setText("充值次数：" + item.getCz_count() + "次，充值金额：" + item.getCz() + "元");
            holder.consumeText.setText("消费次数：" + item.getXf_count() + "次，消费金额：" + item.getXf() + "元");
            holder.openCardText.setText("开卡：" + item.getKk_count() + "张");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The summary row passes "总计" as its time value as well.
                    VipCZXFListActivity.start(VipRechargeCountActivity.this,item.getTime());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(VipRechargeCountActivity.this, R.layout.item_vip_recharge_count,null);
            return new CountViewHolder(view);
        }

        class CountViewHolder extends RecyclerView.ViewHolder {
            TextView timeText,rechargeText,consumeText,openCardText;

            public CountViewHolder(View itemView) {
                super(itemView);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                rechargeText = (TextView) itemView.findViewById(R.id.tv1);
                consumeText = (TextView) itemView.findViewById(R.id.tv2);
                openCardText = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }
    }

}
