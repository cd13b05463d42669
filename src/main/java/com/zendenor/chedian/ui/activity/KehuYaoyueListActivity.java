/*
 * Shows the customer-invitation screen. It binds the shared order-list layout, sets the title and
 * search hint, then requests the invitation list in three cases: when the screen is created, when
 * refresh is tapped and whenever the search text changes. Each request carries the user token, the
 * current time in whole seconds and a sign that AccountPrefs.encodeLong derives from that same
 * time. A response is only checked with success(), and a failed call prints its stack trace. The
 * RecyclerView draws its rows from the orders field through OrderAdapter.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderItem;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;

import java.util.ArrayList;
import java.util.List;

public class KehuYaoyueListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Target of the rotation animation in loadInvitations, and a click source that triggers
     * another load.
     */
    private ImageView refreshButton;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private OrderAdapter adapter;
    /**
     * Backing list that OrderAdapter reads by position. It starts as an empty list rather than
     * null, so binding and counting work before any data arrives.
     */
    private List<OrderItem> orders = new ArrayList<>();

    /**
     * Holds the latest full text of the search field. It is overwritten on every edit.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Must run before loadInvitations, which animates refreshButton. That field is only
        // assigned here, so reversing the calls would animate a null target.
        initViews();
        loadInvitations();
    }

    /**
     * The rotation from 0 to 270 degrees and back lasts 2000 ms no matter how long the request
     * takes, so it only shows that a load started. The time is sent in seconds: integer division
     * drops the milliseconds, so 12,345 ms becomes 12, and the sign is computed from that same
     * value.
     */
    private void loadInvitations() {
        // 刷新动画
        ObjectAnimator orderAnimator = ObjectAnimator
                .ofFloat(refreshButton, "rotation", 0, 270, 0)
                .setDuration(2000);
        orderAnimator.start();
        String token = AccountPrefs.getUserToken();
        long currentSeconds = System.currentTimeMillis() / 1000;
        // 签名
        String sign = AccountPrefs.encodeLong(currentSeconds);
        apiService.getKehuYaoyueList(token, currentSeconds, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(KehuYaoyueListActivity::handleResponse, KehuYaoyueListActivity::logError);
    }

    /**
     * Static so that it fits the subscribe error callback as a method reference.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Calls success() and discards the result. No field or view is changed here.
     */
    private static void handleResponse(BaseResponse resp) {
        resp.success();
    }


    /**
     * Binds the views and attaches the adapter before any load runs. Back and refresh taps are
     * routed to this activity's onClick.
     */
    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        TextView title = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        EditText etKeyword = (EditText) findViewById(R.id.et_keyword);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        title.setText("客户邀约");
        etKeyword.setHint("输入车牌号码/项目名称搜索");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        back.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires once per edit, so typing four characters sends four requests
                // and restarts the animation four times.
                keyword = s.toString();
                loadInvitations();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Dispatches on the view id; ids other than back and refresh fall through and are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadInvitations();
                break;
        }
    }

    /**
     * Inflates item_daily_task_list rows and looks up the current element of orders on every bind.
     */
    class OrderAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(KehuYaoyueListActivity.this, R.layout.item_daily_task_list, null);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

            final OrderItem order = orders.get(position);

            orderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 if orders is null, so the RecyclerView can still ask for a count.
            return orders != null ? orders.size() : 0;
        }

        /**
         * Finds the three text views once when the row is inflated, so later binds reuse them
         * without searching the view tree again.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {

            TextView taskText;
            TextView timeText;
            TextView nameText;

            public OrderViewHolder(View itemView) {
                super(itemView);

                taskText = (TextView) itemView.findViewById(R.id.tv_task);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
