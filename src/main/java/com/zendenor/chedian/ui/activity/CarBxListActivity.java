/*
 * Lists the insurance records for one car, found by the car id and carNum passed in through start.
 * onCreate reads both extras and runs initViews, and onResume loads the list. The list is
 * therefore fetched on first display and again after returning from AddBxActivity. handleResponse
 * replaces bxList, which BxAdapter reads directly, and toggles the empty text. Request errors are
 * only printed.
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
import com.zendenor.chedian.support.api.models.bean.CarBaoxianObj;
import com.zendenor.chedian.support.api.models.response.CarBxListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class CarBxListActivity extends BaseAppCompatActivity implements View.OnClickListener{
    /**
     * Shown in the title and passed on to AddBxActivity.
     */
    private String carNum;
    /**
     * Defaults to 0 when the "car_id" extra is missing. It keys both the list request and the add
     * screen.
     */
    private int carId;
    private BxAdapter bxAdapter;
    private RecyclerView recyclerView;
    /**
     * Replaced as a whole by handleResponse. BxAdapter reads this field on every call, so the swap
     * plus notifyDataSetChanged is what refreshes the rows.
     */
    List<CarBaoxianObj> bxList = new ArrayList<>();
    private TextView emptyView;

    /**
     * The extra keys written here must match the ones read in onCreate.
     */
    public static void start(Context context,int carId,String carNum){
        Intent intent = new Intent(context,CarBxListActivity.class);
        intent.putExtra("car_id",carId);
        intent.putExtra("car_num",carNum);
        context.startActivity(intent);
    }

    private void loadBxList(){
        String userToken = AccountPrefs.getUserToken();
        long curTimeStamp = System.currentTimeMillis()/1000;
        String uuid = AccountPrefs.encodeLong(curTimeStamp);

        // The timestamp is in seconds by integer division and is sent both raw and encoded. Unlike
        // the finance screens, this request shows no loading message or refresh animation.
        Observable<CarBxListResponse>observable = apiService.getCarBxList(carId,userToken,curTimeStamp,uuid)
                .compose(SchedulerTransformers.<CarBxListResponse>ioToMainThread());

        observable.subscribe(new Action1<CarBxListResponse>() {
            @Override
            public void call(CarBxListResponse carBxListResponse) {
                handleResponse(carBxListResponse);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failure is only logged; the list and the empty text keep their previous state.
                logError(throwable);
            }
        });
    }



    /**
     *  http请求响应
     * @param response  java  对象
     */
    private void handleResponse(CarBxListResponse response){
        // When success() is false, nothing on screen changes.
        if (response.success()){
            //请求成功

            bxList = response.getData();
            // Only the empty text's visibility is toggled here; the RecyclerView's visibility is
            // left as the layout set it.
            if (bxList.size()>0){
                emptyView.setVisibility(View.GONE);
                if (bxAdapter!=null){
                    bxAdapter.notifyDataSetChanged();
                }
            }else {
                emptyView.setVisibility(View.VISIBLE);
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
        TextView title = (TextView)findViewById(R.id.tv_title);

        // String concatenation turns a null carNum into the text "null" after the label.
        title.setText("车辆保险信息"+carNum);

        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        emptyView = (TextView)findViewById(R.id.tv_empty);
        ImageView addIcon = (ImageView)findViewById(R.id.iv_add);


        addIcon.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        bxAdapter = new BxAdapter();
        recyclerView.setAdapter(bxAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add:
                // Passes the same car id and carNum on; when AddBxActivity returns, onResume
                // reloads this list.
                AddBxActivity.start(this,carId,carNum);
                break;
            case R.id.iv_back://返回
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_contact);

        Intent intent = getIntent();
        carId = intent.getIntExtra("car_id",0);
        carNum = intent.getStringExtra("car_num");

        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The only load trigger. It runs after onCreate and on every return to the screen.
        loadBxList();
    }

    class BxAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            return bxList!=null?bxList.size():0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BxHolder bxHolder = (BxHolder)holder;
            final CarBaoxianObj baoxian = bxList.get(position);
            // All three dates use the pattern yyyy-MM-dd, so the time of day is dropped.
            bxHolder.timeText.setText(DateUtil.formatDate(baoxian.getBuy_time(),"yyyy-MM-dd"));

            bxHolder.startTimeText.setText("开始时间："+DateUtil.formatDate(baoxian.getStart_time(),"yyyy-MM-dd"));
            bxHolder.endTimeText.setText("到期时间："+DateUtil.formatDate(baoxian.getEnd_time(),"yyyy-MM-dd"));
            bxHolder.contentText.setText("保险内容："+baoxian.getRemark());
            bxHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent; RecyclerView attaches the row itself.
            View itemView = View.inflate(CarBxListActivity.this,R.layout.item_car_bx,null);
            BxHolder bxHolder = new BxHolder(itemView);
            return bxHolder;
        }

        class BxHolder extends RecyclerView.ViewHolder{
            TextView timeText;//时间
            TextView startTimeText;//开始时间
            TextView endTimeText;//到期时间
            TextView contentText;//保险内容

            public BxHolder(View itemView) {
                super(itemView);
                timeText = (TextView)itemView.findViewById(R.id.tv_time);
                startTimeText = (TextView)itemView.findViewById(R.id.tv_start_time);
                endTimeText = (TextView)itemView.findViewById(R.id.tv_over_time);
                contentText = (TextView)itemView.findViewById(R.id.tv_content);

            }
        }
    }
}
