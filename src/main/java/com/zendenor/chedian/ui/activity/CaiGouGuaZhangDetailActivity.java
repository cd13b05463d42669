/*
 * Shows one order's detail screen with its supplier, product lines and recorded payments, and lets
 * the user add a payment, delete a payment or send the repay request. The order id arrives as the
 * "c_id" intent extra. onCreate fetches the pay types once, and onResume fetches the detail, which
 * onDetailLoaded unpacks into the two list fields that the inner adapters read at bind time.
 * Adding or deleting a payment reloads the detail on success so the lists and totals refresh, and
 * a successful repay request closes the screen. Every request sends the user token, the current
 * time in seconds and a sign computed from that same time.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CaiGouDanDetailObj;
import com.zendenor.chedian.support.api.models.bean.CaiGouProductObj;
import com.zendenor.chedian.support.api.models.bean.CaigouPayObj;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.response.CaiGouDanDetailResponse;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.OrderPayDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.StandardDialog;


import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaiGouGuaZhangDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView supplierText;
    private RecyclerView productRecycler;

    /**
     * Payments of the loaded order. onDetailLoaded replaces the whole list, and PayAdapter reads
     * this field on every count and bind, so it shows whatever list the field holds at that
     * moment.
     */
    private List<CaigouPayObj> payList = new ArrayList<>();

    /**
     * Product lines of the loaded order. onDetailLoaded swaps this list, and ProductAdapter reads
     * the field directly rather than keeping a copy.
     */
    private List<CaiGouProductObj> productList = new ArrayList<>();

    private ProductAdapter productAdapter;
    private RecyclerView payRecycler;
    private PayAdapter payAdapter;
    private TextView productCountText;
    private TextView shouldPayText;
    private TextView payedText;
    /**
     * Read from the "c_id" extra, defaulting to 0 when the extra is absent. It is sent with the
     * detail, add-payment and repay requests.
     */
    private int orderId;
    /**
     * Null until the first successful detail response. While it is null, the repay click returns
     * early and the add-payment dialog opens without a preset amount.
     */
    private CaiGouDanDetailObj orderDetail;
    /**
     * Starts empty and is replaced only by a successful pay-type response, so a picker opened
     * before that response receives the empty list.
     */
    private List<PayType> payTypes = new ArrayList<>();

    /**
     * The id given here is the value onCreate reads back into orderId under the same "c_id" key.
     */
    public static void start(Context context, int id) {
        Intent starter = new Intent(context, CaiGouGuaZhangDetailActivity.class);
        starter.putExtra("c_id", id);
        context.startActivity(starter);
    }

    /**
     * 获取支付方式列表
     */
    private void loadPayTypes() {
        String ts = AccountPrefs.getUserToken();
        long currentTimestamp = System.currentTimeMillis() / 1000;
        // The sign is derived from the same seconds value that is sent as the timestamp, so both
        // must come from the one currentTimestamp variable.
        String sign = AccountPrefs.encodeLong(currentTimestamp);
        // A failed response leaves payTypes unchanged, and request errors are only printed.
        apiService.getPayTypeList(ts, currentTimestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::onPayTypesLoaded, CaiGouGuaZhangDetailActivity::logSummaryError);
    }

    /**
     * 获取采购单详情
     */
    private void loadOrderDetail() {
        String ts = AccountPrefs.getUserToken();
        long currentTimestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(currentTimestamp);
        // Runs on every onResume and after each successful payment add or delete, so the screen is
        // refetched from the server rather than patched locally.
        apiService.getCaiGouDanDetail(orderId, ts, currentTimestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::onDetailLoaded, CaiGouGuaZhangDetailActivity::logFailure);
    }

    private void initViews() {
        ImageView backImageView = ((ImageView) findViewById(R.id.iv_back));
        TextView titleTextView = ((TextView) findViewById(R.id.tv_back));
        productRecycler = (RecyclerView) findViewById(R.id.recycleview1);
        payRecycler = (RecyclerView) findViewById(R.id.recycleview2);
        supplierText = (TextView) findViewById(R.id.tv_supplier);
        ImageView add1ImageView = ((ImageView) findViewById(R.id.iv_add_product));
        ImageView add2ImageView = ((ImageView) findViewById(R.id.iv_add_payitem));
        productCountText = ((TextView) findViewById(R.id.tv_product_number));
        shouldPayText = ((TextView) findViewById(R.id.tv_should_pay));
        payedText = ((TextView) findViewById(R.id.tv_payed));
        TextView guazhangTextView = ((TextView) findViewById(R.id.tv_guazhang));
        TextView huankuanTextView = ((TextView) findViewById(R.id.tv_huankuan));

        titleTextView.setVisibility(View.GONE);
        // Every clickable view shares this activity as its listener, and onClick dispatches on the
        // view id.
        backImageView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        add1ImageView.setOnClickListener(this);
        add2ImageView.setOnClickListener(this);
        guazhangTextView.setOnClickListener(this);
        huankuanTextView.setOnClickListener(this);

        // Both lists are vertical with a divider. The adapters start with the empty initial lists
        // and are refreshed by notifyDataSetChanged once the detail arrives.
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductAdapter();
        productRecycler.setAdapter(productAdapter);
        productRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        payRecycler.setLayoutManager(new LinearLayoutManager(this));
        payAdapter = new PayAdapter();
        payRecycler.setAdapter(payAdapter);
        payRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is a two-step flow: the user picks a pay type, then enters the amount and
            // remark. The first dialog is dismissed before the second is shown.
            case R.id.iv_add_payitem: {
                PayTypeDialog3 dialog2 = PayTypeDialog3.newInstance();
                dialog2.setPayTypes(payTypes);
                dialog2.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(PayType payType) {
                        dialog2.dismiss();
                        OrderPayDialog dialog = OrderPayDialog.newInstance();
                        dialog.setPayText(payType.getName());
                        // Once the detail has loaded, the amount starts as the order's c_price. The
                        // value sent is whatever getMoney returns at confirm time.
                        if (orderDetail != null) {
                            dialog.setMoneyText(orderDetail.getCaigou_info().getC_price());
                        }
                        dialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                String money = dialog.getMoney();
                                String remark = dialog.getRemark();

                                String ts = AccountPrefs.getUserToken();
                                long currentTimestamp = System.currentTimeMillis() / 1000;
                                String sign = AccountPrefs.encodeLong(currentTimestamp);
                                // The chosen type's id goes to the server. Its name was only used
                                // as the dialog's label.
                                apiService.addCaiGouPay(payType.getId(), money, remark, orderId, ts, currentTimestamp, sign)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe(this::onPayResponse, this::logError);
                            }

                            private void onPayResponse(BaseResponse response) {
                                // A success reloads the detail so the new payment and totals
                                // appear. A failure shows the server's message, like deleting a payment.
                                if (response.success()) {
                                    loadOrderDetail();
                                } else {
                                    ToastUtil.showToast(response.getMsg());
                                }
                            }

                            private void logError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "");
                    }
                });
                dialog2.show(getSupportFragmentManager(), "");
            }
            break;
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.tv_huankuan: {
                // Repaying needs the loaded detail. The two totals, shown on screen as the amount
                // due and the amount paid, are compared with equals, so they must match exactly as
                // the getters return them. Otherwise a toast reports the mismatch and no request
                // is sent.
                if (orderDetail == null) {
                    return;
                }
                if (!orderDetail.getCaigou_info().getT_price().equals(orderDetail.getCaigou_info().getA_price())) {
                    ToastUtil.showToast("已付金额与应付金额不符");
                    return;
                }
                String ts = AccountPrefs.getUserToken();
                long currentTimestamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(currentTimestamp);
                apiService.repayCaiGouGuaZhang(orderId, ts, currentTimestamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> onCancelResponse(response), CaiGouGuaZhangDetailActivity::logError);
            }

            break;
        }
    }

    /**
     * Handles the repay result. Success finishes the activity, and failure shows the server's
     * message and keeps the screen open.
     */
    private void onCancelResponse(BaseResponse response) {
        if (response.success()) {
            finish();
        } else {
            ToastUtil.showToast(response.getMsg());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caigouguazhang_detail);
        // A missing extra gives 0, which is still sent to the server as the order id.
        orderId = getIntent().getIntExtra("c_id", 0);
        initViews();
        // Pay types load once per creation. The detail loads in onResume instead, so it also
        // refreshes when the user returns from another screen.
        loadPayTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOrderDetail();
    }

    /**
     * A failed response changes nothing on screen and shows no message.
     */
    private void onDetailLoaded(CaiGouDanDetailResponse response) {
        if (response.success()) {
            orderDetail = response.getData();
            // The adapters read these fields directly, so the new lists must be assigned before
            // notifyDataSetChanged for the rows to show the new data.
            productList = orderDetail.getCaigou_product();
            payList = orderDetail.getCaigou_pay();
            supplierText.setText(orderDetail.getCaigou_info().getS_name());
            // Pieces are summed as BigDecimal values built from each quantity's string form, so
            // fractional quantities add exactly. For example, quantities 1.5 and 2 give 3.5.
            BigDecimal pieceCount = BigDecimal.ZERO;
            for (CaiGouProductObj product : productList) {
                pieceCount = pieceCount.add(new BigDecimal(String.valueOf(product.getNum())));
            }
            // stripTrailingZeros drops a trailing .0, and toPlainString avoids exponent form. For
            // example, a sum of 100.0 strips to 1E+2 but prints as 100.
            productCountText.setText(productList.size() + "种产品，总计" + pieceCount.stripTrailingZeros().toPlainString() + "件");
            shouldPayText.setText("应付总计：" + orderDetail.getCaigou_info().getT_price() + "元");
            payedText.setText("已付总计：" + orderDetail.getCaigou_info().getA_price() + "元");
            // An empty list hides its recycler without notifying the adapter. A later non-empty
            // load makes the recycler visible again and notifies it.
            if (productList.size() > 0) {
                productRecycler.setVisibility(View.VISIBLE);
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
            } else {
                productRecycler.setVisibility(View.GONE);
            }
            if (payList.size() > 0) {
                payRecycler.setVisibility(View.VISIBLE);
                if (payAdapter != null) {
                    payAdapter.notifyDataSetChanged();
                }
            } else {
                payRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A failed response keeps the previous pay types.
     */
    private void onPayTypesLoaded(PayTypeResponse response) {
        if (response.success()) {
            payTypes = response.getData();
        }
    }

    /**
     * The error handlers in this class only print the stack trace. The user sees no message.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void logFailure(final Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void logSummaryError(final Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Binds product lines from the activity's productList field, so it follows each reassignment
     * made in onDetailLoaded.
     */
    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return productList != null ? productList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            final CaiGouProductObj caigou = productList.get(position);
            productViewHolder.productName.setText(caigou.getProduct_name());
            // The tips and remark views of the row layout are hidden for every product on this
            // screen.
            productViewHolder.tipsText.setVisibility(View.GONE);
            // Quantity is shown as "x" followed by the number, and the price as d_price followed
            // by the currency character.
            productViewHolder.sizeText.setText("x" + caigou.getNum());
            productViewHolder.priceText.setText(caigou.getD_price() + "元");
            productViewHolder.remarkText.setVisibility(View.GONE);
            productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so the root's layout_ attributes are not
            // applied, and RecyclerView gives the row default layout params.
            View view = View.inflate(CaiGouGuaZhangDetailActivity.this, R.layout.item_caigou_guazhang_product, null);
            return new ProductViewHolder(view);
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView productName;
            TextView tipsText;

            TextView sizeText;
            TextView priceText;
            TextView remarkText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                productName = (TextView) itemView.findViewById(R.id.tv_product_name);
                tipsText = (TextView) itemView.findViewById(R.id.tv_product_tips);
                priceText = (TextView) itemView.findViewById(R.id.tv_product_price);
                sizeText = (TextView) itemView.findViewById(R.id.tv_product_size);
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }

    /**
     * Binds recorded payments from the payList field. Each row has a delete icon guarded by a
     * confirmation dialog.
     */
    class PayAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return payList != null ? payList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PayViewHolder productViewHolder = (PayViewHolder) holder;
            final CaigouPayObj payObj = payList.get(position);
            productViewHolder.payText.setText(payObj.getPay_name());
            productViewHolder.priceText.setText(payObj.getPrice() + "元");
            // addtime is formatted with the given pattern through the payment object's own helper.
            productViewHolder.timeText.setText(payObj.getStringTime(payObj.getAddtime(), "yyyy-MM-dd HH:mm"));
            String remark = payObj.getRemark();
            // An empty or null remark hides its view. The else branch must set the view visible
            // again, because a recycled row may have hidden it.
            if (TextUtils.isEmpty(remark)) {
                productViewHolder.remarkText.setVisibility(View.GONE);
            } else {
                productViewHolder.remarkText.setVisibility(View.VISIBLE);
                productViewHolder.remarkText.setText(remark);
            }
            // A new listener is set on each bind and captures this row's payObj, so a recycled row
            // deletes the payment it currently shows.
            productViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(payObj.getPay_name());
                    dialog.setNegativeButton("取消", cancelView -> {
                        dialog.dismiss();
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String ts = AccountPrefs.getUserToken();
                            long currentTimestamp = System.currentTimeMillis() / 1000;
                            String sign = AccountPrefs.encodeLong(currentTimestamp);
                            // Deletes by the payment's id. On success the whole detail is reloaded
                            // so the list and both totals update together, and on failure the
                            // server's message is shown.
                            apiService.deleteCaiGouPay(payObj.getId(), ts, currentTimestamp, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(this::onDeleteResponse, this::logError);
                        }

                        private void onDeleteResponse(BaseResponse response) {
                            if (response.success()) {
                                loadOrderDetail();
                            } else {
                                ToastUtil.showToast(response.getMsg());
                            }
                        }

                        private void logError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(CaiGouGuaZhangDetailActivity.this, R.layout.item_order_pay, null);
            return new PayViewHolder(view);
        }

        class PayViewHolder extends RecyclerView.ViewHolder {

            TextView payText;
            TextView timeText;

            TextView priceText;
            ImageView deleteIcon;
            TextView remarkText;

            public PayViewHolder(View itemView) {
                super(itemView);
                payText = (TextView) itemView.findViewById(R.id.tv_pay);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                deleteIcon = ((ImageView) itemView.findViewById(R.id.iv_delete));
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }

}
