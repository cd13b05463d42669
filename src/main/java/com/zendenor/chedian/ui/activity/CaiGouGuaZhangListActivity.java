/*
 * Lists the records returned by getCaiGouGuaZang, optionally filtered by supplier name, together
 * with the grand total that the response carries. onCreate loads the supplier list once for the
 * filter dialog. The record list is fetched on every onResume, on the refresh icon and whenever
 * the filter is picked or cleared, and each fetch sends the current supplierName. Each row nests
 * its own list of product names, and tapping a row opens CaiGouGuaZhangDetailActivity for that
 * row's id.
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

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.CaiGouGuaZhangObj;
import com.zendenor.chedian.support.api.models.bean.CaiGouProductObj;
import com.zendenor.chedian.support.api.models.bean.SupplierObj;
import com.zendenor.chedian.support.api.models.response.CaiGouGuaZhangListResponse;
import com.zendenor.chedian.support.api.models.response.SupplierListResponse;
import com.zendenor.chedian.support.listener.SupplierCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.SupplierDialog2;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.List;

public class CaiGouGuaZhangListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView guaZhangRecycler;
    /**
     * Null until the first successful response. The adapter treats null as zero rows.
     */
    private List<CaiGouGuaZhangObj> guaZhangList;
    private GuaZhangAdapter guaZhangAdapter;
    /**
     * Null until the supplier request succeeds. The filter dialog receives whatever value this
     * field holds when it is opened.
     */
    private List<SupplierObj> supplierList;

    private ImageView refreshIcon;
    private TextView optionText;
    private TextView emptyText;
    private TextView totalPriceText;
    /**
     * The filter sent with every list request. It is an empty string at start and after the
     * dialog's cancel button.
     */
    private String supplierName = "";

    /**
     * Starts the screen with no extras.
     */
    public static void start3(Context context) {
        Intent starter = new Intent(context, CaiGouGuaZhangListActivity.class);
        context.startActivity(starter);
    }

    /**
     * 获取供应商列表
     */
    private void loadSuppliers() {
        // Called only from onCreate. The first argument is sent as an empty string.
        String s = "";
        String ts = AccountPrefs.getUserToken();
        long currentTimestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(currentTimestamp);
        apiService.getSupplierList(s, ts, currentTimestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::onSuppliersLoaded, CaiGouGuaZhangListActivity::logFailure);
    }

    /**
     * 获取采购挂账列表
     */
    private void loadGuaZhangList() {
        // Spins the refresh icon to 270 degrees and back over two seconds on every load, whether
        // or not the request has finished.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 270, 0);
        animator.setDuration(2000);
        animator.start();
        String ts = AccountPrefs.getUserToken();
        long currentTimestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(currentTimestamp);
        // The loading message must be cleared on both paths. onListLoaded hides it first, and the
        // error handler below hides it before printing.
        showLoadingMessage(getString(R.string.load_tips));
        apiService.getCaiGouGuaZang(supplierName, ts, currentTimestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::onListLoaded, throwable -> {
                    hideLoading();
                    logError(throwable);
                });
    }

    private void initViews() {
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        optionText = (TextView) findViewById(R.id.tv_option);
        guaZhangRecycler = (RecyclerView) findViewById(R.id.recycleview);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        totalPriceText = (TextView) findViewById(R.id.tv_price);
        ImageView selectIcon = (ImageView) findViewById(R.id.iv_select);

        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        optionText.setOnClickListener(this);
        selectIcon.setOnClickListener(this);

        guaZhangRecycler.setLayoutManager(new LinearLayoutManager(this));
        guaZhangAdapter = new GuaZhangAdapter();
        guaZhangRecycler.setAdapter(guaZhangAdapter);
        guaZhangRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadGuaZhangList();
                break;
            // Opens the selection screen. When the user comes back, onResume reloads this list.
            case R.id.tv_option:
                SelectCaiGouGuaZhangDanActivity.start(this);
                break;
            // Picking a supplier filters the list by its name, and cancel clears the filter. Both
            // paths dismiss the dialog and reload.
            case R.id.iv_select: {
                SupplierDialog2 dialog = SupplierDialog2.newInstance();
                dialog.setSuppliers(supplierList);
                dialog.setSupplierListener(new SupplierCallback() {
                    @Override
                    public void onSupplierSelected(SupplierObj supplier) {
                        dialog.dismiss();
                        supplierName = supplier.getName();
                        loadGuaZhangList();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        supplierName = "";
                        loadGuaZhangList();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
            }

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caigouguazhang);
        initViews();
        loadSuppliers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list after the user returns from the detail or selection
        // screens, for example after a repay there closed the detail screen.
        loadGuaZhangList();
    }

    /**
     * hideLoading runs before the null check, so a null or failed response still clears the
     * loading message. In that case the list and the total keep their previous values.
     */
    private void onListLoaded(CaiGouGuaZhangListResponse response) {
        hideLoading();
        if (response != null && response.success()) {
            guaZhangList = response.getData();
            // Both branches notify the adapter, so an empty result clears stale rows while the
            // empty text is shown.
            if (guaZhangList.size() > 0) {
                emptyText.setVisibility(View.GONE);
                if (guaZhangAdapter != null) {
                    guaZhangAdapter.notifyDataSetChanged();
                }
            } else {
                emptyText.setVisibility(View.VISIBLE);
                if (guaZhangAdapter != null) {
                    guaZhangAdapter.notifyDataSetChanged();
                }
            }
            // The total comes from the response itself rather than being summed from the rows.
            totalPriceText.setText(response.getTotal_price() + "元");
        }
    }

    private void onSuppliersLoaded(SupplierListResponse response) {
        if (response.success()) {
            supplierList = response.getData();
        }
    }

    /**
     * Both error handlers only print the stack trace.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void logFailure(final Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Binds rows from the guaZhangList field, which onListLoaded replaces on each successful load.
     */
    class GuaZhangAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return guaZhangList != null ? guaZhangList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GuaZhangViewHolder caigouViewHolder = (GuaZhangViewHolder) holder;
            final CaiGouGuaZhangObj guaZhang = guaZhangList.get(position);
            caigouViewHolder.companyText.setText(guaZhang.getS_name());
            caigouViewHolder.nameText.setText(guaZhang.getReal_name());
            // The timestamp is formatted by DateUtil with the given pattern.
            caigouViewHolder.timeText.setText(DateUtil.formatDate(guaZhang.getAddtime(), "yyyy-MM-dd HH:mm"));
            caigouViewHolder.priceText.setText(guaZhang.getT_price() + "元");
            caigouViewHolder.guaZhangText.setText("挂账：" + guaZhang.getG_price() + "元");

            // Each bind gives the nested recycler a new layout manager and a new ProductAdapter
            // over this row's products, so a recycled row never keeps the previous row's products.
            caigouViewHolder.productsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            caigouViewHolder.productsRecycler.setAdapter(new ProductAdapter(guaZhang.getProduct()));

            caigouViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's id, which the detail screen reads back as its "c_id" extra.
                    CaiGouGuaZhangDetailActivity.start(CaiGouGuaZhangListActivity.this, guaZhang.getId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so RecyclerView supplies default layout params.
            View view = View.inflate(CaiGouGuaZhangListActivity.this, R.layout.item_caigouguazhang, null);
            return new CaiGouGuaZhangListActivity.GuaZhangAdapter.GuaZhangViewHolder(view);
        }

        class GuaZhangViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView companyText;
            TextView timeText;
            RecyclerView productsRecycler;
            TextView priceText;
            TextView guaZhangText;

            public GuaZhangViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                companyText = (TextView) itemView.findViewById(R.id.tv_company_name);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                productsRecycler = (RecyclerView) itemView.findViewById(R.id.recycleview);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                guaZhangText = (TextView) itemView.findViewById(R.id.tv_guazhang);
            }
        }
    }

    /**
     * Shows only the product names of one row. It holds the list it was given, and a null list
     * means no rows.
     */
    class ProductAdapter extends RecyclerView.Adapter {
        List<CaiGouProductObj> products;

        public ProductAdapter(List<CaiGouProductObj> products) {
            this.products = products;
        }

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            final CaiGouProductObj productObj = products.get(position);
            productViewHolder.nameText.setText(productObj.getProduct_name());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(CaiGouGuaZhangListActivity.this, R.layout.item_caigou_product, null);
            return new ProductAdapter.ProductViewHolder(view);
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
