/*
 * Shows one coupon's details and the list of receive records for it, fetched from the server by
 * coupon id. start passes the id as an intent extra. onCreate reads it, binds the views and
 * creates the adapter, and only then asks for the detail, so showDetail always finds an adapter.
 * showDetail fills the text views from the coupon object and replaces receiveList, which the inner
 * adapter reads directly for its count and rows. An empty list hides the recycler and shows the
 * empty text. Unsuccessful responses leave every view as it was, and request errors are only
 * printed.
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
import com.zendenor.chedian.support.api.models.bean.CouponReceiveObj;
import com.zendenor.chedian.support.api.models.response.CouponDetailResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.List;

public class CouponDetailActivity extends BaseAppCompatActivity implements View.OnClickListener{


    private RecyclerView recyclerView;
    private CouponReceiveAdapter adapter;

    private TextView nameText,numberText,valueText,timeText,instructionText,
            profitText,chanzhiText,useNumberText,receiveNumberText,lookNumberText,sendNumberText,emptyText;
    /**
     * Coupon id from the intent; it is 0 when the extra is absent, and that value is still sent to
     * the server.
     */
    private int couponId;
    /**
     * Null until the first successful response; the adapter reports zero rows while it is null.
     */
    private List<CouponReceiveObj> receiveList;


    public static void start(Context context, int id){
        Intent intent = new Intent(context,CouponDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        // The key "id" and the default 0 must match what start writes.
        couponId = getIntent().getIntExtra("id",0);
        initViews();
        setupReceiveList();
        loadCouponDetail();
    }

    private void loadCouponDetail() {
        String uid = AccountPrefs.getUserToken();
        // request time in seconds, signed for the server
        long time = System.currentTimeMillis()/1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.getCouponDetail(couponId,uid,time,sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(couponDetailResponse -> showDetail(couponDetailResponse), throwable -> logError(throwable));
    }

    private void showDetail(CouponDetailResponse couponDetailResponse) {
        // When success is false nothing on screen changes and no message is shown.
        if(couponDetailResponse.success()){
            CouponObj obj = couponDetailResponse.getData().getCoupon();
            // The adapter holds no copy and reads this field, so the list must be assigned before
            // notifyDataSetChanged is called.
            receiveList = couponDetailResponse.getData().getLq_list();
            adapter.notifyDataSetChanged();
            // A non-empty list shows the recycler; an empty one shows the empty text in its place.
            if(receiveList.size()>0){
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else{
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            nameText.setText(obj.getCoupon_name());
            // Appending "" turns the number into text, because TextView.setText with an int would
            // treat it as a resource id.
            numberText.setText(obj.getLq_num()+"");
            valueText.setText(obj.getPrice());
            // Formats getGq_time through DateUtil as a day-level date with the pattern
            // "yyyy-MM-dd".
            timeText.setText(DateUtil.format(obj.getGq_time(),"yyyy-MM-dd"));
            instructionText.setText(obj.getRemark());
            profitText.setText(obj.getM_price());
            chanzhiText.setText(obj.getC_price());
            useNumberText.setText(obj.getS_num()+"");
            // Shows the same getLq_num value that numberText shows above.
            receiveNumberText.setText(obj.getLq_num()+"");
            lookNumberText.setText(obj.getView_count()+"");
            sendNumberText.setText(obj.getNum()+"");
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Depends on initViews having assigned recyclerView, so it must run after initViews.
     */
    private void setupReceiveList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(CouponDetailActivity.this));
        adapter = new CouponReceiveAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        nameText = (TextView) findViewById(R.id.tv_name);
        numberText = (TextView) findViewById(R.id.tv_number);
        valueText = (TextView) findViewById(R.id.tv_value);
        timeText = (TextView) findViewById(R.id.tv_time);
        instructionText = (TextView) findViewById(R.id.tv_instrution);
        profitText = (TextView) findViewById(R.id.tv_profit);
        chanzhiText = (TextView) findViewById(R.id.tv_chanzhi);
        useNumberText = (TextView)findViewById(R.id.tv_use_number);
        receiveNumberText = (TextView)findViewById(R.id.tv_receive_number);
        lookNumberText = (TextView) findViewById(R.id.tv_look_number);
        sendNumberText = (TextView) findViewById(R.id.tv_send_number);
        emptyText = (TextView) findViewById(R.id.tv_empty);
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
     * Binds rows from the activity's receiveList, so a new response becomes visible only after
     * notifyDataSetChanged.
     */
    class CouponReceiveAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(CouponDetailActivity.this,R.layout.item_receive_coupon,null);
            return new ReceiveViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReceiveViewHolder receiveViewHolder = (ReceiveViewHolder) holder;
            final CouponReceiveObj obj = receiveList.get(position);
            receiveViewHolder.nameText.setText(obj.getReal_name());
            receiveViewHolder.carNumText.setText(obj.getCar_num());
            receiveViewHolder.phoneText.setText(obj.getMobile());
            // Receive time is formatted to the minute with the pattern "yyyy-MM-dd HH:mm".
            receiveViewHolder.receiveTimeText.setText(obj.getStringTime(obj.getLq_time(),"yyyy-MM-dd HH:mm"));
            // An is_used value of 0 shows a fixed label instead of a time; any other value shows
            // the formatted used time.
            if(obj.getIs_used() == 0){
                receiveViewHolder.useTimeText.setText("未消费");
            }else{
                receiveViewHolder.useTimeText.setText(obj.getStringTime(obj.getUsed_time(),"yyyy-MM-dd HH:mm"));
            }
            receiveViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 while no response has arrived, so an early layout pass binds no rows.
            return receiveList!=null?receiveList.size():0;
        }

        /**
         * Looks up the five row text views once per inflated row, so binding a recycled row only
         * sets text.
         */
        class ReceiveViewHolder extends RecyclerView.ViewHolder{

            TextView nameText,carNumText,phoneText,receiveTimeText,useTimeText;
            public ReceiveViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                carNumText = (TextView) itemView.findViewById(R.id.tv_car_num);
                phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
                receiveTimeText = (TextView) itemView.findViewById(R.id.tv_lq_time);
                useTimeText = (TextView) itemView.findViewById(R.id.tv_xf_time);
            }
        }
    }
}
