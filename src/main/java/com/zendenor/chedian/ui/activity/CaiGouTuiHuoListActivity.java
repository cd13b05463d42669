/*
 * Shows the user's purchase return orders in a list under the title 采购退货, and each row has its own
 * nested list of product names. onCreate inflates the layout and wires the views through
 * initViews. onResume then calls loadOrders, so the list is fetched on first display and again
 * every time the screen comes back to the front. loadOrders sends the user token with a seconds
 * timestamp and its encoded form. handleResponse replaces the shared orders field, and
 * OrderAdapter reads that field on every call, so the swap plus a notification is how new data
 * reaches the list.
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
import com.zendenor.chedian.support.api.models.bean.TuiHuoDanObj;
import com.zendenor.chedian.support.api.models.bean.TuiHuoProductObj;
import com.zendenor.chedian.support.api.models.response.TuiHuoDanListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class CaiGouTuiHuoListActivity extends BaseAppCompatActivity implements View.OnClickListener{
    /**
     * Shared between handleResponse, which replaces it with each successful response's data, and
     * OrderAdapter, which reads it at bind time. It starts empty, so the adapter reports zero rows
     * before the first load.
     */
    private List<TuiHuoDanObj> orders = new ArrayList<>();
    private RecyclerView recyclerView;
    private ImageView refreshIcon;
    private TextView addButton;
    private OrderAdapter orderAdapter;
    private TextView emptyView;

    /**
     * Opens this screen from any Context with no extras; the list depends only on the stored user
     * token.
     */
    public static void start4(Context context){
        Intent intent = new Intent(context, CaiGouTuiHuoListActivity.class);
        context.startActivity(intent);
    }


    private void loadOrders(){
        // Turns the refresh icon to 270 degrees and back to 0 over 2000 ms on every load, whether
        // onResume or a tap on the icon started it.
        ObjectAnimator animator = android.animation.ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f,270f,0);
        animator.setDuration(2000).start();
        String userToken = AccountPrefs.getUserToken();
        // Integer division gives whole seconds, so 12,345,678 ms becomes 12,345. The same value is
        // sent raw and also encoded through AccountPrefs.encodeLong.
        long curTimeStamp = System.currentTimeMillis()/1000;
        String uuid = AccountPrefs.encodeLong(curTimeStamp);

        showLoadingMessage(getString(R.string.load_tips));
        // ioToMainThread runs the request off the main thread and delivers results on it, which
        // the callbacks need because they touch views.
        Observable<TuiHuoDanListResponse>observable = apiService.getTuiHuoDanList(userToken,curTimeStamp,uuid)
                .compose(SchedulerTransformers.<TuiHuoDanListResponse>ioToMainThread());

        observable.subscribe(new Action1<TuiHuoDanListResponse>() {
            @Override
            public void call(TuiHuoDanListResponse tuiHuoDanListResponse) {
                handleResponse(tuiHuoDanListResponse);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoading();
                Toast.makeText(CaiGouTuiHuoListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                logError(throwable);
            }
        });
    }



    /**
     *  http请求响应
     * @param response  java  对象
     */
    private void handleResponse(TuiHuoDanListResponse response){
        // Runs before the success check, so a response that reports failure still clears the
        // loading message; on failure the previous rows stay on screen.
        hideLoading();
        if (response.success()){
            //请求成功

                orders = response.getData();
                // Only the empty text is toggled here; the RecyclerView stays visible and simply
                // draws no rows when there are zero orders.
                if (orders.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.GONE);
                }
                // Needed because the adapter holds no copy of the list: after the field is
                // replaced, this is what makes it query getItemCount again and rebind its rows.
                if (orderAdapter!=null){
                    orderAdapter.notifyDataSetChanged();
                }


        }
    }

    /**
     *  错误和异常处理
     * @param throwable throwable
     */
    private static void logError(Throwable throwable){
        // Only prints the stack trace; the error callback shows the toast itself.
        throwable.printStackTrace();
    }


    //初始化控件
    private void initViews(){
        ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
        TextView title = (TextView)findViewById(R.id.tv_title);
        refreshIcon = (ImageView)findViewById(R.id.iv_refresh);
        addButton = (TextView)findViewById(R.id.tv_add);
        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        emptyView = (TextView)findViewById(R.id.tv_empty);
        title.setText("采购退货");
        addButton.setText("新建退货单");

        ivBack.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        orderAdapter = new OrderAdapter();
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

    }

    @Override
    public void onClick(View v) {
        // Handles the three listeners set in initViews; any other id does nothing.
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_refresh://更新界面
                loadOrders();
                break;
            case R.id.tv_add://新建退货单
                // Opens the new-return-order flow; when the user comes back, onResume reloads, so
                // a new order appears without a manual refresh.
                SelectSupplierActivity.start31(this, 2);
                break;
        }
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
        // The only automatic load. Because onResume always follows onCreate, this covers the first
        // display as well as every return to the screen.
        loadOrders();
    }



    //退货商品适配器
    class ProductAdapter extends RecyclerView.Adapter{
        List<TuiHuoProductObj> products;

        public ProductAdapter(List<TuiHuoProductObj> products) {
            this.products = products;
        }

        @Override
        public int getItemCount() {
            // A null product list counts as empty, so an order without products shows no nested
            // rows instead of failing.
            return products!=null?products.size():0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductHolder productHolder = (ProductHolder) holder;
            TuiHuoProductObj product = products.get(position);
            productHolder.nameText.setText(product.getProduct_name());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent; RecyclerView attaches the row itself after this
            // returns.
            View itemView = View.inflate(CaiGouTuiHuoListActivity.this, R.layout.item_caigou_product,null);
            ProductHolder productHolder = new ProductHolder(itemView);
            return productHolder;
        }

        class ProductHolder extends RecyclerView.ViewHolder{
            TextView nameText;//商品名称
            public ProductHolder(View itemView) {
                super(itemView);
                nameText = (TextView)itemView.findViewById(R.id.tv_name);
            }
        }
    }


    //采购退货单适配器
    class OrderAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            // Reads the activity's orders field on each call, which is why handleResponse can swap
            // the whole list and then just notify.
            return orders!=null?orders.size():0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final OrderHolder orderHolder = (OrderHolder) holder;
            // Captured by the click listener below, so a tap opens CaiGouTuiHuoDetailActivity with
            // the id of the order bound here. Rebinding a reused holder replaces the listener with
            // one for the new order.
            final TuiHuoDanObj order = orders.get(position);
            orderHolder.nameText.setText(order.getBusiness_name());//经办人
            orderHolder.companyText.setText(order.getSupplier_name());//供应商
            // Uses the pattern yyyy-MM-dd HH:mm, so seconds are not shown.
            orderHolder.timeText.setText(DateUtil.formatDate(order.getAddtime(), "yyyy-MM-dd HH:mm"));//添加时间
            // The 元 suffix is appended as plain text, so a value of 120 shows as 120元.
            orderHolder.priceText.setText(order.getY_price()+"元");//总价
            // A fresh layout manager and ProductAdapter are set on every bind, because a reused
            // holder may still show the products of the order it was bound to before.
            orderHolder.productList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            orderHolder.productList.setAdapter(new ProductAdapter(order.getTuihuo_product()));
            orderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaiGouTuiHuoDetailActivity.start(CaiGouTuiHuoListActivity.this, order.getId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(CaiGouTuiHuoListActivity.this, R.layout.item_caigou,null);
            OrderHolder orderHolder = new OrderHolder(itemView);
            return orderHolder;
        }
        class OrderHolder extends RecyclerView.ViewHolder{
            TextView nameText;// 经办人
            TextView companyText;//供应商
            TextView timeText;// 添加时间
            RecyclerView productList;
            TextView priceText;//总价

            public OrderHolder(View itemView) {
                super(itemView);
                nameText = (TextView)itemView.findViewById(R.id.tv_name);
                companyText= (TextView)itemView.findViewById(R.id.tv_company_name);
                timeText = (TextView)itemView.findViewById(R.id.tv_time);
                productList = (RecyclerView)itemView.findViewById(R.id.recycleview);
                priceText = (TextView)itemView.findViewById(R.id.tv_price);
            }
        }

    }
}
