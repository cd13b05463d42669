/*
 * Lists return bills from getTuiHuoGuaZhangList, optionally filtered by one supplier name, showing
 * each bill's supplier, business name, time, product names and amounts, plus a total taken from
 * the response. onCreate fetches the suppliers once for the filter dialog. onResume, the refresh
 * icon and every filter change call loadRefunds, which spins the refresh icon, shows a loading
 * message and replaces refundList. Tapping a row opens TuiHuoGuaZhangDetailActivity for that bill,
 * and the option text opens SelectTuiHuoGuaZhangDanActivity. Every request carries the token, a
 * seconds timestamp and AccountPrefs.encodeLong of that timestamp.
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
import com.zendenor.chedian.support.api.models.bean.CaiGouProductObj;
import com.zendenor.chedian.support.api.models.bean.SupplierObj;
import com.zendenor.chedian.support.api.models.bean.TuiHuoGuaZhangObj;
import com.zendenor.chedian.support.api.models.response.SupplierListResponse;
import com.zendenor.chedian.support.api.models.response.TuiHuoGuaZhangListResponse;
import com.zendenor.chedian.support.listener.SupplierCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.SupplierDialog2;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.List;

public class TuiHuoGuaZhangListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Null until the first successful load; the adapter's count guards against that.
     */
    private List<TuiHuoGuaZhangObj> refundList;
    /**
     * Null until the supplier request succeeds, and passed unchanged to the filter dialog.
     */
    private List<SupplierObj> supplierList;
    private ImageView refreshIcon;
    private TextView optionText;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private RefundListAdapter refundAdapter;
    private TextView totalPriceText;
    /**
     * Filter sent with every list request; it starts as the empty string, and the dialog's cancel
     * button sets it back to that.
     */
    private String supplierName = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, TuiHuoGuaZhangListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caigouguazhang);
        initViews();
        // Suppliers load once here; the list itself loads in onResume, which follows onCreate.
        loadSuppliers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRefunds();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        optionText = (TextView) findViewById(R.id.tv_option);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        totalPriceText = (TextView) findViewById(R.id.tv_price);
        ImageView iv_select = (ImageView) findViewById(R.id.iv_select);

        titleText.setText("退货挂账");
        backView.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        optionText.setOnClickListener(this);
        iv_select.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refundAdapter = new RefundListAdapter();
        recyclerView.setAdapter(refundAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadRefunds();
                break;
            case R.id.tv_option:
                // Opens the selection screen; when the user comes back, onResume reloads this
                // list.
                SelectTuiHuoGuaZhangDanActivity.start(this);
                break;
            case R.id.iv_select:
                // The filter dialog gets the supplier list as it stands at click time, which is
                // still null if that request has not succeeded yet.
                final SupplierDialog2 dialog = SupplierDialog2.newInstance();
                dialog.setSuppliers(supplierList);
                dialog.setSupplierListener(new SupplierCallback() {
                    @Override
                    public void onSupplierSelected(SupplierObj supplierObj) {
                        dialog.dismiss();
                        // Picking a supplier filters by its name and reloads; the cancel listener
                        // below clears the filter and reloads.
                        supplierName = supplierObj.getName();
                        loadRefunds();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        supplierName = "";
                        loadRefunds();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    private void loadRefunds() {
        //刷新按钮旋转动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 270f, 0f);
        // The spin goes to 270 degrees and back over two seconds, regardless of how long the
        // request takes.
        animator.setDuration(2000);
        animator.start();

        final String token = AccountPrefs.getUserToken();
        final long timestamp = System.currentTimeMillis() / 1000;
        final String sign = AccountPrefs.encodeLong(timestamp);
        // The loading message is hidden on both the success path and the error path.
        showLoadingMessage(getString(R.string.load_tips));
        apiService.getTuiHuoGuaZhangList(supplierName, 1, token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(refundListResponse -> onRefundListLoaded(refundListResponse),
                        throwable -> {
                            hideLoading();
                            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                            throwable.printStackTrace();
                        });

    }

    private void loadSuppliers() {
        final String token = AccountPrefs.getUserToken();
        final long timestamp = System.currentTimeMillis() / 1000;
        final String sign = AccountPrefs.encodeLong(timestamp);
        apiService.getSupplierList("", token, timestamp, sign).compose(SchedulerTransformers.ioToMainThread())
                .subscribe(supplierListResponse -> onSupplierListLoaded(supplierListResponse),
                        throwable -> throwable.printStackTrace());
    }

    private void onSupplierListLoaded(SupplierListResponse supplierListResponse) {
        if (supplierListResponse.success()) {
            supplierList = supplierListResponse.getData();
        }
    }

    private void onRefundListLoaded(TuiHuoGuaZhangListResponse refundListResponse) {
        hideLoading();
        // A null response only clears the loading message.
        if (refundListResponse == null) {
            return;
        }
        if (refundListResponse.success()) {
            refundList = refundListResponse.getData();
            // Both branches notify the adapter, so an empty result also removes the old rows; only
            // the empty hint's visibility differs.
            if (refundList.size() > 0) {
                emptyText.setVisibility(View.GONE);
                if (refundAdapter != null) {
                    refundAdapter.notifyDataSetChanged();
                }
            } else {
                emptyText.setVisibility(View.VISIBLE);
                if (refundAdapter != null) {
                    refundAdapter.notifyDataSetChanged();
                }
            }
            // The total comes from the response rather than being summed here, e.g. "350.00" shows
            // as "350.00元".
            totalPriceText.setText(refundListResponse.getTotal_price() + "元");
        }
    }

    /**
     * One row per bill, and each row embeds its own nested list of product names.
     */
    class RefundListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(TuiHuoGuaZhangListActivity.this, R.layout.item_caigouguazhang, null);
            return new RefundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            RefundViewHolder refundViewHolder = (RefundViewHolder) viewHolder;
            final TuiHuoGuaZhangObj refundObj = refundList.get(i);
            refundViewHolder.companyText.setText(refundObj.getSupplier_name());
            refundViewHolder.nameText.setText(refundObj.getBusiness_name());
            refundViewHolder.timeText.setText(DateUtil.format(refundObj.getAddtime(), "yyyy-MM-dd HH:mm"));
            refundViewHolder.priceText.setText(refundObj.getY_price() + "元");
            refundViewHolder.guazhangText.setText("挂账：" + refundObj.getG_price() + "元");
            // A new layout manager and adapter are set on every bind, because a recycled row may
            // still hold another bill's products.
            refundViewHolder.productRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            refundViewHolder.productRecycler.setAdapter(new TuiHuoGuaZhangListActivity.ProductListAdapter(refundObj.getProduct()));
            refundViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this bill's id, which the detail screen reads from its "id" extra.
                    TuiHuoGuaZhangDetailActivity.start(TuiHuoGuaZhangListActivity.this, refundObj.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return refundList != null ? refundList.size() : 0;
        }

        class RefundViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView companyText;
            TextView timeText;
            RecyclerView productRecycler;
            TextView priceText;
            TextView guazhangText;

            public RefundViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                companyText = (TextView) itemView.findViewById(R.id.tv_company_name);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                productRecycler = (RecyclerView) itemView.findViewById(R.id.recycleview);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                guazhangText = (TextView) itemView.findViewById(R.id.tv_guazhang);
            }
        }
    }

    /**
     * Holds the product list of a single bill, given at construction, and shows only the product
     * names.
     */
    class ProductListAdapter extends RecyclerView.Adapter {
        List<CaiGouProductObj> products;

        public ProductListAdapter(List<CaiGouProductObj> products) {
            this.products = products;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(TuiHuoGuaZhangListActivity.this, R.layout.item_caigou_product, null);
            return new ProductNameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ProductNameViewHolder productViewHolder = (ProductNameViewHolder) viewHolder;
            final CaiGouProductObj product = products.get(i);
            productViewHolder.nameText.setText(product.getProduct_name());
        }

        @Override
        public int getItemCount() {
            // Null-guarded because a bill's product list comes straight from the response.
            return products != null ? products.size() : 0;
        }

        class ProductNameViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;

            public ProductNameViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
