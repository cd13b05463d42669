/*
 * Shows one purchase stock-in order, chosen by the c_id extra, and lets the user change it through
 * network calls. onCreate reads the extras, wires the views and fetches payment types once.
 * onResume fetches the order detail again each time the screen returns, and showDetail copies that
 * detail's product and payment lists into fields that the two inner adapters read on every bind.
 * Every request sends the user token, the current time in seconds and a signature made from that
 * time, and is composed with SchedulerTransformers.ioToMainThread before subscribing. Successful
 * product or payment edits reload the detail, while deleting the order, posting it on account or
 * stocking it in closes the screen on success.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.support.v7.widget.DividerItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 采购入库详情
 */

public class CaiGouRuKuDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Null until the first successful detail response arrives; the payment button checks for this
     * before reading any totals from it.
     */
    private CaiGouDanDetailObj detail;
    private RecyclerView productRecycler;
    private RecyclerView payRecycler;
    private PayAdapter payAdapter;
    private ProductAdapter productAdapter;
    private TextView supplierText;
    private TextView productCountText;
    private TextView shouldPayText;
    private TextView paidText;

    /**
     * Stays null until loadPayTypes gets a successful response, and is never refreshed after that.
     */
    private List<PayType> payTypes;
    /**
     * These start empty so the adapters and the empty-list checks in onClick work before any
     * detail has loaded. showDetail then replaces them with the lists held by the response.
     */
    private List<CaigouPayObj> payList = new ArrayList<>();
    private List<CaiGouProductObj> productList = new ArrayList<>();
    private int[] orderProductIds;//入库产品列表ID,需要与productList中产品数据一致

    /**
     * Order id taken from the c_id extra, or 0 when the extra is missing. Every order-level
     * request is sent with it.
     */
    private int cId;

    /**
     * Opens the screen for an order without product-row ids, so tapping a product row opens the
     * editor without an id.
     */
    public static void start(Context context, int cId) {
        Intent intent = new Intent(context, CaiGouRuKuDetailActivity.class);
        intent.putExtra("c_id", cId);
        context.startActivity(intent);
    }

    /**
     * Copies the boxed list into an int[] because the Intent stores it as an int array extra.
     * Every element must be non-null, since unboxing a null element here would throw. Position i
     * in the list is later paired with row i of the product list.
     */
    public static void start(Context context, int cId, List<Integer> orderproductIds) {
        Intent intent = new Intent(context, CaiGouRuKuDetailActivity.class);
        intent.putExtra("c_id", cId);
        int[] ids = new int[orderproductIds.size()];
        for (int i = 0; i < orderproductIds.size(); i++) {
            ids[i] = orderproductIds.get(i);
        }
        intent.putExtra("order_product_id", ids);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caigouruku_detail);
        // Both extras are read before the views are wired and before any request starts.
        // orderProductIds is null when the shorter start overload was used.
        cId = this.getIntent().getIntExtra("c_id", 0);
        orderProductIds = this.getIntent().getIntArrayExtra("order_product_id");
        initViews();
        // Payment types are fetched only once per activity instance. The order detail is fetched
        // in onResume instead, so it also reloads after returning from the product or edit
        // screens.
        loadPayTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新列表
        loadOrderDetail();
    }

    /**
     * Looks up the header views and action buttons and routes all clicks to this activity's
     * onClick. It also gives each RecyclerView a vertical layout, its adapter and a divider.
     */
    private void initViews() {
        ImageView backImg = (ImageView) this.findViewById(R.id.iv_back);
        TextView deleteText = (TextView) this.findViewById(R.id.tv_delete);
        productRecycler = (RecyclerView) this.findViewById(R.id.recycleview1);
        payRecycler = (RecyclerView) this.findViewById(R.id.recycleview2);
        supplierText = (TextView) this.findViewById(R.id.tv_supplier);
        ImageView addProductImg = (ImageView) this.findViewById(R.id.iv_add_product);
        ImageView addPayImg = (ImageView) this.findViewById(R.id.iv_add_payitem);
        productCountText = (TextView) this.findViewById(R.id.tv_product_number);
        shouldPayText = (TextView) this.findViewById(R.id.tv_should_pay);
        paidText = (TextView) this.findViewById(R.id.tv_payed);
        TextView guazhangText = (TextView) this.findViewById(R.id.tv_guazhang);
        TextView rukuText = (TextView) this.findViewById(R.id.tv_ruku);

        backImg.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        addProductImg.setOnClickListener(this);
        addPayImg.setOnClickListener(this);
        guazhangText.setOnClickListener(this);
        rukuText.setOnClickListener(this);

        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductAdapter();
        productRecycler.setAdapter(productAdapter);
        productRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        payRecycler.setLayoutManager(new LinearLayoutManager(this));
        payAdapter = new PayAdapter();
        payRecycler.setAdapter(payAdapter);
        payRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * 获取支付类型
     */
    private void loadPayTypes() {
        String token = AccountPrefs.getUserToken();
        // The timestamp is in whole seconds, and the same value is passed both raw and as the
        // input to encodeLong, so the two travel together in the request.
        long timeStamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timeStamp);
        apiService.getPayTypeList(token, timeStamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe((response) -> this.onPayTypesLoaded(response), c -> onPayTypesError(c));
    }

    /**
     * Failures are only printed to the log. payTypes then stays null, and that null is what the
     * payment dialog receives.
     */
    private static void onPayTypesError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Handles the detail response on the main thread. The loading indicator is hidden in every
     * case, but the fields and views change only when the response reports success.
     */
    private void showDetail(CaiGouDanDetailResponse response) {
        hideLoading();
        if (response.success()) {
            detail = response.getData();
            // Both fields now point at the response's lists. The adapters read these fields on
            // every call, so notifyDataSetChanged below is enough to show the new rows.
            productList = detail.getCaigou_product();
            payList = detail.getCaigou_pay();

            supplierText.setText(detail.getCaigou_info().getS_name());
            // Sums the quantities as BigDecimal built from their string form, so fractional
            // quantities add without binary rounding. For example, quantities 2.0 and 1.5 add to
            // 3.5. stripTrailingZeros turns a sum such as 3.0 into the text 3.
            BigDecimal pieceCount = BigDecimal.ZERO;
            for (CaiGouProductObj product : productList) {
                pieceCount = pieceCount.add(new BigDecimal(String.valueOf(product.getNum())));
            }
            productCountText.setText(productList.size() + "种产品，总计" + pieceCount.stripTrailingZeros().toPlainString() + "件");
            shouldPayText.setText("应付总计：" + detail.getCaigou_info().getT_price() + "元");
            paidText.setText("已付总计：" + detail.getCaigou_info().getA_price() + "元");
            // An empty list hides the RecyclerView without notifying its adapter. The next
            // non-empty response makes it visible again and then notifies it.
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
     * 获取进货信息
     */
    private void loadOrderDetail() {
        String token = AccountPrefs.getUserToken();
        long timeStamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timeStamp);
        showLoadingMessage(getString(R.string.load_tips));
        apiService.getCaiGouDanDetail(cId, token, timeStamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> this.showDetail(response), e -> {
                    hideLoading();
                    onLoadError(e);
                });
    }

    /**
     * A response that does not report success leaves payTypes unchanged.
     */
    private void onPayTypesLoaded(PayTypeResponse response) {
        if (response.success()) {
            payTypes = response.getData();
        }
    }

    private static void onLoadError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Dispatches every header and footer button. The token, timeStamp and sign locals are filled
     * only by the on-account and stock-in branches, right before their request.
     */
    @Override
    public void onClick(View v) {
        String token;
        long timeStamp;
        String sign;
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_delete: //删除采购单
                // Deleting the whole order asks for confirmation first. Only the positive button
                // sends the delete request.
                StandardDialog dialog = StandardDialog.newInstance();
                dialog.setTitle("确定删除？");
                dialog.setNegativeButton("取消", view -> {
                    dialog.dismiss();
                });
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        String token = AccountPrefs.getUserToken();
                        long timeStamp = System.currentTimeMillis() / 1000;
                        String sign = AccountPrefs.encodeLong(timeStamp);
                        showLoadingMessage(getString(R.string.load_tips));
                        apiService.deleteCaiGouDan(cId, token, timeStamp, sign)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe((response) -> this.handleResponse(response), e -> {
                                    hideLoading();
                                    logError(e);
                                });
                    }

                    // A successful delete closes this screen. A failure keeps it open and shows
                    // the server message.
                    private void handleResponse(BaseResponse response) {
                        hideLoading();
                        if (response.success()) {
                            CaiGouRuKuDetailActivity.this.finish();
                        } else {
                            ToastUtil.showToast(response.getMsg());
                        }
                    }
                });
                dialog.show(this.getSupportFragmentManager(), "");
                break;
            case R.id.iv_add_product://添加产品
                // Adding a product leaves this screen. onResume reloads the detail when the user
                // comes back.
                SelectCaiGouProductActivity.start(this, cId);
                break;
            case R.id.iv_add_payitem://支付
                // Tapping this before the first successful detail load does nothing.
                if (detail == null) {
                    break;
                }
                // When the total due equals the total already paid, no payment dialog opens.
                if (detail.getCaigou_info().getT_price().equals(detail.getCaigou_info().getA_price())) {
                    ToastUtil.showToast("已付金额已满");
                } else {
                    // Payment is a two-step flow. The user first picks a payment type from the
                    // cached payTypes, then enters the amount and a remark in a second dialog.
                    PayTypeDialog3 payTypeDialog = PayTypeDialog3.newInstance();
                    payTypeDialog.setPayTypes(payTypes);
                    payTypeDialog.setSelectListener(new PayTypeCallback() {
                        @Override
                        public void onPayTypeSelected(PayType payType) {
                            payTypeDialog.dismiss();
                            OrderPayDialog orderPayDialog = OrderPayDialog.newInstance();
                            orderPayDialog.setPayText(payType.getName());
                            // The amount field starts with the detail's C_price value, and the
                            // user can change it.
                            orderPayDialog.setMoneyText(detail.getCaigou_info().getC_price());
                            orderPayDialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String money = orderPayDialog.getMoney();
                                    // Blocks an empty amount and the exact text 0. Any other text,
                                    // for example 12.50, is sent as typed.
                                    if (TextUtils.isEmpty(money) || money.equals("0")) {
                                        ToastUtil.showToast("请检查付款金额");
                                    } else {
                                        String remark = orderPayDialog.getRemark();
                                        String token = AccountPrefs.getUserToken();
                                        long timeStamp = System.currentTimeMillis() / 1000;
                                        String sign = AccountPrefs.encodeLong(timeStamp);
                                        apiService.addCaiGouPay(payType.getId(), money, remark, cId, token, timeStamp, sign)
                                                .compose(SchedulerTransformers.ioToMainThread())
                                                .subscribe((response) -> this.handleResponse(response), e -> logError(e));
                                        // The dialog closes as soon as the request is started,
                                        // without waiting for its result.
                                        orderPayDialog.dismiss();
                                    }
                                }

                                private void handleResponse(BaseResponse response) {
                                    if (response.success()) {
                                        loadOrderDetail();
                                    }
                                }

                                private void logError(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                            orderPayDialog.show(CaiGouRuKuDetailActivity.this.getSupportFragmentManager(), "");
                        }
                    });
                    payTypeDialog.show(this.getSupportFragmentManager(), "");
                }
                break;
            case R.id.tv_guazhang: //挂账
                // Posting the order on account needs at least one product row. The paid amount is
                // not checked here.
                if (productList.size() == 0) {
                    ToastUtil.showToast("入库产品不能为空");
                } else {
                    token = AccountPrefs.getUserToken();
                    timeStamp = System.currentTimeMillis() / 1000;
                    sign = AccountPrefs.encodeLong(timeStamp);
                    apiService.caiGouGuaZhang(cId,
                            token,
                            timeStamp, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe((response) -> this.onGuaZhangResult(response), e -> logFailure(e));
                }
                break;
            // Stocking in needs at least one product row and a paid total equal to the total due.
            // Checking the product list first also means detail has loaded before its totals are
            // read: the product list only becomes non-empty after a successful detail response.
            case R.id.tv_ruku://入库
                if (productList.size() == 0) {
                    ToastUtil.showToast("入库产品不能为空");
                } else if (!detail.getCaigou_info().getT_price().equals(detail.getCaigou_info().getA_price())) {
                    ToastUtil.showToast("已付金额与应付金额不符");
                } else {
                    token = AccountPrefs.getUserToken();
                    timeStamp = System.currentTimeMillis() / 1000;
                    sign = AccountPrefs.encodeLong(timeStamp);
                    apiService.caiGouRuKu(cId,
                            token,
                            timeStamp, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe((response) -> this.onStockInResult(response), e -> logError(e));
                }
                break;
        }
    }

    /**
     * The server message is shown whether or not the request succeeded, and the screen closes only
     * on success. onGuaZhangResult below handles the on-account result the same way.
     */
    private void onStockInResult(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            this.finish();
        }
    }

    /**
     * The static error handlers here only print the stack trace. The user sees no message and the
     * screen stays as it is.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void onGuaZhangResult(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            this.finish();
        }
    }

    private static void logFailure(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Binds one row per entry of the activity's productList. It reads the field each time it is
     * called, so it always reflects the list most recently set by showDetail.
     */
    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // A null list counts as zero rows. This can only happen if a response holds no product
            // list.
            return CaiGouRuKuDetailActivity.this.productList != null ? CaiGouRuKuDetailActivity.this.productList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            CaiGouProductObj product = CaiGouRuKuDetailActivity.this.productList.get(position);
            viewHolder.nameText.setText(product.getProduct_name());
            viewHolder.tipsText.setText(product.getXinghao());
            viewHolder.sizeText.setText("x" + product.getNum());
            viewHolder.priceText.setText(product.getT_price() + "元");
            // Product rows never show a remark. The view is hidden on every bind, so a recycled
            // row cannot show one either.
            viewHolder.remarkText.setVisibility(View.GONE);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row id comes from orderProductIds at the same position. When the array
                    // is null or too short, the editor opens without an id. For example, with 3
                    // ids, the row at position 3 gets none.
                    if (orderProductIds != null && orderProductIds.length > position) {
                        EditCaiGouChanPingActivity.start(CaiGouRuKuDetailActivity.this, product, orderProductIds[position]);
                    } else {
                        EditCaiGouChanPingActivity.start(CaiGouRuKuDetailActivity.this, product);
                    }
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() { //删除
                @Override
                public void onClick(View view) {
                    StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(product.getProduct_name());
                    dialog.setNegativeButton("取消", view1 -> {
                        dialog.dismiss();
                    });
                    dialog.setPositiveButton("确定", v -> {
                        dialog.dismiss();
                        String token = AccountPrefs.getUserToken();
                        long timeStamp = System.currentTimeMillis() / 1000;
                        String sign = AccountPrefs.encodeLong(timeStamp);
                        // Deletes the product by the id stored on the row object, not by its
                        // position. On success the detail reloads. A response that does not report
                        // success is ignored without a message.
                        apiService.deleteCaiGouProduct(product.getId(), token, timeStamp, sign)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe((response) -> this.handleResponse(response), e -> logError(e));
                    });
                    dialog.show(CaiGouRuKuDetailActivity.this.getSupportFragmentManager(), "");
                }

                private void handleResponse(BaseResponse response) {
                    if (response.success()) {
                        loadOrderDetail();
                    }
                }

                private void logError(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from item_caigoudan_product. The holder below finds its child
            // views once.
            View view = View.inflate(CaiGouRuKuDetailActivity.this, R.layout.item_caigoudan_product, null);
            return new ProductViewHolder(view);
        }

        /**
         * Caches the row's child views so that binding does not look them up again.
         */
        class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView tipsText;
            TextView priceText;
            ImageView deleteButton;
            TextView sizeText;
            TextView remarkText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_product_name);
                tipsText = (TextView) itemView.findViewById(R.id.tv_product_tips);
                priceText = (TextView) itemView.findViewById(R.id.tv_product_price);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
                sizeText = (TextView) itemView.findViewById(R.id.tv_product_size);
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }

    /**
     * Binds one row per entry of the activity's payList, following the same live-field pattern as
     * ProductAdapter.
     */
    class PayAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return CaiGouRuKuDetailActivity.this.payList != null ? CaiGouRuKuDetailActivity.this.payList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PayViewHolder viewHolder = (PayViewHolder) holder;

            CaigouPayObj payObj = CaiGouRuKuDetailActivity.this.payList.get(position);
            viewHolder.payNameText.setText(payObj.getPay_name());
            viewHolder.priceText.setText(payObj.getPrice() + "元");
            // The add time is formatted as year-month-day hour:minute by the payment object's own
            // helper.
            viewHolder.timeText.setText(payObj.getStringTime(payObj.getAddtime(), "yyyy-MM-dd HH:mm"));
            String remark = payObj.getRemark();
            // Visibility is set in both branches because rows are recycled. Without the VISIBLE
            // branch, a row that once had an empty remark would stay hidden when reused for a
            // payment that has one.
            if (TextUtils.isEmpty(remark)) {
                viewHolder.remarkText.setVisibility(View.GONE);
            } else {
                viewHolder.remarkText.setVisibility(View.VISIBLE);
                viewHolder.remarkText.setText(remark);
            }
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(payObj.getPay_name());
                    dialog.setNegativeButton("取消", view1 -> {
                        dialog.dismiss();
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            String token = AccountPrefs.getUserToken();
                            long timeStamp = System.currentTimeMillis() / 1000;
                            String sign = AccountPrefs.encodeLong(timeStamp);
                            // Deletes the payment by its own id. On success the detail reloads,
                            // updating the paid total. On failure the server message is shown.
                            apiService.deleteCaiGouPay(payObj.getId(), token, timeStamp, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe((response) -> this.handleResponse(response), error -> logError(error));
                        }

                        private void handleResponse(BaseResponse response) {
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
                    dialog.show(CaiGouRuKuDetailActivity.this.getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from item_order_pay. The holder below keeps its child views.
            View view = View.inflate(CaiGouRuKuDetailActivity.this, R.layout.item_order_pay, null);
            return new PayViewHolder(view);
        }

        /**
         * Caches the payment row's child views so that binding does not look them up again.
         */
        class PayViewHolder extends RecyclerView.ViewHolder {

            TextView payNameText;
            TextView timeText;
            TextView priceText;
            ImageView deleteButton;
            TextView remarkText;

            public PayViewHolder(View itemView) {
                super(itemView);
                payNameText = (TextView) itemView.findViewById(R.id.tv_pay);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }
}
