/*
 * Shows the products available under one source id and lets the user search them by keyword.
 * loadProducts clears the shared products list and requests the list with the current keyword,
 * token and a flag derived from a timestamp. onProductsLoaded then refills the list with items
 * whose remaining count is above zero. The inner adapter reads that same list, and choosing a row
 * hands the product and source id to TuihuoChanPingActivity and closes this screen. Loads start
 * from onCreate, from each keyword edit and from the refresh button, and a request counter lets
 * only the newest response fill the list.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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
import com.zendenor.chedian.support.api.models.bean.TuiHuoProductObj;
import com.zendenor.chedian.support.api.models.response.TuiHuoProductResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class TuiHuoProductListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView titleView;//标题
    private ImageView refreshButton;//刷新按钮

    /**
     * Stores sourceId under the "id" extra, which onCreate reads back with 0 as its default.
     */
    public static void start33(Context context, int sourceId){
       Intent intent = new Intent(context,TuiHuoProductListActivity.class);
       intent.putExtra("id",sourceId);
       context.startActivity(intent);

    }

    private int sourceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuihuo_product_list);
        sourceId = getIntent().getIntExtra("id",0);
        // Views are looked up first, because loadProducts reads keywordEdit and animates
        // refreshButton.
        initViews();
        loadProducts();
        // The adapter is created after the first loadProducts call, so it can still be null there;
        // that is why both notifyDataSetChanged calls check it first.
        setupRecyclerView();
    }

    private EditText keywordEdit;
    private void initViews(){
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each typed character starts a new request and clears
                // the list.
                loadProducts();
            }
        });
    }

    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private TextView emptyView;//空列表提示
    private List<TuiHuoProductObj> products = new ArrayList<>();//商品列表

    private String keyword = "";//商品关键字
    /**
     * Each loadProducts call increments this, and a response is applied only if the number
     * captured for its request still equals this field. Example: typing "ab" starts requests 1 and
     * 2; if response 1 arrives after request 2 began, 1 != 2 and it is dropped, so an older
     * keyword cannot overwrite the newer list.
     */
    private int requestSeq;//最新请求序号

    private void loadProducts(){
        // Turns the refresh icon from 0 to 270 and back to 0 degrees over 2000 ms as a
        // fixed-length cue; it does not wait for the request.
        ObjectAnimator.ofFloat(refreshButton, "rotation", 0f,270f, 0f).setDuration(2000).start();
        // The list is emptied and the adapter told at once, so rows from the previous keyword are
        // not shown while the request is pending.
        products.clear();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        final int seq = ++requestSeq;
        // The request below uses this snapshot of the field text.
        keyword = keywordEdit.getText().toString();
        String token = AccountPrefs.getUserToken();
        // Seconds since the epoch; flag is derived from this same value, so both are sent
        // together.
        long timestamp = System.currentTimeMillis() / 1000;
        String flag = AccountPrefs.encodeLong(timestamp);
        // Failures are only logged: the list stays empty, and the empty hint and the list keep
        // their previous visibility.
        apiService.getTuiHuoProductList(sourceId,keyword, 1,token, timestamp, flag).compose(SchedulerTransformers.<TuiHuoProductResponse>ioToMainThread()).subscribe(response->{ if(seq == requestSeq) onProductsLoaded(response); },error-> logError(error));
    }

    private void onProductsLoaded(TuiHuoProductResponse response){
        // On a non-success response nothing is added, so the list stays as loadProducts cleared
        // it.
        if(response.success()){
            for (TuiHuoProductObj productObj : response.getProduct()){
                // Only rows with a remaining count above zero are kept; for counts 3, 0 and 1, two
                // rows are shown.
                if(productObj.getS_num()>0){
                    products.add(productObj);
                }
            }
            // After a successful response exactly one of the empty hint and the list is visible.
            if(products.size()>0){
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        }
    }

    private void setupRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private ImageView backButton;//返回按钮

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadProducts();
                break;
        }
    }

    /**
     * Reads the outer products list directly, so the rows change only after notifyDataSetChanged
     * is called on it.
     */
    class ProductAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemCount() {
            return products!=null?products.size():0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            final TuiHuoProductObj product = products.get(position);
            productViewHolder.productName.setText(product.getProduct_name());
            productViewHolder.model.setText(product.getXinghao());
            productViewHolder.inNumText.setText("进货数量："+product.getNum());
            productViewHolder.inPriceText.setText("进货单价："+product.getD_price());
            productViewHolder.remainNumText.setText("剩余数量："+product.getS_num());
            productViewHolder.timeText.setText(DateUtil.format(product.getJh_time(), "yyyy-MM-dd"));
            // A fresh listener is set on every bind so that it holds the product at the row's
            // current position.
            productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TuihuoChanPingActivity.start(TuiHuoProductListActivity.this,product,sourceId);
                    // This list is finished after the hand-off, so leaving the next screen does
                    // not come back here.
                    finish();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(TuiHuoProductListActivity.this, R.layout.item_tuihuo_product,null);
            ProductViewHolder productViewHolder = new ProductViewHolder(view);
            return productViewHolder;
        }
        class ProductViewHolder extends RecyclerView.ViewHolder{
            TextView productName;
            TextView model;
            TextView inNumText;
            TextView inPriceText;
            TextView remainNumText;
            TextView timeText;
            public ProductViewHolder(View itemView) {
                super(itemView);
                productName = (TextView) itemView.findViewById(R.id.tv_name);
                model = (TextView) itemView.findViewById(R.id.tv_xinghao);
                inNumText = (TextView) itemView.findViewById(R.id.tv_jinhuo_num);
                inPriceText = (TextView) itemView.findViewById(R.id.tv_jinhuo_price);
                remainNumText = (TextView) itemView.findViewById(R.id.tv_last_num);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }

    /**
     * Printing the stack trace is the only handling for a failed load.
     */
    private static void logError(Throwable err){
        err.printStackTrace();
    }
}
