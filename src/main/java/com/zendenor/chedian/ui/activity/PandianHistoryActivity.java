/*
 * Lists stock-count records for a chosen date range and reloads them whenever the range changes or
 * refresh is tapped. The radio group maps each option to a startDate/endDate pair taken from
 * DateUtil; the custom option opens a TimeRangeDialog whose confirm button writes the pair back.
 * Every path ends in loadRecords, which spins the refresh icon, shows a loading message and
 * requests the range. The response replaces records, and the list shows them or swaps to an
 * empty-state label when none come back.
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
import com.zendenor.chedian.support.api.models.bean.KCPDObj;
import com.zendenor.chedian.support.api.models.response.KCPDResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.List;

public class PandianHistoryActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private HistoryAdapter adapter;
    /**
     * Package-private range bounds, both set to today in initViews; every request reads them as
     * they stand at call time.
     */
    String startDate, endDate;
    /**
     * Replaced wholesale on each successful response; HistoryAdapter reads it directly and treats
     * null as empty.
     */
    private List<KCPDObj> records;
    private ImageView refreshView;

    public static void start(Context context) {
        Intent starter = new Intent(context, PandianHistoryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pandian_history);
        initViews();
        loadRecords();
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshView = (ImageView) findViewById(R.id.iv_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_time);
        RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) findViewById(R.id.rb2);
        RadioButton rb3 = (RadioButton) findViewById(R.id.rb3);
        RadioButton rb4 = (RadioButton) findViewById(R.id.rb4);
        RadioButton rb5 = (RadioButton) findViewById(R.id.rb5);
        // The default range of today matches the request onCreate sends right after initViews
        // returns.
        startDate = DateUtil.getToday();
        endDate = DateUtil.getToday();
        ivBack.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener fires only when the checked button changes, so each case here runs
                // once per switch of option.
                switch (checkedId) {
                    case R.id.rb1:
                        startDate = DateUtil.getToday();
                        endDate = DateUtil.getToday();
                        loadRecords();
                        break;
                    case R.id.rb2:
                        startDate = DateUtil.getYesterday();
                        endDate = DateUtil.getYesterday();
                        loadRecords();
                        break;
                    case R.id.rb3:
                        startDate = DateUtil.getWeekStart();
                        endDate = DateUtil.getToday();
                        loadRecords();
                        break;
                    case R.id.rb4:
                        // The month start is built by appending "-01" to DateUtil.getCurrentMonth,
                        // and the range ends today.
                        startDate = DateUtil.getCurrentMonth() + "-" + "01";
                        endDate = DateUtil.getToday();
                        loadRecords();
                        break;
                    case R.id.rb5:
                        final TimeRangeDialog dialog = TimeRangeDialog.newInstance();
                        // The dialog opens on the range currently in use, so cancelling leaves
                        // both bounds as they were.
                        dialog.setStartTime(startDate);
                        dialog.setEndTime(endDate);
                        dialog.setEnsureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The new bounds are copied before loadRecords runs, because the
                                // request reads the fields rather than the dialog.
                                startDate = dialog.getStartTime();
                                endDate = dialog.getEndTime();
                                loadRecords();
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "");
                        break;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void onRecordsLoaded(KCPDResponse response) {
        // Hiding the loading message comes first, so it is cleared even when success() is false
        // and the views stay as they were.
        hideLoading();
        if (response.success()) {
            records = response.getData();
            // An empty result hides the list and shows emptyView; any rows the adapter held stay
            // bound but out of sight until the next non-empty load.
            if (records.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadRecords() {

        // The icon rotates to 270 degrees and back over 2000 ms, a fixed duration unrelated to how
        // long the request takes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshView, "rotation", 0f, 270f, 0f);
        animator.setDuration(2000);
        animator.start();

        String token = AccountPrefs.getUserToken();
        long currentTime = System.currentTimeMillis() / 1000;
        // The timestamp is in whole seconds, and sign is derived from that exact value.
        String sign = AccountPrefs.encodeLong(currentTime);
        showLoadingMessage(getString(R.string.load_tips));

        apiService.getPandianHistory(startDate, endDate, token, currentTime, sign)
            .compose(SchedulerTransformers.ioToMainThread())
            .subscribe(response -> onRecordsLoaded(response), e -> {
                hideLoading();
                logError(e);
            });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadRecords();
                break;
        }
    }

    class HistoryAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(PandianHistoryActivity.this, R.layout.item_kcpd, null);
            return new HistoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return records != null ? records.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            final KCPDObj obj = records.get(position);
            viewHolder.nameView.setText(obj.getProduct_name());
            viewHolder.timeView.setText(DateUtil.formatTime(obj.getAddtime(), "yyyy-MM-dd HH:mm"));
            // Concatenating with "" turns the count into a String; passing a number to setText
            // would make TextView look it up as a string resource id.
            viewHolder.numView.setText("" + obj.getC_num());
            viewHolder.typeView.setText(obj.getType_str());
            viewHolder.priceView.setText(obj.getPrice());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {

            TextView timeView, nameView, numView, typeView, priceView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                numView = (TextView) itemView.findViewById(R.id.tv_num);
                typeView = (TextView) itemView.findViewById(R.id.tv_type);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }

    /**
     * Failures are only printed, and the records on screen stay as they were.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }
}
