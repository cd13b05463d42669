/*
 * Loads the current user's coupon list and shows each coupon's fields in a list. onCreate binds
 * the views and creates the adapter, then starts the request while a loading dialog is shown.
 * showList hides the dialog, stores the returned list in couponList and switches between the
 * recycler and the empty text. The inner adapter reads couponList directly for its count and rows,
 * so new data appears only after notifyDataSetChanged. Unsuccessful responses keep the previous
 * content.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.CouponObj;
import com.zendenor.chedian.support.api.models.response.CouponListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.List;

public class CouponHistoryActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private CouponHistoryAdapter adapter;
    private TextView emptyText;
    /**
     * Null until a successful response; the adapter reports zero rows while it is null.
     */
    private List<CouponObj> couponList;

    public static void start(Context context) {
        Intent intent = new Intent(context, CouponHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_history);
        initViews();
        setupCouponList();
        loadCouponList();
    }


    private void loadCouponList() {
        String uid = AccountPrefs.getUserToken();
        // request time in seconds, signed for the server
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        // The loading dialog is shown before the request, and showList or the error handler hides it.
        showLoadingMessage(getString(R.string.load_tips));
        // ioToMainThread delivers both handlers on the main thread, where hideLoading and the view
        // changes must run.
        apiService.getCouponList(uid, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(couponListResponse -> showList(couponListResponse), throwable -> {
                    // A failed request never reaches showList, so the dialog is hidden here as
                    // well, or it would stay on screen.
                    hideLoading();
                    logError(throwable);
                });
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private void showList(CouponListResponse couponListResponse) {
        // Hidden before the success check, so the dialog also closes when the server reports
        // failure.
        hideLoading();
        if (couponListResponse.success()) {
            // Replaces the list the adapter reads; the previous list is no longer referenced.
            couponList = couponListResponse.getData();
            if (couponList.size() > 0) {
                // setupCouponList creates the adapter before the request starts, so in the
                // onCreate order this check passes.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses recyclerView, so it must run after initViews has assigned it.
     */
    private void setupCouponList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponHistoryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Binds rows from the activity's couponList; it keeps no copy of its own.
     */
    class CouponHistoryAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(CouponHistoryActivity.this, R.layout.item_coupon_history, null);
            return new HistoryViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            final CouponObj obj = couponList.get(position);
            historyViewHolder.nameText.setText(obj.getCoupon_name());
            // Appending "" makes text of the number, because setText with an int would treat it as
            // a resource id.
            historyViewHolder.numberText.setText(obj.getLq_num() + "");
            historyViewHolder.valueText.setText(obj.getPrice());
            // The date is formatted through DateUtil with the day-level pattern "yyyy-MM-dd".
            historyViewHolder.timeText.setText(DateUtil.format(obj.getGq_time(), "yyyy-MM-dd"));
            historyViewHolder.instructionText.setText(obj.getRemark());
            historyViewHolder.profitText.setText(obj.getM_price());
            historyViewHolder.chanzhiText.setText(obj.getC_price());
            historyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 while no response has arrived, so the first layout pass binds nothing.
            return couponList != null ? couponList.size() : 0;
        }

        /**
         * Looks up the seven row text views once per inflated row; later binds only set their
         * text.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder {

            TextView nameText, numberText, valueText, timeText, instructionText,
                    profitText, chanzhiText;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                numberText = (TextView) itemView.findViewById(R.id.tv_number);
                valueText = (TextView) itemView.findViewById(R.id.tv_value);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                instructionText = (TextView) itemView.findViewById(R.id.tv_instrution);
                profitText = (TextView) itemView.findViewById(R.id.tv_profit);
                chanzhiText = (TextView) itemView.findViewById(R.id.tv_chanzhi);
            }
        }
    }
}
