/*
 * Shows a list of records fetched from the server with getCaiGouGuaZhangList. The list reloads
 * every time the screen resumes and whenever the refresh icon is tapped. Each row shows a real
 * name, a supplier name, the formatted add time, the total price and a nested list of product
 * names. Tapping a row opens CaiGouRuKuDetailActivity with that row's id. initViews wires the
 * buttons and the outer adapter once in onCreate; loadList then sends the request, and
 * onListLoaded replaces guaZhangList and notifies the adapter, which reads that field on every
 * call instead of keeping its own copy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.CaiGouGuaZhangObj;
import com.zendenor.chedian.support.api.models.bean.CaiGouProductObj;
import com.zendenor.chedian.support.api.models.response.CaiGouGuaZhangListResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CaiGouRuKuListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView refreshButton;
    private TextView addButton;
    private RecyclerView recyclerView;
    /**
     * Starts empty, so the adapter reports zero rows until the first response arrives.
     * onListLoaded swaps in the server's list instead of filling this one, which is why the outer
     * adapter must read the field rather than cache it.
     */
    private List<CaiGouGuaZhangObj> guaZhangList = new ArrayList<>();
    private CaiGouOrderAdapter adapter;
    private TextView emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, CaiGouRuKuListActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caigou_list);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here, not only in onCreate, means that coming back from the add flow or a
        // detail screen shows the current server list without a manual refresh.
        loadList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadList();
                break;
            case R.id.tv_add:
                SelectSupplierActivity.start31(this, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Must run before loadList, which animates refreshButton; onCreate always precedes onResume,
     * so the field is set by the time the first load starts.
     */
    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        addButton = (TextView) findViewById(R.id.tv_add);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CaiGouOrderAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void loadList() {

        /**
         * 刷新按钮旋转动画
         */
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0, 270, 0);
        // The spin takes a fixed 2000 ms, going from 0 to 270 degrees and back to 0. It is not
        // tied to the request, so it may end before or after the data arrives.
        animator.setDuration(2000);
        animator.start();

        String method = "";
        String access_token = AccountPrefs.getUserToken();
        // Seconds, not milliseconds: 12,345,678 ms becomes 12,345. The sign on the next line is
        // computed from this same value, so time and sign travel as a matched pair.
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);

        // Both outcomes hide this indicator: onListLoaded on a response, and the error lambda on a
        // failure.
        showLoadingMessage(getString(R.string.load_tips));
        apiService.getCaiGouGuaZhangList(method, access_token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(caiGouGuaZhangListResponse -> onListLoaded(caiGouGuaZhangListResponse), throwable -> {
                    // On failure the previous list and empty view are kept; the user sees only a
                    // toast with the exception message, and the stack trace is printed.
                    hideLoading();
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    logError(throwable);
                });
    }

    private void onListLoaded(CaiGouGuaZhangListResponse response) {
        // Runs before the success check, so the indicator disappears even when the server reports
        // failure. In that case the list, the empty view and the adapter are left untouched and no
        // message is shown.
        hideLoading();
        if (response.success()) {
            guaZhangList = response.getData();
            // The empty view is toggled on every successful load, so it reappears if a later load
            // returns zero records after an earlier non-empty one.
            if (guaZhangList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }


    class CaiGouOrderAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return guaZhangList != null ? guaZhangList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CaiGouOrderViewHolder vh = (CaiGouOrderViewHolder) holder;

            final CaiGouGuaZhangObj item = guaZhangList.get(position);
            vh.nameView.setText(item.getReal_name());
            vh.companyView.setText(item.getS_name());
            vh.timeView.setText(DateUtil.formatDate(item.getAddtime(), "yyyy-MM-dd HH:mm"));
            vh.priceView.setText(item.getT_price() + "元");

            // A fresh layout manager and product adapter are made on every bind, so a recycled row
            // never keeps the previous record's product list.
            vh.productList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            vh.productList.setAdapter(new CaiGouProductAdapter(item.getProduct()));

            // The listener is replaced on each bind and captures this position's item, so a
            // recycled view opens the record it currently shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaiGouRuKuDetailActivity.start(CaiGouRuKuListActivity.this, item.getId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(CaiGouRuKuListActivity.this, R.layout.item_caigou, null);
            return new CaiGouOrderViewHolder(itemView);
        }

        class CaiGouOrderViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView companyView;
            TextView timeView;
            RecyclerView productList;
            TextView priceView;

            public CaiGouOrderViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                companyView = (TextView) itemView.findViewById(R.id.tv_company_name);

                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                productList = (RecyclerView) itemView.findViewById(R.id.recycleview);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }

    /**
     * Wraps the product list of one outer row exactly as given. A null list gives zero rows, and
     * only each product's name is bound.
     */
    class CaiGouProductAdapter extends RecyclerView.Adapter {
        List<CaiGouProductObj> products;

        public CaiGouProductAdapter(List<CaiGouProductObj> products) {
            this.products = products;
        }

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CaiGouProductViewHolder vh = (CaiGouProductViewHolder) holder;

            final CaiGouProductObj obj = products.get(position);
            vh.nameView.setText(obj.getProduct_name());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(CaiGouRuKuListActivity.this, R.layout.item_caigou_product, null);
            return  new CaiGouProductViewHolder(itemView);
        }

        class CaiGouProductViewHolder extends RecyclerView.ViewHolder{
            TextView nameView;

            public CaiGouProductViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
