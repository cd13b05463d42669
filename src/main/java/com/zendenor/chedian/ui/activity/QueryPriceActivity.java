/*
 * Shows a price quote for a vehicle at a shop: three premium totals plus a paged list of service
 * items. loadData requests the current page. handleResponse replaces the list on page 1 and
 * appends on later pages, then switches between the list and the empty view. Scrolling until the
 * last item is visible and the list is idle requests the next page while hasMore is set. For user
 * type 1, a runnable reloads page 1 every three minutes until onDestroy. A local broadcast
 * receiver, registered in onResume and removed in onPause, also reloads page 1.
 */
package com.zendenor.chedian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.BXServerListObj;
import com.zendenor.chedian.support.api.models.bean.QueryPriceObj;
import com.zendenor.chedian.support.api.models.response.QueryPriceResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import android.support.v7.widget.LinearLayoutManager;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

/**
 * 询价
 */
public class QueryPriceActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView price1View;
    private TextView price2View;
    private TextView price3View;
    private LinearLayout priceLayout;

    private ServerAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Read directly by ServerAdapter. Reassigning it therefore needs notifyDataSetChanged, and it
     * may become null when page 1 has no server list.
     */
    private List<BXServerListObj> serverList = new ArrayList<>();
    private QueryPriceObj priceData;
    private String carNum;
    private String frameNum;
    private int shopId;
    /**
     * page is the next request's page number. It is reset to 1 before every full reload and
     * incremented only in loadNextPage when hasMore is true.
     */
    private boolean hasMore = false;
    private int page = 1;
    /**
     * Updated on each scroll event and compared with the item count once scrolling stops.
     */
    private int lastVisiblePosition = 0;

    private LocalBroadcastManager broadcastManager;
    private IntentFilter intentFilter;
    private HeartBeatReceiver heartBeatReceiver;
    private Handler handler = new Handler();
    /**
     * Reloads page 1 and reposts itself every 3*60*1000 = 180000 ms. It is first posted only for
     * user type 1 and removed in onDestroy.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            page = 1;
            loadData();
            handler.postDelayed(this, 3 * 60 * 1000);
        }
    };

    class HeartBeatReceiver extends BroadcastReceiver {

        public HeartBeatReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers two actions, so this reloads page 1 only for message_ACTION and
            // ignores heart_beat_ACTION.
            if (!intent.getAction().equals("heart_beat_ACTION")) {
                page = 1;
                loadData();
            }
        }
    }

    /**
     * Passes the vehicle and shop identifiers as extras read back in onCreate; a missing shopId
     * later reads as 0.
     */
    public static void start(Context context, String carNum, String frameNum, int shopId) {
        Intent intent = new Intent(context, QueryPriceActivity.class);
        intent.putExtra("carNum", carNum);
        intent.putExtra("frameNum", frameNum);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    /**
     * Always hides the loading dialog first. A failure that is not a logout leaves all views
     * unchanged.
     */
    private void handleResponse(QueryPriceResponse response) {
        hideLoading();
        if (response.success()) {
            hasMore = response.hasMore() ? true : false;

            List<QueryPriceObj> data = response.getData();
            // An empty data list skips the update and falls through to the empty view, leaving
            // serverList and the adapter untouched.
            if (data.size() > 0) {
                priceData = data.get(0);
                // The first page replaces the list; later pages are appended to it.
                List<BXServerListObj> newList = priceData != null ? priceData.getServerlist() : null;
                // Page 1 replaces the list, even with null. Later pages append into a new list.
                // Example: page 1 returns 10 items and page 2 returns 5, so serverList holds 15
                // items. A null list on a later page keeps the existing items.
                if (page == 1 || serverList == null) {
                    serverList = newList;
                } else if (newList != null) {
                    List<BXServerListObj> merged = new ArrayList<>(serverList);
                    merged.addAll(newList);
                    serverList = merged;
                }
                // Only the first QueryPriceObj is used. If it is null, the price row keeps its
                // previous state.
                if (priceData != null) {
                    priceLayout.setVisibility(View.VISIBLE);
                    price1View.setText(priceData.getSumpremiumQ() + "元");
                    price2View.setText(priceData.getPremiumPaidDZA() + "元");
                    price3View.setText(priceData.getPremiumPaidDAA() + "元");
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // The list is shown only when it has items. Every other path reaches the empty
                // view below.
                if (serverList != null && serverList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    return;
                }
            }

            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else if (response.loginOut()) {
            handleLoginOut(response.getMsg());
        }
    }

    private static void handleError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Requests the page stored in page. The loading dialog is hidden on both the success and the
     * error paths.
     */
    private void loadData() {
        String token = ApiUtils.getToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = ApiUtils.sign(time);
        showLoadingMessage(getString(R.string.load_tips));
        // The frame number is sent only when the plate number is empty. Otherwise an empty string
        // goes in its place.
        apiService.queryPrice(page, carNum, TextUtils.isEmpty(carNum) ? frameNum : "",
                shopId, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::handleResponse, throwable -> {
                    hideLoading();
                    handleError(throwable);
                });
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        price1View = (TextView) findViewById(R.id.tv_price1);
        price2View = (TextView) findViewById(R.id.tv_price2);
        price3View = (TextView) findViewById(R.id.tv_price3);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);

        ivBack.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ServerAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * Paging trigger. Example: with 15 items, the last visible index 14 plus 1 equals the count
     * 15, so an idle scroll state loads the next page.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滑动过程中，获取最后一个可见项的索引值
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Without hasMore, reaching the bottom sends no request and page stays unchanged.
        if (hasMore) {
            page++;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_price);

        Intent intent = getIntent();
        carNum = intent.getStringExtra("carNum");
        frameNum = intent.getStringExtra("frameNum");
        shopId = intent.getIntExtra("shopId", 0);

        initViews();
        setupScrollListener();
        page = 1;
        loadData();

        ApiUtils.setRefreshMode(0);

        // Only user type 1 gets the broadcast receiver and periodic refresh. For other types
        // broadcastManager stays null, and onResume and onPause skip registration.
        if (ApiUtils.getUserType() == 1) {

            broadcastManager = LocalBroadcastManager.getInstance(this);
            heartBeatReceiver = new HeartBeatReceiver();
            // 动态注册广播
            intentFilter = new IntentFilter();
            intentFilter.addAction("heart_beat_ACTION"); // 添加一个action
            intentFilter.addAction("message_ACTION"); // 添加一个action

            handler.postDelayed(refreshRunnable, 3 * 60 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the self-reposting refresh from firing after the activity is
        // gone.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is kept to the resumed period and paired with the unregister in onPause, so
        // broadcasts reload data only while the screen is in the foreground.
        if (ApiUtils.getUserType() == 1 && broadcastManager != null) {
            broadcastManager.registerReceiver(heartBeatReceiver, intentFilter); // 注册广播
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ApiUtils.getUserType() == 1 && broadcastManager != null) {
            broadcastManager.unregisterReceiver(heartBeatReceiver); // 不要忘记取消注册
        }
    }

    /**
     * Binds each BXServerListObj to three labelled text rows. With a null serverList it reports
     * zero items.
     */
    class ServerAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return serverList != null ? serverList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ServerViewHolder serverViewHolder = (ServerViewHolder) holder;

            BXServerListObj bxServerListObj = serverList.get(position);

            serverViewHolder.nameView.setText("服务项目 : " + bxServerListObj.getServname());
            serverViewHolder.numView.setText("服务数量 : " + bxServerListObj.getNUMBER());
            serverViewHolder.codeView.setText("服务单号 : " + bxServerListObj.getServercode());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's own root layout parameters are not
            // applied.
            View view = View.inflate(QueryPriceActivity.this, R.layout.item_bx_server_list, null);
            return new ServerViewHolder(view);
        }

        class ServerViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView numView;
            TextView codeView;

            public ServerViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                numView = (TextView) itemView.findViewById(R.id.tv_num);
                codeView = (TextView) itemView.findViewById(R.id.tv_code);
            }
        }
    }
}
