/*
 * Lists products for stock checking, a page at a time, filtered by a typed keyword and by a
 * category chosen from a dialog. onCreate fetches the categories and installs the scroll listener,
 * but the products are first requested from onResume. Every edit, category choice, refresh or
 * resume restarts at page 1, and scrolling to the last row appends the next page. A sequence
 * number lets only the latest request change the list. When a request fails, the page number steps
 * back or the rows from before the reload are put back. Tapping a row opens
 * ChanpingPandianActivity for that product.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.api.models.bean.ProductCatObj;
import com.zendenor.chedian.support.api.models.response.ProductCatResponse;
import com.zendenor.chedian.support.api.models.response.ProductResponse;
import com.zendenor.chedian.support.listener.ProductCatCallback;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.ProductCatDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class KuCunPandainActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView backIcon;
    private TextView selectView;
    private TextView titleView;
    private ImageView refreshIcon;
    private TextView emptyView;

    private RelativeLayout container;
    /**
     * This stays null until onCatsLoaded succeeds, so the category dialog can be given null.
     */
    private List<ProductCatObj> productCats;
    private RecyclerView recyclerView;
    private InventoryCheckAdapter adapter;
    private EditText keywordInput;
    /**
     * The category id is sent with every product request and stays 0 until a category is picked in
     * the dialog.
     */
    private int catId;
    private String catName;

    private LinearLayoutManager layoutManager;
    private List<Product> products = new ArrayList<>();
    /**
     * This holds a copy of the rows taken just before a page-1 reload, and it is put back into
     * products if that reload fails.
     */
    private List<Product> productBuffer = new ArrayList<>();
    /**
     * This is true while a product request is pending, and loadNextPage starts no new page during
     * that time.
     */
    private boolean isLoading = false;
    /**
     * Each loadProducts call takes the next number, and its callbacks act only if that number is
     * still the latest. For example, typing "ab" sends requests 1 and 2, and if request 1 answers
     * last, its result is dropped.
     */
    private int requestSeq = 0;
    private String keyword = "";
    private boolean hasMore = false;
    /**
     * The page number is 1-based. It is reset to 1 for each new query, raised by loadNextPage, and
     * lowered again if that page fails.
     */
    private int page = 1;
    /**
     * This is refreshed from the layout manager on every scroll and checked against the item count
     * when scrolling stops.
     */
    private int lastVisiblePosition = 0;
    private int orderId;

    public static void start(Context context) {
        Intent intent = new Intent(context, KuCunPandainActivity.class);
        context.startActivity(intent);
    }

    private void onCatsLoaded(ProductCatResponse response) {
        if (response.success()) {
            productCats = response.getData();
        }
    }

    /**
     * Rows are appended, not replaced. loadProducts has already cleared the list for page 1, so
     * page 1 starts fresh and later pages extend it. The empty view shows only when the total is
     * zero.
     */
    private void onProductsLoaded(ProductResponse response) {
        if (response.success()) {
            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            products.addAll(response.getData());
            if (products.size() > 0) {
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

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * The categories are requested once, from onCreate. A failure is only printed and leaves
     * productCats null.
     */
    private void loadProductCats() {
        String token = AccountPrefs.getUserToken();
        long ts = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(ts);
        apiService.getProductCats(token, ts, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onCatsLoaded(response), error -> logFailure(error));
    }

    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        container = (RelativeLayout) findViewById(R.id.rlContainer);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        titleView = (TextView) findViewById(R.id.tv_title);
        selectView = (TextView) findViewById(R.id.tv_select);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        TextView history = (TextView) findViewById(R.id.tv_history);

        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        selectView.setOnClickListener(this);
        history.setOnClickListener(this);

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit restarts at page 1. loadProducts reads the keyword from the input field
                // itself.
                page = 1;
                loadProducts();
            }

        });
    }

    private void loadProducts() {
        // For page 1 the current rows are saved and the list is cleared, so the new results do not
        // append to those of the previous query.
        if (page == 1) {
            productBuffer = new ArrayList<>(products);
            products.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // The flag is set before the request goes out, so reaching the end of the list during
        // loading cannot start another page.
        isLoading = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0.0f, 270.0f, 0f).setDuration(2000);
        objectAnimator.start();
        keyword = keywordInput.getText().toString();
        String token = AccountPrefs.getUserToken();
        long ts = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(ts);
        // The lambdas capture this value while requestSeq may advance before the response arrives,
        // and comparing the two shows whether this request is still the latest.
        final int seq = ++requestSeq;
        apiService.getProducts(page, keyword, catId, 0, 1, token, ts, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    if (seq == requestSeq) {
                        isLoading = false;
                        onProductsLoaded(response);
                    }
                }, e -> {
                    // Only the latest request rolls back. A failed later page steps page back, so
                    // a failure on page 3 returns page to 2 and the next scroll asks for page 3
                    // again. A failed page 1 puts back the rows saved in productBuffer.
                    if (seq == requestSeq) {
                        isLoading = false;
                        if (page > 1) {
                            page--;
                        } else {
                            products.addAll(productBuffer);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // The error is printed even when the request is no longer the latest.
                    logError(e);
                });
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InventoryCheckAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    /**
     * This uses layoutManager and adapter, so onCreate calls it after initRecyclerView.
     */
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // More is loaded only when scrolling stops on the last row. With 20 rows, the last
                // visible position must be 19, since 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadNextPage();
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }

        });
    }

    private void loadNextPage() {
        // This stops requests past the last page and overlapping page loads. page is raised before
        // loadProducts so that it sends the next page number.
        if (hasMore && !isLoading) {
            page++;
            loadProducts();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                final ProductCatDialog dialog = ProductCatDialog.newInstance();
                // productCats can still be null here if the category request has not succeeded.
                dialog.setItems(productCats);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setListener(new ProductCatCallback() {
                    @Override
                    public void onProductCatSelected(ProductCatObj catObj) {
                        dialog.dismiss();
                        catName = catObj.getName();
                        catId = catObj.getId();
                        titleView.setText(catName);
                        page = 1;
                        loadProducts();
                    }

                });
                dialog.show(getSupportFragmentManager(), "");
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_refresh:
                page = 1;
                loadProducts();
                break;

            case R.id.tv_history:
                PandianHistoryActivity.start(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kucun_pandian);
        orderId = getIntent().getIntExtra("order_id", 0);
        initViews();
        initRecyclerView();
        loadProductCats();
        initScrollListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here fills the list the first time the screen shows, since onCreate loads no
        // products. It also reloads page 1 whenever the screen comes back, for example from
        // ChanpingPandianActivity.
        page = 1;
        loadProducts();
    }

    class InventoryCheckAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InventoryCheckHolder checkHolder = (InventoryCheckHolder) holder;
            final Product product = products.get(position);
            checkHolder.nameView.setText(product.getName());
            // TextUtils.isEmpty is true for both null and "", so the model line is hidden in
            // either case.
            if (TextUtils.isEmpty(product.getXinghao())) {
                checkHolder.modelView.setVisibility(View.GONE);
            } else {
                checkHolder.modelView.setVisibility(View.VISIBLE);
                checkHolder.modelView.setText(product.getXinghao());
            }

            // A pd_time of 0 hides the line. Any other value is formatted as yyyy-MM-dd after a
            // fixed label.
            if (product.getPd_time() == 0) {
                checkHolder.timeView.setVisibility(View.GONE);

            } else {
                checkHolder.timeView.setVisibility(View.VISIBLE);
                checkHolder.timeView.setText("上次盘点时间：" + DateUtil.formatDate(product.getPd_time(), "yyyy-MM-dd"));
            }
            // The stock count is shown after a multiplication sign, so a kcount of 7 shows "×7".
            checkHolder.numView.setText("×" + product.getKcount());

            checkHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // product is final and belongs to this bind, so each row's listener opens the
                    // check screen for its own product.
                    ChanpingPandianActivity.start(KuCunPandainActivity.this, product);
                }

            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(KuCunPandainActivity.this, R.layout.item_kucun_pandian, null);
            return new InventoryCheckHolder(view);
        }

        class InventoryCheckHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView modelView;
            TextView timeView;
            TextView numView;

            public InventoryCheckHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                modelView = (TextView) itemView.findViewById(R.id.tv_xinghao);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                numView = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }
    }

}
