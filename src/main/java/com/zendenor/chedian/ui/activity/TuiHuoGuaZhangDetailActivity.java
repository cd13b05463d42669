/*
 * Shows one return bill: its supplier, product lines, payment records and due and paid totals. The
 * user can add or delete payment records, and can submit the bill once the paid total matches the
 * due total. The bill id comes in as the "id" extra through start(). onCreate fetches the payment
 * types once, and onResume fetches the detail each time the screen comes to the front. Every
 * request carries the user token, a timestamp in seconds and AccountPrefs.encodeLong of that
 * timestamp, runs on an IO thread and reports back on the main thread; the detail response
 * replaces the fields that both inner adapters read when binding, so any successful add or delete
 * just calls loadDetail to redraw.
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
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.TuiHuoDanObj;
import com.zendenor.chedian.support.api.models.bean.TuiHuoDetailObj;
import com.zendenor.chedian.support.api.models.bean.TuiHuoPayObj;
import com.zendenor.chedian.support.api.models.bean.TuiHuoProductObj;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.api.models.response.TuiHuoDanDetailResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.OrderPayDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.StandardDialog;


import java.util.ArrayList;
import java.util.List;

public class TuiHuoGuaZhangDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Payment records of the bill; each detail load replaces the whole list reference, and
     * PayAdapter reads this field on every bind and count.
     */
    private List<TuiHuoPayObj> payList = new ArrayList<>();
    /**
     * Product lines of the bill, replaced the same way by each detail load and read by
     * ProductAdapter.
     */
    private List<TuiHuoProductObj> productList = new ArrayList<>();
    /**
     * Starts as an empty list, so the type dialog always gets a list even before loadPayTypes
     * answers; a successful response replaces it.
     */
    private List<PayType> payTypes = new ArrayList<>();
    /**
     * Null until the first successful detail load, which is why the amount prefill and the submit
     * branch check it first.
     */
    private TuiHuoDanObj refundInfo;    //退货单信息
    /**
     * Falls back to 0 when the launching intent has no "id" extra.
     */
    private int refundId;               //退货单ID
    private RecyclerView productRecycler;
    private RecyclerView payRecycler;
    private TextView supplierText;
    private TextView shouldPayText;
    private TextView payedText;
    private ProductAdapter productAdapter;
    private PayAdapter payAdapter;
    /**
     * Id of the type last picked in the type dialog; it stays 0 until a pick, and the submit
     * branch sends whatever value it holds at that moment.
     */
    private int payTypeId;

    /**
     * Launch helper; the screen needs the bill id under the "id" extra, which onCreate reads back.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, TuiHuoGuaZhangDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuihuoguazhang_detail);
        refundId = getIntent().getIntExtra("id", 0);
        initViews();
        // Pay types load once per creation, while the detail loads in onResume, which also runs
        // right after onCreate, so the first detail request starts there.
        loadPayTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the totals and records whenever the user comes back
        // to this screen.
        loadDetail();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        productRecycler = (RecyclerView) findViewById(R.id.recycleview1);
        payRecycler = (RecyclerView) findViewById(R.id.recycleview2);
        supplierText = (TextView) findViewById(R.id.tv_supplier);
        ImageView iv_add_payitem = (ImageView) findViewById(R.id.iv_add_payitem);
        shouldPayText = (TextView) findViewById(R.id.tv_should_pay);
        payedText = (TextView) findViewById(R.id.tv_payed);
        TextView huankuanText = (TextView) findViewById(R.id.tv_huankuan);

        backView.setOnClickListener(this);
        iv_add_payitem.setOnClickListener(this);
        huankuanText.setOnClickListener(this);

        // Both lists are vertical with dividers; their adapters are attached before any data
        // arrives and show zero rows until the detail loads.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_payitem:
                // Adding a payment is a chain of two dialogs: first pick a type, then enter an
                // amount and a remark for it.
                final PayTypeDialog3 payTypeDialog = PayTypeDialog3.newInstance();
                payTypeDialog.setPayTypes(payTypes);
                payTypeDialog.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(PayType payType) {
                        payTypeDialog.dismiss();
                        // Kept in a field rather than a local, so the later submit request also
                        // uses the most recently picked type.
                        payTypeId = payType.getId();

                        final OrderPayDialog orderPayDialog = OrderPayDialog.newInstance();
                        orderPayDialog.setPayText(payType.getName());
                        // Prefills the amount with the C price once the detail has loaded;
                        // refundInfo exists only after a successful detail load.
                        if (refundInfo != null) {
                            orderPayDialog.setMoneyText(refundInfo.getC_price());
                        }
                        orderPayDialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderPayDialog.dismiss();
                                // Amount and remark are read as typed and sent as strings, with no
                                // local check on the amount's format.
                                String money = orderPayDialog.getMoney();
                                String payBeizu = orderPayDialog.getRemark();
                                final String token = AccountPrefs.getUserToken();
                                // Each request builds its own seconds timestamp and signs that
                                // value, so the timestamp and sign always belong together.
                                final long timestamp = System.currentTimeMillis() / 1000;
                                final String sign = AccountPrefs.encodeLong(timestamp);
                                apiService.addTuiHuoPay(payTypeId, money, payBeizu, refundId, token, timestamp, sign)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe(baseResponse -> {
                                            // Only a success triggers a reload, which redraws the
                                            // records and totals; a failed response changes
                                            // nothing on screen, and errors are only printed.
                                            if (baseResponse.success()) {
                                                loadDetail();
                                            }
                                        }, throwable -> throwable.printStackTrace());
                            }
                        });
                        orderPayDialog.show(getSupportFragmentManager(), "");
                    }
                });
                payTypeDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_huankuan:
                // Nothing can be submitted before the detail has loaded.
                if (refundInfo == null) {
                    return;
                }
                String should = refundInfo.getY_price();
                String payed = refundInfo.getA_price();
                // The two totals are compared as text exactly as the server returned them; for
                // example, a due total of "100.00" and a paid total of "80.00" stop here with a
                // toast.
                if (!should.equals(payed)) {
                    ToastUtil.showToast("已付总额与应付总额不一致");
                    return;
                }
                final String token = AccountPrefs.getUserToken();
                final long timestamp = System.currentTimeMillis() / 1000;
                final String sign = AccountPrefs.encodeLong(timestamp);
                // Sends the due total with an empty remark and the last picked type id;
                // onRefundResult then decides whether the screen closes.
                apiService.addTuiHuoPay(payTypeId, should, "", refundId, token, timestamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(baseResponse -> onRefundResult(baseResponse), throwable -> throwable.printStackTrace());
                break;
        }
    }

    private void loadDetail() {
        final String token = AccountPrefs.getUserToken();
        final long timestamp = System.currentTimeMillis() / 1000;
        final String sign = AccountPrefs.encodeLong(timestamp);
        apiService.getTuiHuoDetail(refundId, token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(detailResponse -> onDetailLoaded(detailResponse), throwable -> throwable.printStackTrace());
    }

    /**
     * On success it swaps in new data references and then notifies both adapters; on a failed
     * response the screen keeps its previous content.
     */
    private void onDetailLoaded(TuiHuoDanDetailResponse detailResponse) {
        if (detailResponse.success()) {
            TuiHuoDetailObj tuiHuoDetailObj = detailResponse.getData();
            refundInfo = tuiHuoDetailObj.getTuihuo_info();
            productList = tuiHuoDetailObj.getTuihuo_product();
            payList = tuiHuoDetailObj.getTuohuo_pay();
            // Totals are shown exactly as the server's strings, e.g. "应付总计：100.00元".
            supplierText.setText(refundInfo.getSupplier_name());
            shouldPayText.setText("应付总计：" + refundInfo.getY_price() + "元");
            payedText.setText("已付总计：" + refundInfo.getA_price() + "元");
            // The product list is only ever made visible here, while the payment list is also
            // hidden again when it turns empty, for example after its last record is deleted.
            if (productList.size() > 0) {
                productRecycler.setVisibility(View.VISIBLE);
            }
            if (payList.size() > 0) {
                payRecycler.setVisibility(View.VISIBLE);
            } else {
                payRecycler.setVisibility(View.GONE);
            }
            // Both adapters are created in initViews before any load, so these notifies redraw the
            // rows from the new lists.
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            if (payAdapter != null) {
                payAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadPayTypes() {
        final String token = AccountPrefs.getUserToken();
        final long timestamp = System.currentTimeMillis() / 1000;
        final String sign = AccountPrefs.encodeLong(timestamp);
        apiService.getPayTypeList(token, timestamp, sign).compose(SchedulerTransformers.ioToMainThread())
                .subscribe(payTypeResponse -> onPayTypesLoaded(payTypeResponse), throwable -> onPayTypesError(throwable));
    }

    private void onPayTypesError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * A failed response leaves the previous list in place, which is the initial empty list if no
     * load has succeeded yet.
     */
    private void onPayTypesLoaded(PayTypeResponse payTypeResponse) {
        if (payTypeResponse.success()) {
            payTypes = payTypeResponse.getData();
        }
    }

    /**
     * Success closes this screen and returns to the previous one; otherwise the server's message
     * is shown as a toast.
     */
    private void onRefundResult(BaseResponse baseResponse) {
        if (baseResponse.success()) {
            finish();
        } else {
            ToastUtil.showToast(baseResponse.getMsg());
        }
    }

    /**
     * Read-only rows for the bill's products; it reads the productList field at bind time, so a
     * detail reload only needs notifyDataSetChanged.
     */
    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(TuiHuoGuaZhangDetailActivity.this, R.layout.item_caigou_guazhang_product, null);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ProductViewHolder productViewHolder = (ProductViewHolder) viewHolder;
            final TuiHuoProductObj product = productList.get(i);
            productViewHolder.productNameText.setText(product.getProduct_name());
            // The tips line of the shared item layout is hidden on every row of this screen.
            productViewHolder.productTipsText.setVisibility(View.GONE);
            // For example, a quantity of 3 shows "x3", and a price of 12.5 on the next line shows
            // "12.5元".
            productViewHolder.productSizeText.setText("x" + product.getNum());
            productViewHolder.productPriceText.setText(product.getD_price() + "元");
            productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Null-guarded because productList is reassigned straight from the response.
            return productList != null ? productList.size() : 0;
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            TextView productNameText;
            TextView productTipsText;
            TextView productPriceText;
            TextView productSizeText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                productNameText = (TextView) itemView.findViewById(R.id.tv_product_name);
                productTipsText = (TextView) itemView.findViewById(R.id.tv_product_tips);
                productPriceText = (TextView) itemView.findViewById(R.id.tv_product_price);
                productSizeText = (TextView) itemView.findViewById(R.id.tv_product_size);
            }
        }
    }

    /**
     * Rows for the bill's payment records; each row has a delete icon that asks for confirmation
     * before calling the server.
     */
    class PayAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(TuiHuoGuaZhangDetailActivity.this, R.layout.item_order_pay, null);
            return new PayViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            PayViewHolder payViewHolder = (PayViewHolder) viewHolder;
            final TuiHuoPayObj payObj = payList.get(i);
            payViewHolder.payNameText.setText(payObj.getPay_name());
            payViewHolder.payPriceText.setText(payObj.getPrice() + "元");
            // Formats the record's add time with the object's own helper, to minute precision.
            payViewHolder.payTimeText.setText(payObj.getStringTime(payObj.getAddtime(), "yyyy-MM-dd HH:mm"));
            String beizhuString = payObj.getRemark();
            // The remark view is hidden for a null or empty remark and shown again otherwise; both
            // branches are needed because a recycled holder keeps the previous row's visibility.
            if (TextUtils.isEmpty(beizhuString)) {
                payViewHolder.remarkText.setVisibility(View.GONE);
            } else {
                payViewHolder.remarkText.setVisibility(View.VISIBLE);
                payViewHolder.remarkText.setText(beizhuString);
            }
            // payObj is captured when the row is bound, so the dialog names and deletes the record
            // that this row shows.
            payViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final StandardDialog confirmDialog = StandardDialog.newInstance();
                    confirmDialog.setTitle("确定删除？");
                    confirmDialog.setMessage(payObj.getPay_name());
                    confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            final String token = AccountPrefs.getUserToken();
                            final long timestamp = System.currentTimeMillis() / 1000;
                            final String sign = AccountPrefs.encodeLong(timestamp);
                            apiService.deleteTuiHuoPay(payObj.getId(), token, timestamp, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(baseResponse -> {
                                        // Success reloads the whole detail, which redraws this
                                        // list and both totals; failure shows the server's
                                        // message.
                                        if (baseResponse.success()) {
                                            loadDetail();
                                        } else {
                                            ToastUtil.showToast(baseResponse.getMsg());
                                        }
                                    }, throwable -> throwable.printStackTrace());
                        }
                    });
                    confirmDialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null-guarded for the same reason as the product count.
            return payList != null ? payList.size() : 0;
        }

        class PayViewHolder extends RecyclerView.ViewHolder {
            TextView payNameText;
            TextView payTimeText;
            TextView payPriceText;
            ImageView deleteIcon;
            TextView remarkText;

            public PayViewHolder(View itemView) {
                super(itemView);
                payNameText = (TextView) itemView.findViewById(R.id.tv_pay);
                payTimeText = (TextView) itemView.findViewById(R.id.tv_time);
                payPriceText = (TextView) itemView.findViewById(R.id.tv_price);
                deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }
}
