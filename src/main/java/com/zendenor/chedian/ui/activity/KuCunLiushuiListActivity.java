/*
 * Shows the stock-flow records of the one product passed in through the intent. onCreate reads the
 * product, binds the views, builds the list and makes the first request, and the refresh icon
 * repeats that request. loadList empties the shown rows and calls the API with the product id, the
 * user token, a timestamp in seconds and a signature made from that timestamp. onListLoaded then
 * swaps in the returned list and switches between the list and the empty view. StockFlowAdapter
 * reads the stockList field on every bind, so replacing that field is enough for the next notify
 * to show the new rows.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.KucunLiushuiListObj;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.api.models.response.KucunLiushuiListResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class KuCunLiushuiListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private Product product;
    private EditText keywordInput;
    private RecyclerView recyclerView;
    private ImageView refreshIcon;
    private StockFlowAdapter adapter;
    private List<KucunLiushuiListObj> stockList = new ArrayList<>();
    private TextView emptyView;

    /**
     * The product goes in under the key "product", and onCreate reads it back with
     * getSerializableExtra under the same key, so the two keys must match.
     */
    public static void start(Context context, Product product) {
        Intent intent = new Intent(context, KuCunLiushuiListActivity.class);
        intent.putExtra("product", product);
        context.startActivity(intent);
    }

    /**
     * The response list replaces stockList instead of being copied into it, and the adapter reads
     * the field, so it follows the new list. When success() is false nothing changes, and the rows
     * stay cleared by loadList.
     */
    private void onListLoaded(KucunLiushuiListResponse response) {
        if (response.success()) {
            stockList = response.getData();
            if (stockList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Failures are only printed, so the list stays empty as loadList left it and the two views
     * keep their previous visibility.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private void loadList() {
        // The icon turns to 270 degrees and back over 2000 ms as a fixed cue that does not depend
        // on when the request ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0.0f, 270.0f, 0f).setDuration(2000);
        objectAnimator.start();
        // Clearing first makes the old rows disappear while the request runs. After the first
        // load, this clears the list object taken from the previous response.
        stockList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        String token = AccountPrefs.getUserToken();
        // The time is in whole seconds, so 1234567 ms becomes 1234. The sign is derived from this
        // same value, so the two must be sent together.
        long ts = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(ts);
        apiService.getKucunLiushuiList(product.getId(), token, ts, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onListLoaded(response), e -> logError(e));
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StockFlowAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * The layout contains a keyword box, which is hidden here because loadList sends no keyword.
     */
    private void initViews() {
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recharge);
        titleView.setText(product.getName());
        keywordInput.setVisibility(View.GONE);
        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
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

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_list);
        // This must come before initViews, which puts the product name in the title, and before
        // loadList, which sends the product id.
        product = (Product) getIntent().getSerializableExtra("product");
        initViews();
        // initViews runs first because this method needs recyclerView and loadList animates
        // refreshIcon.
        initRecyclerView();
        loadList();
    }

    class StockFlowAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return stockList != null ? stockList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StockFlowHolder stockFlowHolder = (StockFlowHolder) holder;
            KucunLiushuiListObj obj = stockList.get(position);
            stockFlowHolder.typeView.setText(obj.getSource_text());
            stockFlowHolder.nameView.setText(obj.getReal_name());
            // The two counts are joined by an arrow, so f_count 10 and a_count 15 display as
            // "10->15".
            stockFlowHolder.changeView.setText(obj.getF_count() + "->" + obj.getA_count());
            stockFlowHolder.carNumView.setText(obj.getCar_num());
            stockFlowHolder.timeView.setText(DateUtil.formatDate(obj.getAddtime(), "yyyy-MM-dd HH:mm"));
            // Type 0 puts a minus before c_count and any other type puts a plus, so c_count 5
            // shows "-5" for type 0 and "+5" for type 1.
            if (obj.getType() == 0) {
                stockFlowHolder.numView.setText("-" + obj.getC_count());

            } else {
                stockFlowHolder.numView.setText("+" + obj.getC_count());
            }

            stockFlowHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against parent without being attached, so it takes its layout
            // params from the RecyclerView while the adapter still adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kucun_liushui_list, parent, false);
            return new StockFlowHolder(view);
        }

        class StockFlowHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView carNumView;
            TextView timeView;
            TextView numView;
            TextView typeView;
            TextView changeView;

            public StockFlowHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                typeView = (TextView) itemView.findViewById(R.id.tv_type);
                changeView = (TextView) itemView.findViewById(R.id.tv_change);
                carNumView = (TextView) itemView.findViewById(R.id.tv_car_num);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                numView = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }
    }

}
