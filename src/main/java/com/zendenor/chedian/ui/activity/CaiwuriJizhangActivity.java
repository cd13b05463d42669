/*
 * Shows finance records and three summary totals for a chosen date range. onCreate runs initViews,
 * which sets both dates to today, and then loads once. After that a load runs when the radio group
 * selection changes, when the refresh icon is tapped, or when the custom-range dialog is
 * confirmed. Every one of these paths writes startDate and endDate before calling loadFinanceList,
 * which sends the dates with the token and timestamp. handleResponse fills the income, expense and
 * profit texts and swaps the finances list that RecordAdapter reads.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.FinanceObj;
import com.zendenor.chedian.support.api.models.response.CaiWuRiJiZhangListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class CaiwuriJizhangActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * Sent to the API as-is. Both default to today in initViews.
     */
    String startDate;
    String endDate;
    /**
     * Replaced by handleResponse and read by RecordAdapter on every call. It starts empty, so the
     * list has no rows before the first response.
     */
    private List<FinanceObj> finances = new ArrayList<>();
    private RecyclerView recyclerView;
    private ImageView refreshIcon;
    private RecordAdapter recordAdapter;
    private TextView incomeText;//收入
    private TextView expenseText;//支出
    private TextView profitText;//利润
    private TextView emptyView;

    /**
     * Opens this screen without extras; initViews always sets the first range to today.
     */
    public static void start5(Context context){
        Intent intent = new Intent(context, CaiwuriJizhangActivity.class);
        context.startActivity(intent);
    }


    /**
     * Same request pattern as the other list screens, filtered by startDate/endDate. Both must be
     * set before the first call, which onCreate ensures by running initViews first.
     */
    private void loadFinanceList(){
        // Turns the refresh icon to 270 degrees and back to 0 over 2000 ms each time a load
        // starts.
        ObjectAnimator animator = android.animation.ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f,270f,0);
        animator.setDuration(2000).start();
        String userToken = AccountPrefs.getUserToken();
        // Whole seconds by integer division, so 5,999 ms gives 5. The raw value and its encodeLong
        // form are both sent.
        long curTimeStamp = System.currentTimeMillis()/1000;
        String uuid = AccountPrefs.encodeLong(curTimeStamp);

        showLoadingMessage(getString(R.string.load_tips));
        // ioToMainThread delivers results on the main thread, which handleResponse needs because
        // it updates views directly.
        Observable<CaiWuRiJiZhangListResponse>observable = apiService.getCaiWuRiJiZhangList(startDate,endDate,userToken,curTimeStamp,uuid)
                .compose(SchedulerTransformers.<CaiWuRiJiZhangListResponse>ioToMainThread());

        observable.subscribe(new Action1<CaiWuRiJiZhangListResponse>() {
            @Override
            public void call(CaiWuRiJiZhangListResponse caiWuRiJiZhangListResponse) {
                handleResponse(caiWuRiJiZhangListResponse);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Clears the loading message and logs the error; the screen keeps the totals and
                // rows it showed before.
                hideLoading();
                logError(throwable);
            }
        });
    }



    /**
     *  http请求响应
     * @param response  java  对象
     */
    private void handleResponse(CaiWuRiJiZhangListResponse response){
        // Called first, so the loading message clears even when success() is false; in that case
        // nothing else on screen changes.
        hideLoading();
        if (response.success()){
            //请求成功

            incomeText.setText(response.getData().getZsr());
            expenseText.setText(response.getData().getZzc());
            profitText.setText(response.getData().getJy());

            finances = response.getData().getFinance_list();
            // With records, the empty text is hidden and the list is shown and refreshed. With
            // none, the list is hidden, so rows from an earlier range cannot stay visible next to
            // the empty text.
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
        emptyView = (TextView)findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        // Its checked-change listener below handles the preset ranges; a custom range comes from
        // the click on rb5 instead.
        RadioGroup rg_time = (RadioGroup)findViewById(R.id.rg_time);
        incomeText = (TextView)findViewById(R.id.tv_sr);
        expenseText = (TextView)findViewById(R.id.tv_zc);
        profitText = (TextView)findViewById(R.id.tv_jy);

        // Set before any listener is attached, so both the first load from onCreate and the first
        // opening of the dialog start from today's range.
        startDate = DateUtil.today();
        endDate = DateUtil.today();

        ivBack.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        // The click reaches onClick, which builds the range dialog.
        findViewById(R.id.rb5).setOnClickListener(this);

        rg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each preset sets both dates before loading, because loadFinanceList reads the
                // fields when it is called. A change to rb5 loads nothing.
                switch (checkedId){
                    case R.id.rb1: //当天
                        startDate = DateUtil.today();
                        endDate = DateUtil.today();
                        loadFinanceList();
                        break;
                    case R.id.rb2:
                        // This preset passes the same DateUtil.thisWeek() value as both start and
                        // end.
                        startDate = DateUtil.thisWeek();
                        endDate = DateUtil.thisWeek();
                        loadFinanceList();
                        break;
                    case R.id.rb3:
                        startDate = DateUtil.lastMonth();
                        endDate = DateUtil.today();
                        loadFinanceList();
                        break;
                    case R.id.rb4: //当月
                        startDate = DateUtil.currentMonth()+"-01";
                        endDate = DateUtil.today();

                        loadFinanceList();
                        break;
                    case R.id.rb5: //自定义
                        // Its dialog opens from the click listener, so a second tap reopens it.
                        break;
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recordAdapter = new RecordAdapter();
        recyclerView.setAdapter(recordAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        // Handles back, refresh and the custom-range button; other ids do nothing.
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_refresh://更新界面
                loadFinanceList();
                break;
            case R.id.rb5:
                // A new dialog is built on each tap and filled with the current range, so
                // reopening it shows the dates applied last.
                final TimeRangeDialog dialog = TimeRangeDialog.newInstance();
                dialog.setStartTime(startDate);
                dialog.setEndTime(endDate);
                dialog.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies both dates back before loading, because loadFinanceList reads the
                        // fields, and then dismisses the dialog. Closing the dialog any other way
                        // leaves the range and the list unchanged.
                        startDate = dialog.getStartTime();
                        endDate = dialog.getEndTime();
                        loadFinanceList();
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(),"");
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caiwuri_jizhang);

        initViews();
        // This screen loads only here, not in onResume, so returning to it keeps the current list
        // until a refresh or a range change.
        loadFinanceList();
    }

    class RecordAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            return finances!=null?finances.size():0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecordHolder recordHolder = (RecordHolder)holder;
            FinanceObj finance = finances.get(position);
            // Shows the date only, with the pattern yyyy-MM-dd.
            recordHolder.timeText.setText(DateUtil.formatDate(finance.getAddtime(),"yyyy-MM-dd"));
            // Type 0 gets a leading minus sign and every other type shows the amount unsigned, so
            // a price of 50 shows as -50元 or 50元.
            String prefix = (finance.getType()==0)?"-":"";
            recordHolder.priceText.setText(prefix + finance.getPrice()+"元");
            recordHolder.tradeTypeText.setText("交易类型："+finance.getCar_id_string());
            recordHolder.payMethodText.setText("支付方式："+finance.getPay_name());
            recordHolder.remarkText.setText(finance.getRemark());

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent; RecyclerView attaches the row itself.
            View itemView = View.inflate(CaiwuriJizhangActivity.this,R.layout.item_caiwuri_jizhang_detail,null);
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
