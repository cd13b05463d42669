/*
 * Shows one order line's product details and its list of staff shares, then closes when either the
 * back button or the confirm button is tapped. start packs the line's fields into extras, and
 * onCreate copies them into fields. initViews writes those fields into the views and attaches
 * StaffAdapter, then loadStaff requests the staff list by opId. handleResponse stores the returned
 * list in staffList, which the adapter reads directly, and switches between the list and the empty
 * view.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.OrderProductStaffObj;
import com.zendenor.chedian.support.api.models.bean.ProductSgStaff;
import com.zendenor.chedian.support.api.models.response.OrderProductStaffResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import android.support.v7.widget.DividerItemDecoration;

import java.util.List;

public class OrderProductDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Each extra key here must match the key onCreate reads. A mismatch leaves that field at 0 or
     * null.
     */
    public static void start(Context context, int opId, int productId, int num, String productName, String originPrice, String price, String remark) {
        Intent starter = new Intent(context, OrderProductDetailActivity.class);
        starter.putExtra("op_id", opId);
        starter.putExtra("product_id", productId);
        starter.putExtra("num", num);
        starter.putExtra("name", productName);
        starter.putExtra("originPrice", originPrice);
        starter.putExtra("price", price);
        starter.putExtra("remark", remark);
        context.startActivity(starter);
    }

    private TextView priceView,  remarkView, emptyView;
    private RecyclerView recyclerView;
    private StaffAdapter adapter;

    private int opId, productId, num;
    private String productName, originPrice, price, remark;
    /**
     * Null until a response carries data, and replaced whole on each success.
     */
    private List<ProductSgStaff> staffList;
    private void handleResponse(OrderProductStaffResponse response) {
        if (response.success()) {
            OrderProductStaffObj productStaffObj = response.getData();
            // A successful response with no data object leaves the list and visibility as they
            // were.
            if(productStaffObj != null){
                staffList = productStaffObj.getProduct_xs();
                // An empty list hides the RecyclerView and shows the empty message instead.
                if (staffList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Sends opId, the user token, a timestamp in seconds and a sign derived from that timestamp.
     * Responses go to handleResponse on the main thread, and errors are only printed.
     */
    private void loadStaff() {
        String accessToken = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);
        apiService.getOrderProductStaff(opId, accessToken, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::handleResponse, OrderProductDetailActivity::logError);
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        TextView numberView = (TextView) findViewById(R.id.tv_number);
        TextView originPriceView = (TextView) findViewById(R.id.tv_origin_price);
        priceView = (TextView) findViewById(R.id.tv_price);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        ImageView addView = (ImageView) findViewById(R.id.iv_add_xstc);
        emptyView = (TextView) findViewById(R.id.tv_empty_xstc);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);

        titleView.setText(productName);
        // Converting to a string matters because TextView.setText(int) treats an int as a string
        // resource id.
        numberView.setText("" + num);
        originPriceView.setText(originPrice);
        priceView.setText(price);
        remarkView.setText(remark);
        ensureView.setOnClickListener(this);
        backView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StaffAdapter();
        recyclerView.setAdapter(adapter);
        // LinearLayoutManager.VERTICAL and DividerItemDecoration.VERTICAL both equal
        // LinearLayout.VERTICAL, so this gives horizontal dividers between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm and back share this case, so both simply close the screen.
            case R.id.tv_ensure:
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product_detail);
        // Fields must be filled before initViews, which writes them into the views. Missing
        // ints default to 0, and missing strings come back null.
        Intent intent = getIntent();
        opId = intent.getIntExtra("op_id", 0);
        productId = intent.getIntExtra("product_id", 0);
        num = intent.getIntExtra("num", 0);
        productName = intent.getStringExtra("name");
        originPrice = intent.getStringExtra("originPrice");
        price = intent.getStringExtra("price");
        remark = intent.getStringExtra("remark");
        initViews();
        loadStaff();
    }

    class StaffAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the RecyclerView supplies the row's layout parameters.
            View view = View.inflate(OrderProductDetailActivity.this, R.layout.item_xstc, null);
            return new StaffViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
            ProductSgStaff productSgStaff = staffList.get(position);
            staffViewHolder.nameView.setText(productSgStaff.getReal_name());
            // The price is shown as returned, followed by a unit suffix.
            staffViewHolder.priceView.setText(productSgStaff.getPrice() + "元");
        }

        @Override
        public int getItemCount() {
            // Zero rows until handleResponse assigns a list, so binding never runs against a null
            // list.
            return staffList != null ? staffList.size() : 0;
        }

        class StaffViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, priceView;

            public StaffViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }
}
