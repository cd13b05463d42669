/*
 * Lists cars whose maintenance is due, fetched in a single request with no paging or date range.
 * onCreate binds the views and calls loadData, which spins the refresh icon, shows the loading
 * dialog and calls listMaintenanceDue. showList then replaces the items list that ItemAdapter
 * reads and switches between the list and the empty message. The refresh icon runs loadData again,
 * replacing the whole list.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.BaoYangObj;
import com.zendenor.chedian.support.api.models.response.BaoYangDQResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

/**
 * 保养到期
 */
public class BaoyangDQListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private TextView emptyView;
    private ImageView refreshButton;
    /**
     * Replaced wholesale by each successful load; ItemAdapter reads this field directly.
     */
    private List<BaoYangObj> items = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, BaoyangDQListActivity.class);
        context.startActivity(starter);
    }

    private void initViews() {
        ImageView backView = findViewById(R.id.iv_back);
        // Kept as a field because loadData animates it on every load.
        refreshButton = findViewById(R.id.iv_refresh);
        TextView titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycleview);
        EditText editText = findViewById(R.id.et_keyword);
        emptyView = findViewById(R.id.tv_empty);

        titleView.setText("保养到期");
        editText.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        backView.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                // Reloads everything; there is no paging, so the new response simply replaces
                // items.
                loadData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        initViews();
        // Runs after initViews because loadData animates refreshButton and relies on the adapter
        // being set.
        loadData();
    }

    /**
     * Replaces items with the response data and shows either the list or the empty message; when
     * success() is false the previous list stays.
     */
    private void showList(BaoYangDQResponse response) {
        hideLoading();
        if (response.success()) {
            // Assigns the response's own list, so from here on the adapter reads that list.
            items = response.getData();

            if (items.size() > 0) {
                if (adapter != null) adapter.notifyDataSetChanged();

                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void loadData() {
        // spin the refresh icon while reloading
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0, 270, 0);
        // Over 2000 ms the icon turns to 270 degrees and back to 0, regardless of how long the
        // request takes.
        animator.setDuration(2000);
        animator.start();

        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);

        showLoadingMessage(getString(R.string.load_tips));
        apiService.listMaintenanceDue(token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> showList(response), e -> {
                    hideLoading();
                    Toast.makeText(this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                    logError(e);
                });
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    class ItemAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = View.inflate(BaoyangDQListActivity.this, R.layout.item_baoyang_dq_list, null);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // Final so any listener set below would act on the item bound at this position.
            final BaoYangObj obj = items.get(i);

            holder.carNumView.setText(obj.getCar_num());
            holder.nameView.setText("车主姓名：" + obj.getReal_name());
            holder.phoneView.setText("联系方式：" + obj.getMobile());
            holder.brandView.setText("品牌型号：" + obj.getBrand());
            // The next-maintenance time is shown as the server's preformatted string.
            holder.timeView.setText("保养到期：" + obj.getNext_time_str());

            // Visibility is set in both branches because recycled holders may still show a
            // previous row's remark.
            if (TextUtils.isEmpty(obj.getRemark())) {
                holder.remarkView.setVisibility(View.GONE);
            } else {
                holder.remarkView.setVisibility(View.VISIBLE);
                holder.remarkView.setText("备注信息：" + obj.getRemark());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 if items is null.
            return items != null ? items.size() : 0;
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView carNumView;
            TextView timeView;
            TextView nameView;
            TextView phoneView;
            TextView brandView;
            TextView remarkView;
            ImageView optionView;

            /**
             * Looks up each row view once per inflated layout, so binding does not search the view
             * hierarchy.
             */
            public ItemHolder(View view) {
                super(view);
                carNumView = view.findViewById(R.id.tv_car_num);
                timeView = view.findViewById(R.id.tv_time);
                nameView = view.findViewById(R.id.tv_name);
                phoneView = view.findViewById(R.id.tv_phone);
                brandView = view.findViewById(R.id.tv_brand);
                remarkView = view.findViewById(R.id.tv_remark);
                optionView = view.findViewById(R.id.iv_option);
            }
        }
    }
}
