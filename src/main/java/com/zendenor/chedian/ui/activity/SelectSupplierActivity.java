/*
 * Lists suppliers filtered by a keyword, lets the user add a supplier through a dialog, and on a
 * row tap creates a document for that supplier according to the launch type. loadSuppliers clears
 * `suppliers`, queries the server with the current keyword and passes the reply to
 * onSuppliersResponse, which replaces the list shown by SupplierAdapter. Type 1 creates a CaiGou
 * order and opens its detail, and type 2 creates a TuiHuoDan and opens its detail. Type 3 creates
 * a CaiGou order and opens both its detail and CaiGouChanPingActivity with the passed product. In
 * each case this screen closes on success, and every request carries the user token, the time in
 * seconds and a signature derived from that time.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.api.models.bean.SupplierObj;
import com.zendenor.chedian.support.api.models.response.SupplierListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.SupplierDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择供应商
 */

public class SelectSupplierActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView supplierList;
    private SupplierAdapter supplierAdapter;
    private ImageView refreshButton;
    private EditText keywordInput;
    private ImageView addButton;
    private TextView emptyText;
    /**
     * Rows of SupplierAdapter; onSuppliersResponse replaces this reference with the server's list,
     * which the next loadSuppliers then clears.
     */
    private List<SupplierObj> suppliers = new ArrayList<>();
    /**
     * Read in onCreate and used only by type 3 row taps.
     */
    private Product product;
    /**
     * Decides what a row tap creates: 1, 2 or 3. Any other value makes row taps send no request.
     */
    private int type;

    /**
     * Puts only the "type" extra; onCreate also reads a "product" extra, which is null when the
     * screen is started through this method.
     */
    public static void start31(Context context, int type) {
        Intent starter = new Intent(context, SelectSupplierActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_supplier);
        type = getIntent().getIntExtra("type", 0);
        product = (Product) getIntent().getSerializableExtra("product");
        bindViews();
        // setupList has to run before loadSuppliers, because loadSuppliers calls supplierAdapter
        // without a null check.
        setupList();
        loadSuppliers();
    }

    private void setupList() {
        supplierList.setLayoutManager(new LinearLayoutManager(this));
        supplierAdapter = new SupplierAdapter();
        supplierList.setAdapter(supplierAdapter);
        supplierList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void bindViews() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        addButton = (ImageView) findViewById(R.id.iv_add);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        supplierList = (RecyclerView) findViewById(R.id.recycleview);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Each character change reloads the list at once; unlike the refresh button, it plays no
        // spin animation.
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadSuppliers();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadSuppliers();
                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(refreshButton, "rotation", 0f, 270f, 0f);
                anim.setDuration(2000L);
                anim.start();
                break;
            case R.id.iv_add:
                final SupplierDialog dialog = SupplierDialog.newInstance();
                // A blank name keeps the dialog open and shows a toast; otherwise the dialog
                // closes and the entered fields are sent.
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = dialog.getName();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.showToast("供应商名称不能为空");
                        } else {
                            dialog.dismiss();
                            String address = dialog.getAddress();
                            String contact = dialog.getContact();
                            String phone = dialog.getPhone();
                            String zuoji = dialog.getZuoji();
                            String remark = dialog.getRemark();
                            final String token = AccountPrefs.getUserToken();
                            final long time = System.currentTimeMillis() / 1000;
                            final String signature = AccountPrefs.encodeLong(time);

                            // The loading indicator is hidden in both the success and the error
                            // callback; the list reloads only when the server reports success.
                            showLoadingMessage(getString(R.string.load_tips));
                            SelectSupplierActivity.this.apiService
                                    .addSupplier(name, contact, phone, zuoji, address, remark, token, time, signature)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(r -> {
                                        hideLoading();
                                        if(r.success()) {
                                            loadSuppliers();
                                        }
                                    }, e -> {
                                        hideLoading();
                                        logError(e);
                                    });
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    private void loadSuppliers() {
        // Clears at once so that old rows vanish while the query runs.
        suppliers.clear();
        supplierAdapter.notifyDataSetChanged();
        final String token = AccountPrefs.getUserToken();
        final long time = System.currentTimeMillis() / 1000;
        final String signature = AccountPrefs.encodeLong(time);

        final String keyword = keywordInput.getText().toString();
        this.apiService.getSupplierList(keyword, token, time, signature)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(r -> {
                    // Drops a reply whose keyword no longer matches the box, such as the reply for
                    // "a" arriving after the user typed "ab". A reply to an earlier request with
                    // the same text is still accepted.
                    if (keyword.equals(keywordInput.getText().toString())) {
                        onSuppliersResponse(r);
                    }
                }, SelectSupplierActivity::logError);
    }

    private static void logError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * On success the list is replaced. A non-empty list is shown and the empty text hidden; an
     * empty list hides the list and shows the text. A failed response leaves the cleared list and
     * the current visibility as they are.
     */
    private void onSuppliersResponse(SupplierListResponse r) {
        if (r.success()) {
            suppliers = r.getData();
            if (suppliers.size() > 0) {
                supplierAdapter.notifyDataSetChanged();
                supplierList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                supplierList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    class SupplierAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return suppliers != null ? suppliers.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SupplierHolder h = (SupplierHolder) holder;
            final SupplierObj supplier = suppliers.get(position);
            h.nameText.setText(supplier.getName());

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String token = AccountPrefs.getUserToken();
                    final long time = System.currentTimeMillis() / 1000;
                    final String signature = AccountPrefs.encodeLong(time);

                    // Token, time and signature are computed on every tap, but a request goes out
                    // only for types 1 to 3.
                    if (type == 1) {
                        SelectSupplierActivity.this.apiService.addCaiGou(supplier.getId(), token, time, signature)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(r -> {
                                    if (r.success()) {
                                        // Opens the detail screen of the new order with the
                                        // returned c_id, then closes this screen; a non-success
                                        // reply shows the server's message instead.
                                        CaiGouRuKuDetailActivity.start(SelectSupplierActivity.this, r.getData().getC_id());
                                        finish();
                                    } else {
                                        ToastUtil.showToast(r.getMsg());
                                    }
                                }, e -> {
                                    e.printStackTrace();
                                });
                    } else if (type == 2) {
                        SelectSupplierActivity.this.apiService.addTuiHuoDan(supplier.getId(), token, time, signature)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(r -> {
                                    if (r.success()) {
                                        // The returned data is converted with Integer.valueOf to
                                        // give the id for the detail screen; a network error shows
                                        // a fixed failure toast.
                                        CaiGouTuiHuoDetailActivity.start(SelectSupplierActivity.this, Integer.valueOf(r.getData()));
                                        finish();
                                    } else {
                                        ToastUtil.showToast(r.getMsg());
                                    }
                                }, e -> {
                                    e.printStackTrace();
                                    ToastUtil.showToast("创建退货单失败");
                                });
                    } else if (type == 3) {
                        SelectSupplierActivity.this.apiService.addCaiGou(supplier.getId(), token, time, signature)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(r -> {
                                    if (r.success()) {
                                        // Both screens are started, the product screen last, so it
                                        // opens on top of the order detail.
                                        CaiGouRuKuDetailActivity.start(SelectSupplierActivity.this, r.getData().getC_id());
                                        CaiGouChanPingActivity.start(SelectSupplierActivity.this, product, r.getData().getC_id());
                                        finish();
                                    } else {
                                        ToastUtil.showToast(r.getMsg());
                                    }
                                }, e -> {
                                    e.printStackTrace();
                                });
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent so the row root's layout_width/height are applied.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supplier, parent, false);
            return new SupplierHolder(v);
        }

        class SupplierHolder extends RecyclerView.ViewHolder {
            TextView nameText;

            public SupplierHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
