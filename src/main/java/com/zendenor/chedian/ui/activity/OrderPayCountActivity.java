/*
 * Shows per-item payment totals for a chosen date range, with a summary row on top when there is
 * more than one item. onCreate calls initViews, which sets the range to today and wires the
 * controls, then calls loadPayCounts. Each range change, refresh tap or dialog confirmation
 * updates startDate and endDate and calls loadPayCounts again. That method sends the range with a
 * token and a timestamp sign, and handleResponse swaps the shared payCountList that
 * PayCountAdapter reads. A request counter makes only the newest response update the screen.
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
import com.zendenor.chedian.support.api.models.bean.OrderPayCountObj;
import com.zendenor.chedian.support.api.models.response.OrderPayCountResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.List;

public class OrderPayCountActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Date range sent with every request. Both start as today in initViews and are replaced by the
     * radio buttons or the range dialog before each reload.
     */
    String startDate, endDate;

    /**
     * Passes no extras, so the screen always opens on today's range.
     */
    public static void start23(Context context) {
        Intent starter = new Intent(context, OrderPayCountActivity.class);
        context.startActivity(starter);
    }

    private ImageView refreshIcon;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private PayCountAdapter adapter;
    /**
     * Stays null until the first successful response, and each success replaces it.
     * PayCountAdapter reads this field directly, so it must be assigned before
     * notifyDataSetChanged.
     */
    private List<OrderPayCountObj> payCountList;
    /**
     * Incremented by every load, so the newest request always holds the highest number.
     */
    private int requestSeq;

    private void handleResponse(OrderPayCountResponse response) {
        hideLoading();
        // A failed response changes nothing on screen except hiding the loading message.
        if (response.success()) {
            payCountList = response.getData();
            // The summary row is added only for two or more entries. For example, three entries
            // give four rows with the summary at index 0, and a single entry gets none.
            if(payCountList.size() > 1){
                OrderPayCountObj objZ = new OrderPayCountObj();
                objZ.setName("总计");
                objZ.setTotal_price(response.getZsr());
                objZ.setPay_num(response.getZcs());
                payCountList.add(0, objZ);
            }
            // An empty list shows the empty view instead of the list.
            if (payCountList.size() > 0) {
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

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Runs on create, on refresh and on every range change. It needs refreshIcon, startDate and
     * endDate, which initViews sets first.
     */
    private void loadPayCounts(){
        // Rotates the refresh icon to 270 degrees and back over 2000 ms as feedback. It runs on
        // its own clock and does not stop when the response arrives.
        ObjectAnimator ooAnim = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 360*3/4f, 0f);
        ooAnim.setDuration(2000);
        ooAnim.start();
        String accessToken = AccountPrefs.getUserToken();
        // The timestamp is in seconds, and the sign is derived from that same value, so both must
        // come from one reading.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);
        showLoadingMessage(getString(R.string.load_tips));
        // Taps in quick succession give seq 1, then 2. If response 1 arrives after request 2 has
        // started, the check below drops it, so an older range cannot overwrite a newer one.
        final int seq = ++requestSeq;
        apiService.getOrderPayCount(startDate, endDate, accessToken, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    if (seq == requestSeq) {
                        handleResponse(response);
                    }
                }, throwable -> {
                    // A stale failure leaves the loading message to the newer request but is still
                    // logged.
                    if (seq == requestSeq) {
                        hideLoading();
                    }
                    logError(throwable);
                });
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_time);
        RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) findViewById(R.id.rb2);
        RadioButton rb3 = (RadioButton) findViewById(R.id.rb3);
        RadioButton rb4 = (RadioButton) findViewById(R.id.rb4);
        RadioButton rb5 = (RadioButton) findViewById(R.id.rb5);
        // Matches the rb1 range, the one the screen opens on.
        startDate = DateUtil.getToday();
        endDate = DateUtil.getToday();
        backView.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        // rb5 gets a click listener as well as group membership, because the checked-change
        // callback fires only when the checked button changes.
        findViewById(R.id.rb5).setOnClickListener(this);

        // Each case sets both dates before the single loadPayCounts call at the end, so the
        // request never mixes an old start with a new end.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb1:
                        startDate = DateUtil.getToday();
                        endDate = DateUtil.getToday();
                        break;
                    case R.id.rb2:
                        startDate = DateUtil.getYesterday();
                        endDate = DateUtil.getYesterday();
                        break;
                    case R.id.rb3:
                        startDate = DateUtil.getWeekStart();
                        endDate = DateUtil.getToday();
                        break;
                    case R.id.rb4:
                        // Builds the start date by appending -01 to the value from
                        // getCurrentMonth, and runs to today.
                        startDate = DateUtil.getCurrentMonth()+ "-01";
                        endDate = DateUtil.getToday();
                        break;
                    case R.id.rb5:
                        // Its dialog opens from the click listener, so a second tap reopens it.
                        return;
                    default:
                        return;
                }
                loadPayCounts();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached here, before onCreate's first load, so handleResponse's null
        // check on adapter passes.
        adapter = new PayCountAdapter();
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
                loadPayCounts();
                break;
            case R.id.rb5:
                TimeRangeDialog dialog = TimeRangeDialog.newInstance();
                dialog.setStartTime(startDate);
                dialog.setEndTime(endDate);
                dialog.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Assigned before loadPayCounts so the request uses the newly
                        // picked range.
                        startDate = dialog.getStartTime();
                        endDate = dialog.getEndTime();
                        loadPayCounts();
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
        initViews();
        loadPayCounts();
    }

    class PayCountAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's layout parameters come from the RecyclerView
            // rather than the item layout.
            View view = View.inflate(OrderPayCountActivity.this, R.layout.item_order_pay_count, null);
            return new PayCountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PayCountViewHolder payCountViewHolder = (PayCountViewHolder) holder;
            OrderPayCountObj payCountObj = payCountList.get(position);
            payCountViewHolder.nameView.setText(payCountObj.getName());
            // Both values are shown as returned, with a unit suffix appended and no formatting.
            payCountViewHolder.priceView.setText(payCountObj.getTotal_price() + "元");
            payCountViewHolder.countView.setText(payCountObj.getPay_num() + "次");

            payCountViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until the first successful response fills the list.
            return payCountList != null ? payCountList.size() : 0;
        }

        class PayCountViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, priceView, countView;

            public PayCountViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                countView = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }
    }
}
