/*
 * Lists the user's coupons and opens the detail screen for the row that is tapped. onCreate binds
 * the back view and recycler and creates the adapter. It then fetches the list with the user
 * token, a seconds timestamp and its signature. showList stores the returned list in couponList
 * and notifies the adapter, which reads that field for its count and rows. A tap on a row passes
 * that coupon's id to CouponDetailActivity.start. Unsuccessful responses and request errors leave
 * the list as it was; errors are only printed.
 */
package com.zendenor.chedian.ui.activity;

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

public class CouponStatisticsActivity extends BaseAppCompatActivity implements View.OnClickListener{


    private RecyclerView recyclerView;
    private CouponStatisticsAdapter adapter;

    /**
     * Null until a successful response; the adapter reports zero rows while it is null.
     */
    private List<CouponObj> couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_statistics);
        initViews();
        setupCouponList();
        // Runs after setupCouponList, which creates the adapter that showList notifies without a
        // null check.
        loadCouponList();
    }

    private void loadCouponList() {
        String uid = AccountPrefs.getUserToken();
        // request time in seconds, signed for the server
        long time = System.currentTimeMillis()/1000;
        String sign = AccountPrefs.encodeLong(time);
        // ioToMainThread delivers the reply on the main thread, where showList updates the
        // adapter.
        apiService.getCouponList(uid,time,sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(couponListResponse -> showList(couponListResponse), throwable -> logError(throwable));
    }

    private void showList (CouponListResponse couponListResponse){
        // A response whose success is false is ignored, with no message shown.
        if(couponListResponse.success()){
            couponList = couponListResponse.getData();
            // No empty-state view exists here, so an empty list just leaves the recycler blank.
            adapter.notifyDataSetChanged();
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Needs recyclerView from initViews and must run before loadCouponList, since showList uses
     * the adapter.
     */
    private void setupCouponList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(CouponStatisticsActivity.this));
        adapter = new CouponStatisticsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Binds rows from the activity's couponList and starts the detail screen on a row tap.
     */
    class CouponStatisticsAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Shares the item_coupon_history layout, so that layout must hold every id the holder
            // looks up.
            View inflate = View.inflate(CouponStatisticsActivity.this,R.layout.item_coupon_history,null);
            return new StatisticsViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StatisticsViewHolder statisticsViewHolder = (StatisticsViewHolder) holder;
            // Declared final so the click listener keeps this row's coupon; rebinding a recycled
            // row sets a new listener with the new coupon.
            final CouponObj coupon = couponList.get(position);
            statisticsViewHolder.nameText.setText(coupon.getCoupon_name());
            statisticsViewHolder.numberText.setText(coupon.getLq_num()+"");
            statisticsViewHolder.valueText.setText(coupon.getPrice());
            statisticsViewHolder.timeText.setText(DateUtil.format(coupon.getGq_time(),"yyyy-MM-dd"));
            statisticsViewHolder.instructionText.setText(coupon.getRemark());
            statisticsViewHolder.profitText.setText(coupon.getM_price());
            statisticsViewHolder.chanzhiText.setText(coupon.getC_price());
            statisticsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CouponDetailActivity.start puts this id under the "id" extra that its
                    // onCreate reads.
                    CouponDetailActivity.start(CouponStatisticsActivity.this,coupon.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first successful response assigns couponList.
            return couponList!=null?couponList.size():0;
        }

        /**
         * Looks up the seven row text views once per inflated row, so rebinding only sets text.
         */
        class StatisticsViewHolder extends RecyclerView.ViewHolder{

            TextView nameText,numberText,valueText,timeText,instructionText,profitText,chanzhiText;
            public StatisticsViewHolder(View itemView) {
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
