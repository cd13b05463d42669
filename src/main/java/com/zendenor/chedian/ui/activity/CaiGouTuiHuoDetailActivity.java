/*
 * Shows one record chosen by the int "id" extra: its supplier, owed and paid totals, a product
 * list and a payment list. All of these come from getTuiHuoDetail on every onResume and again
 * after each successful add or delete of a product or payment. Pay types are fetched once in
 * onCreate and kept for the pay-type dialog; a chosen type leads to OrderPayDialog and then to
 * addTuiHuoPay. The two inner adapters read the activity's products and payRecords fields, which
 * onDetailLoaded replaces before notifying them. Deleting the record, or a successful submit from
 * either button, finishes the activity; the tv_tuihuo button first requires the owed and paid
 * amounts to match as strings.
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
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.TuiHuoDanObj;
import com.zendenor.chedian.support.api.models.bean.TuiHuoDetailObj;
import com.zendenor.chedian.support.api.models.bean.TuiHuoPayObj;
import com.zendenor.chedian.support.api.models.bean.TuiHuoProductObj;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.api.models.response.TuiHuoDanDetailResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.OrderPayDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CaiGouTuiHuoDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "id" extra in onCreate, or 0 when the extra is absent. It is sent with every
     * detail, delete, add-payment and submit request.
     */
    private int tuiHuoId;
    /**
     * 供应商信息
     */
    private TextView supplierView;

    /**
     * 产品列表
     */
    private RecyclerView productList;
    private TuiHuoProductAdapter productAdapter;
    /**
     * Starts empty and is only reassigned in onDetailLoaded, so the empty-product checks in
     * onClick block submitting until a detail load has returned products.
     */
    private List<TuiHuoProductObj> products = new ArrayList<>();

    /**
     * Keeps its initial empty list if the pay-type request fails or reports failure; the pay-type
     * dialog then receives that empty list.
     */
    private List<PayType> payTypes = new ArrayList<>();
    private List<TuiHuoPayObj> payRecords = new ArrayList<>();

    /**
     * 付款列表
     */
    private RecyclerView payList;
    private TuiHuoPayAdapter payAdapter;

    private TextView shouldPayView;
    private TextView payedView;

    /**
     * Null until the first successful detail load. It is set in the same step that first makes
     * products non-empty, so the tv_tuihuo branch reads it only after the product check has
     * passed.
     */
    private TuiHuoDanObj tuiHuoDan;

    /**
     * The id goes under the "id" key that onCreate reads back.
     */
    public static void start(Context context, int tuiHuoId) {
        Intent intent = new Intent(context, CaiGouTuiHuoDetailActivity.class);
        intent.putExtra("id", tuiHuoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caigoutuihuo_detail);

        tuiHuoId = getIntent().getIntExtra("id", 0);

        initViews();
        // Called once per creation, not per resume, so a change to pay types on the server shows
        // up only when the screen is recreated.
        loadPayTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing here lets products added in TuiHuoProductListActivity appear once the user
        // returns.
        loadDetail();
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TextView deleteButton = (TextView) findViewById(R.id.tv_delete);
        productList = (RecyclerView) findViewById(R.id.recycleview1);
        payList = (RecyclerView) findViewById(R.id.recycleview2);
        supplierView = (TextView) findViewById(R.id.tv_supplier);
        ImageView addProductButton = (ImageView) findViewById(R.id.iv_add_product);
        ImageView addPayItem = (ImageView) findViewById(R.id.iv_add_payitem);

        shouldPayView = (TextView) findViewById(R.id.tv_should_pay);
        payedView = (TextView) findViewById(R.id.tv_payed);

        TextView guaZhangButton = (TextView) findViewById(R.id.tv_guazhang);
        TextView tuiHuoButton = (TextView) findViewById(R.id.tv_tuihuo);

        back.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addProductButton.setOnClickListener(this);
        addPayItem.setOnClickListener(this);
        guaZhangButton.setOnClickListener(this);
        tuiHuoButton.setOnClickListener(this);

        productList.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new TuiHuoProductAdapter();
        productList.setAdapter(productAdapter);

        // The value 1 equals DividerItemDecoration.VERTICAL, which draws a line between vertically
        // stacked rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
        productList.addItemDecoration(decoration);

        payList.setLayoutManager(new LinearLayoutManager(this));
        payAdapter = new TuiHuoPayAdapter();
        payList.setAdapter(payAdapter);

        DividerItemDecoration decoration2 = new DividerItemDecoration(this, 1);
        payList.addItemDecoration(decoration2);
    }

    /**
     * No loading indicator is shown and failures are only printed, so after a failed load the
     * screen keeps the values from the last good one.
     */
    private void loadDetail() {
        String access_token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.getTuiHuoDetail(tuiHuoId, access_token, time, sign).compose(SchedulerTransformers.ioToMainThread())
                .subscribe(tuiHuoDanDetailResponse -> onDetailLoaded(tuiHuoDanDetailResponse), throwable -> logDetailError(throwable));
    }

    /**
     * A response that reports failure changes nothing on screen.
     */
    private void onDetailLoaded(TuiHuoDanDetailResponse tuiHuoDanDetailResponse) {
        if (tuiHuoDanDetailResponse.success()) {
            TuiHuoDetailObj tuiHuoDetailObj = tuiHuoDanDetailResponse.getData();
            // The record, product list and payment list are replaced as a whole; the earlier lists
            // are dropped, not merged.
            tuiHuoDan = tuiHuoDetailObj.getTuihuo_info();
            products = tuiHuoDetailObj.getTuihuo_product();
            payRecords = tuiHuoDetailObj.getTuohuo_pay();

            supplierView.setText(tuiHuoDan.getSupplier_name());
            // The amounts are shown exactly as the server returned them; for example, a y_price of
            // "80.00" displays as 应付总计：80.00元.
            shouldPayView.setText("应付总计：" + tuiHuoDan.getY_price() + "元");
            payedView.setText("已付总计：" + tuiHuoDan.getA_price() + "元");

            // Each list is hidden while it has no entries and is shown again as soon as a reload
            // returns some.
            if (products.size() > 0)
                productList.setVisibility(View.VISIBLE);
            else
                productList.setVisibility(View.GONE);

            if (payRecords.size() > 0)
                payList.setVisibility(View.VISIBLE);
            else
                payList.setVisibility(View.GONE);

            // The adapters read products and payRecords directly, so notifying them after the swap
            // is what makes the new lists appear.
            if (productAdapter != null)
                productAdapter.notifyDataSetChanged();

            if (payAdapter != null)
                payAdapter.notifyDataSetChanged();
        }
    }

    private static void logDetailError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void loadPayTypes() {
        String access_token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);

        apiService.getPayTypeList(access_token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(payTypeResponse -> onPayTypesLoaded(payTypeResponse), throwable -> logFailure(throwable));
    }

    private void onPayTypesLoaded(PayTypeResponse payTypeResponse) {
        // On failure the previous list, initially empty, is kept.
        if (payTypeResponse.success()) {
            this.payTypes = payTypeResponse.getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Confirming sends deleteTuiHuo. Success closes this screen, a failure reply shows the
            // server message, and a network error is only printed.
            case R.id.tv_delete:
                final StandardDialog deleteDialog = StandardDialog.newInstance();
                deleteDialog.setTitle("确定删除？");
                deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
                    private void onResult(BaseResponse baseResponse) {
                        if (baseResponse.success()) {
                            CaiGouTuiHuoDetailActivity.this.finish();
                        } else {
                            ToastUtil.showToast(baseResponse.getMsg());
                        }
                    }

                    private static void logError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the request goes out, so the user gets no
                        // feedback until onResult runs.
                        deleteDialog.dismiss();

                        String access_token = AccountPrefs.getUserToken();
                        long time = System.currentTimeMillis() / 1000;
                        String sign = AccountPrefs.encodeLong(time);
                        apiService.deleteTuiHuo(tuiHuoId, access_token, time, sign)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(baseResponse -> onResult(baseResponse), throwable -> logError(throwable));
                    }
                });
                deleteDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.iv_add_product:
                // Products are added on another screen; onResume reloads the detail when the user
                // comes back.
                TuiHuoProductListActivity.start33(this, tuiHuoId);
                break;
            case R.id.iv_add_payitem:
                showPayTypeDialog();
                break;
            // Unlike tv_tuihuo, this path only needs at least one product. It does not compare the
            // owed and paid totals before calling the same submitRefund.
            case R.id.tv_guazhang:
                if (products.size() == 0) {
                    ToastUtil.showToast("退货产品不能为空");
                } else {
                    submitRefund();
                }
                break;
            case R.id.tv_tuihuo:
                if (products.size() == 0) {
                    ToastUtil.showToast("退货产品不能为空");
                } else if (!tuiHuoDan.getY_price().equals(tuiHuoDan.getA_price())) {
                    // The comparison is a plain String equals, so "80" and "80.00" count as
                    // different. On a mismatch the pay-type dialog opens so a payment can be
                    // recorded, and the next successful reload updates both totals.
                    ToastUtil.showToast("已付金额与应付金额不符");
                    showPayTypeDialog();
                } else {
                    submitRefund();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Two dialogs run in sequence. Picking a type closes the list and opens the amount dialog for
     * that type; confirming that dialog sends the payment for tuiHuoId.
     */
    private void showPayTypeDialog() {
        final PayTypeDialog3 payTypeDialog = PayTypeDialog3.newInstance();
        payTypeDialog.setPayTypes(payTypes);
        payTypeDialog.setSelectListener(new PayTypeCallback() {
            @Override
            public void onPayTypeSelected(PayType payType) {
                // The type list is closed before the amount dialog is built, so only one of the
                // two is on screen at a time.
                payTypeDialog.dismiss();

                final OrderPayDialog dialog = OrderPayDialog.newInstance();
                dialog.setPayText(payType.getName());
                // Prefilled from the record as last loaded, if any. The amount sent is whatever getMoney
                // returns when the dialog is confirmed.
                if (tuiHuoDan != null)
                    dialog.setMoneyText(tuiHuoDan.getC_price());
                dialog.setConfirmClickListener(new View.OnClickListener() {
                    private void onResult(BaseResponse baseResponse) {
                        // Success reloads the detail so the new payment and the updated totals
                        // show. A failure reply is ignored, and a network error only prints a
                        // stack trace.
                        if (baseResponse.success()) {
                            loadDetail();
                        }
                    }

                    private static void logError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String money = dialog.getMoney();
                        String remark = dialog.getRemark();

                        String access_token = AccountPrefs.getUserToken();
                        long time = System.currentTimeMillis() / 1000;
                        String sign = AccountPrefs.encodeLong(time);
                        // payType is the entry chosen in the list dialog, captured by this
                        // listener, so its id is sent alongside the typed amount and remark.
                        apiService.addTuiHuoPay(payType.getId(), money, remark, tuiHuoId, access_token, time, sign)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(baseResponse -> onResult(baseResponse), throwable -> logError(throwable));
                    }
                });

                dialog.show(getSupportFragmentManager(), "");
            }
        });

        payTypeDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Shared by both submit buttons; each call sends the same submitTuiHuo request for tuiHuoId.
     */
    private void submitRefund() {
        String access_token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.submitTuiHuo(tuiHuoId, access_token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(baseResponse -> onActionDone(baseResponse), throwable -> logError(throwable));
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void logFailure(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * The server message is shown as a toast whether or not the submit succeeded; only success
     * closes the screen.
     */
    private void onActionDone(BaseResponse baseResponse) {
        ToastUtil.showToast(baseResponse.getMsg());

        if (baseResponse.success()) {
            finish();
        }
    }

    /**
     * 付款列表
     */
    class TuiHuoPayAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return payRecords != null ? payRecords.size() : 0;
        }

        /**
         * Binds one payment record. Its delete button asks for confirmation and then deletes by
         * the payment's own id, not the record's.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TuiHuoPayViewHolder vh = (TuiHuoPayViewHolder) holder;

            final TuiHuoPayObj payItem = payRecords.get(position);
            vh.payName.setText(payItem.getPay_name());
            vh.price.setText(payItem.getPrice() + "元");
            // The add time is formatted by the payment object itself, using the same pattern as
            // the other screens.
            vh.time.setText(payItem.getStringTime(payItem.getAddtime(), "yyyy-MM-dd HH:mm"));

            String remark = payItem.getRemark();
            // TextUtils.isEmpty treats null and "" alike. VISIBLE must be set in the else branch
            // because a recycled holder may still be hidden from an earlier row.
            if (TextUtils.isEmpty(remark)) {
                vh.remark.setVisibility(View.GONE);
            } else {
                vh.remark.setVisibility(View.VISIBLE);
                vh.remark.setText(remark);
            }

            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final StandardDialog deleteDialog1 = StandardDialog.newInstance();
                    deleteDialog1.setTitle("确定删除？");
                    deleteDialog1.setMessage(payItem.getPay_name());
                    // Cancel only closes the dialog; nothing is sent.
                    deleteDialog1.setNegativeButton("取消", view -> deleteDialog1.dismiss());
                    deleteDialog1.setPositiveButton("确定", new View.OnClickListener() {
                        private void onResult(BaseResponse baseResponse) {
                            if (baseResponse.success()) {
                                // Success reloads the detail so the payment list and both totals
                                // drop the deleted payment; a failure reply shows the server
                                // message.
                                loadDetail();
                            } else {
                                ToastUtil.showToast(baseResponse.getMsg());
                            }
                        }

                        private static void logError(Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onClick(View v) {
                            deleteDialog1.dismiss();

                            String access_token = AccountPrefs.getUserToken();
                            long time = System.currentTimeMillis() / 1000;
                            String sign = AccountPrefs.encodeLong(time);
                            apiService.deleteTuiHuoPay(payItem.getId(), access_token, time, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(baseResponse -> onResult(baseResponse), throwable -> logError(throwable));
                        }
                    });
                    deleteDialog1.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(CaiGouTuiHuoDetailActivity.this, R.layout.item_order_pay, null);
            return new TuiHuoPayViewHolder(itemView);
        }

        class TuiHuoPayViewHolder extends RecyclerView.ViewHolder {
            TextView payName;
            TextView time;
            TextView price;
            ImageView deleteButton;
            TextView remark;

            public TuiHuoPayViewHolder(View itemView) {
                super(itemView);

                payName = (TextView) itemView.findViewById(R.id.tv_pay);
                time = (TextView) itemView.findViewById(R.id.tv_time);
                price = (TextView) itemView.findViewById(R.id.tv_price);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
                remark = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }

    }


    /**
     * 退货产品列表
     */
    class TuiHuoProductAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TuiHuoProductViewHolder vh = (TuiHuoProductViewHolder) holder;

            final TuiHuoProductObj productObj = products.get(position);
            vh.productName.setText(productObj.getProduct_name());
            // Only the product name, the quantity as "×n" and d_price are shown; the tips view and
            // the second price view are hidden on every bind.
            vh.tips.setVisibility(View.GONE);
            vh.size.setText("×" + productObj.getNum());
            vh.originPrice.setText(productObj.getD_price() + "元");
            vh.price.setVisibility(View.GONE);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                private void onResult(BaseResponse baseResponse) {
                    if (baseResponse.success()) {
                        loadDetail();
                    }
                }

                private static void logError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                // Closes the dialog first, then deletes by the product's id. Success reloads the
                // detail, a failure reply is ignored, and a network error is only printed.
                private void deleteProduct(StandardDialog deleteDialog, final TuiHuoProductObj obj, View view) {
                    deleteDialog.dismiss();

                    String access_token = AccountPrefs.getUserToken();
                    long time = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(time);
                    apiService.deleteTuiHuoProduct(obj.getId(), access_token, time, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe(baseResponse -> onResult(baseResponse), throwable -> logError(throwable));
                }

                private static void dismissDialog(StandardDialog deleteDialog, View view) {
                    deleteDialog.dismiss();
                }

                @Override
                public void onClick(View v) {
                    final StandardDialog deleteDialog = StandardDialog.newInstance();
                    deleteDialog.setTitle("确定删除？");
                    deleteDialog.setMessage(productObj.getProduct_name());
                    // Both buttons capture this row's dialog and product, so confirming deletes
                    // the product the user tapped even after the view is recycled.
                    deleteDialog.setNegativeButton("取消", view -> dismissDialog(deleteDialog, view));
                    deleteDialog.setPositiveButton("确定", view -> deleteProduct(deleteDialog, productObj, view));
                    deleteDialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(CaiGouTuiHuoDetailActivity.this, R.layout.item_order_product, null);
            return new TuiHuoProductViewHolder(itemView);
        }

        class TuiHuoProductViewHolder extends RecyclerView.ViewHolder {
            TextView productName;
            TextView tips;
            TextView originPrice;
            TextView price;
            ImageView deleteButton;
            TextView size;
            TextView remark;

            public TuiHuoProductViewHolder(View itemView) {
                super(itemView);

                productName = (TextView) itemView.findViewById(R.id.tv_product_name);
                tips = (TextView) itemView.findViewById(R.id.tv_product_tips);
                originPrice = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
                price = (TextView) itemView.findViewById(R.id.tv_product_price);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
                size = (TextView) itemView.findViewById(R.id.tv_product_size);
                remark = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }


}
