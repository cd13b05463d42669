/*
 * Shows the records behind one finance entry, found by the cat id and pay id of the FinanceObj
 * passed in the "obj" extra. It reuses the list layout of CaiwuriJizhangActivity but hides the
 * refresh icon and the range buttons. The range is therefore fixed to today, and the only control
 * left is back. onCreate reads the extra, runs initViews and loads once. handleResponse swaps the
 * finances list, which RecordAdapter reads.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.FinanceObj;
import com.zendenor.chedian.support.api.models.response.CaiWuRiJiZhangDetailResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class CaiwuriJizhangDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Both are set to today in initViews and nothing else in this class changes them, so every
     * request covers today only.
     */
    String startDate;
    String endDate;
    /**
     * Replaced by each successful response and read by RecordAdapter at bind time.
     */
    private List<FinanceObj> finances = new ArrayList<>();
    private ImageView refreshIcon;
    private RecordAdapter recordAdapter;
    private TextView emptyView;
    private RecyclerView recyclerView;
    /**
     * Comes from the Serializable extra "obj". It must be present, because initViews and
     * loadFinanceDetail dereference it.
     */
    private FinanceObj finance;

    private void loadFinanceDetail(){
        ObjectAnimator animator = android.animation.ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f,270f,0);
        animator.setDuration(2000).start();
        String userToken = AccountPrefs.getUserToken();
        long curTimeStamp = System.currentTimeMillis()/1000;
        String uuid = AccountPrefs.encodeLong(curTimeStamp);

        // The request is keyed by the passed entry's cat id and pay id plus today's range. No
        // loading message is shown for it.
        Observable<CaiWuRiJiZhangDetailResponse>observable = apiService.getCaiWuRiJiZhangDetail(finance.getCat_id(),finance.getPay_id(), startDate,endDate,userToken,curTimeStamp,uuid)
                .compose(SchedulerTransformers.<CaiWuRiJiZhangDetailResponse>ioToMainThread());

        observable.subscribe(new Action1<CaiWuRiJiZhangDetailResponse>() {
            @Override
            public void call(CaiWuRiJiZhangDetailResponse caiWuRiJiZhangDetailResponse) {
                handleResponse(caiWuRiJiZhangDetailResponse);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the list is hidden and the empty text is shown, so apart from the
                // toast an error looks the same as an empty result.
                logError(throwable);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(CaiwuriJizhangDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     *  http请求响应
     * @param response  java  对象
     */
    private void handleResponse(CaiWuRiJiZhangDetailResponse response){
        // When success() is false, nothing on screen changes.
        if (response.success()){
            //请求成功
            finances = response.getData();
            // The adapter holds no copy of the list, so after the swap it must be notified. Hiding
            // the list when there are no records keeps rows from an earlier response out of view.
            if (finances.size()>0){
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (recordAdapter!=null){
                    recordAdapter.notifyDataSetChanged();
                }
            }else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     *  错误和异常处理
     * @param throwable throwable
     */
    private static void logError(Throwable throwable){
        throwable.printStackTrace();
    }


    //初始化控件
    private void initViews(){
        ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
        refreshIcon = (ImageView)findViewById(R.id.iv_refresh);
        TextView title = (TextView)findViewById(R.id.tv_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
         emptyView = (TextView)findViewById(R.id.tv_empty);
        RadioGroup rg_time = (RadioGroup)findViewById(R.id.rg_time);
        //设置隐藏

        refreshIcon.setVisibility(View.GONE);
        rg_time.setVisibility(View.GONE);

        // The title is the pay name of the entry that was passed in.
        title.setText(finance.getPay_name());

        startDate = DateUtil.today();
        endDate = DateUtil.today();

        ivBack.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recordAdapter = new RecordAdapter();
        recyclerView.setAdapter(recordAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        // Back is the only view given this listener here, so it is the only case.
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caiwuri_jizhang);
        // Must run before initViews, which reads finance for the title.
        finance = (FinanceObj)getIntent().getSerializableExtra("obj");
        initViews();
        loadFinanceDetail();
    }

    class RecordAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            return finances!=null?finances.size():0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecordHolder recordHolder = (RecordHolder)holder;
            // This local variable shadows the finance field: each row shows its listed record,
            // while the field keeps the entry that was passed in.
            FinanceObj finance = finances.get(position);
            // Unlike the summary screen, times here include hours and minutes.
            recordHolder.timeText.setText(DateUtil.formatDate(finance.getAddtime(),"yyyy-MM-dd HH:mm"));
            // Uses the same sign rule as the summary list: for type 0 a price of 30 shows as -30元.
            String prefix = (finance.getType()==0)?"-":"";
            recordHolder.priceText.setText(prefix + finance.getPrice()+"元");
            recordHolder.tradeTypeText.setText("交易类型："+finance.getCar_id_string());
            recordHolder.payMethodText.setText("支付方式："+finance.getPay_name());
            recordHolder.remarkText.setText(finance.getRemark());

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(CaiwuriJizhangDetailActivity.this,R.layout.item_caiwuri_jizhang_detail,null);
            RecordHolder recordHolder = new RecordHolder(itemView);
            return recordHolder;
        }

        class RecordHolder extends RecyclerView.ViewHolder{
            TextView timeText;//时间
            TextView priceText;
            TextView tradeTypeText;//交易类型
            TextView payMethodText;//支付方式
            TextView remarkText;//备注

            public RecordHolder(View itemView) {
                super(itemView);
                timeText = (TextView)itemView.findViewById(R.id.tv_time);
                priceText = (TextView)itemView.findViewById(R.id.tv_price);
                tradeTypeText = (TextView)itemView.findViewById(R.id.tv_jylx);
                payMethodText = (TextView)itemView.findViewById(R.id.tv_zffs);
                remarkText = (TextView)itemView.findViewById(R.id.tv_type);

            }
        }
    }
}
