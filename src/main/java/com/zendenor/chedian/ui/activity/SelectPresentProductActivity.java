/*
 * Product picker that shows a paged, filtered product list and returns the tapped product to the
 * calling screen. onCreate builds the views and the list, fetches the categories and registers a
 * scroll listener; onResume loads page 1. loadProducts reads the keyword, category, stock and
 * order filters at call time. A page-1 load clears the list and advances requestId, so responses
 * from older requests are dropped. Scrolling to the last row loads the next page while hasMore
 * holds. Tapping a row returns the Product under "product" with RESULT_OK and finishes.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.listener.ProductCatCallback;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.api.models.bean.ProductCatObj;
import com.zendenor.chedian.support.api.models.bean.SupplierObj;
import com.zendenor.chedian.support.api.models.response.ProductCatResponse;
import com.zendenor.chedian.support.api.models.response.ProductResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.ProductCatDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectPresentProductActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RelativeLayout container;
    private LinearLayoutManager layoutManager;
    private RecyclerView productList;
    private CheckBox orderCheck;
    private CheckBox stockCheck;
    private EditText keywordInput;
    private TextView selectView;
    private TextView titleView;
    private TextView emptyView;
    private TextView emptyCartView;
    private RecyclerView cartList;
    private TextView numView;
    private RelativeLayout cartLayout;
    private ImageView refreshView;
    private ProductAdapter productAdapter;
    private RelativeLayout cartRecycleLayout;
    private TextView ensureView;
    private ImageView addView;
    private ImageView backView;

    private float[] touchPoint = new float[2];

    private int categoryId;
    private String categoryName;
    private int orderId;
    private int userType;

    private List<Product> products = new ArrayList<>();
    /**
     * Filled by handleCategories; the category dialog gets whatever this field holds when it is
     * opened.
     */
    private List<ProductCatObj> categories;
    private List<Product> cartProducts = new ArrayList<>();
    private boolean cartVisible = false;

    private String keyword = "";

    //库存
    int stockOnly = 0;

    //排序
    int orderBy = 0;

    private List<SupplierObj> suppliers = new ArrayList<>();

    /**
     * Set from the latest page response and checked by loadNextPage before it requests another
     * page.
     */
    private boolean hasMore = false;
    private int page = 1;
    /**
     * Last visible adapter position, updated on every scroll and compared with the item count when
     * scrolling stops.
     */
    private int lastVisiblePosition = 0;
    /**
     * Generation counter that only page-1 loads increase; a response is used only if its captured
     * value still equals this field.
     */
    private int requestId = 0;

    private void handleCategories(ProductCatResponse response) {
        if (response.success()) {
            categories = response.getData();
        } else if (response.loginOut()) {
            handleLoginOut(response.getMsg());
        }
    }

    /**
     * Appends the page to products; page 1 was cleared beforehand, so the list holds every page
     * loaded so far. The empty view shows only when nothing has been loaded, for example when page
     * 1 returns zero items.
     */
    private void handleProducts(ProductResponse response) {
        if (response.success()) {
            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            products.addAll(response.getData());
            if (products.size() > 0) {
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                productList.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                productList.setVisibility(View.GONE);
            }
        } else if (response.loginOut()) {
            handleLoginOut(response.getMsg());
        }
    }

    private static void logThrowable(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void logFailure(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Called once from onCreate; a failure is only logged, so categories keeps its earlier value.
     */
    private void loadCategories() {
        String token = ApiUtils.getToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = ApiUtils.getSign(timestamp);
        apiService.getProductCats(token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> handleCategories(response), e -> logFailure(e));
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        container = (RelativeLayout) findViewById(R.id.rlContainer);
        productList = (RecyclerView) findViewById(R.id.recycleview);
        numView = (TextView) findViewById(R.id.tv_num);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        cartLayout = (RelativeLayout) findViewById(R.id.rl_cart);
        cartList = (RecyclerView) findViewById(R.id.rv_cart);
        cartRecycleLayout = (RelativeLayout) findViewById(R.id.rl_cart_recycle);
        emptyCartView = (TextView) findViewById(R.id.tv_empty_cart);
        titleView = (TextView) findViewById(R.id.tv_title);
        selectView = (TextView) findViewById(R.id.tv_select);
        refreshView = (ImageView) findViewById(R.id.iv_refresh);
        addView = (ImageView) findViewById(R.id.iv_add);
        ensureView = (TextView) findViewById(R.id.tv_ensure);
        // The cart bar and the add button are hidden here, while the cart toggle listener is still
        // set below.
        LinearLayout llCart = (LinearLayout) findViewById(R.id.ll_cart);
        llCart.setVisibility(View.GONE);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        stockCheck = (CheckBox) findViewById(R.id.rb_kc);
        orderCheck = (CheckBox) findViewById(R.id.rb_order_by);

        backView.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        addView.setVisibility(View.GONE);
        ensureView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        stockCheck.setOnClickListener(this);
        orderCheck.setOnClickListener(this);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every text edit restarts from page 1. For example, typing "ab" sends requests with
            // generations n and n+1; if the "a" response arrives last, n no longer equals
            // requestId, so it is ignored.
            @Override
            public void afterTextChanged(Editable s) {
                page = 1;
                loadProducts();
                ObjectAnimator.ofFloat(refreshView, "rotation", 0, 270, 0).setDuration(2000).start();
            }
        });
    }

    /**
     * Page 1 clears the list, redraws it and starts a new generation; later pages keep the current
     * generation, so they are accepted unless a reset happens before they return.
     */
    private void loadProducts() {
        if (page == 1) {
            products.clear();
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            requestId++;
        }
        final int request = requestId;
        // Filters come from the widgets each time, so next pages use whatever the widgets show at
        // that moment.
        keyword = keywordInput.getText().toString();
        stockOnly = stockCheck.isChecked() ? 1 : 0;
        orderBy = orderCheck.isChecked() ? 1 : 0;
        String token = ApiUtils.getToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = ApiUtils.getSign(timestamp);
        apiService.getProducts(page, keyword, categoryId, stockOnly, orderBy, token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    if (request == requestId) {
                        handleProducts(response);
                    }
                }, e -> logThrowable(e));
    }

    /**
     * The layout manager is kept in a field because the scroll listener asks it for the last
     * visible position.
     */
    private void initList() {
        layoutManager = new LinearLayoutManager(this);
        productList.setLayoutManager(layoutManager);
        productAdapter = new ProductAdapter();
        productList.setAdapter(productAdapter);
        productList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void addScrollListener() {
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops with the last row visible; for example,
                // with 20 rows loaded, a last visible position of 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == productAdapter.getItemCount()) {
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

    /**
     * page is advanced before loadProducts, so the call takes the append path rather than the
     * clearing one.
     */
    private void loadNextPage() {
        if (hasMore) {
            page++;
            loadProducts();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_select:
                // Picking a category closes the dialog, stores the category's id and name, shows
                // the name as the title and reloads from page 1.
                final ProductCatDialog dialog = ProductCatDialog.newInstance();
                dialog.setItems(categories);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setListener(new ProductCatCallback() {
                    @Override
                    public void onProductCatSelected(ProductCatObj category) {
                        dialog.dismiss();
                        categoryName = category.getName();
                        categoryId = category.getId();
                        titleView.setText(categoryName);
                        page = 1;
                        loadProducts();
                    }
                });
                // The dialog is shown with an empty fragment tag.
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.rl_cart:
                // Toggles the cart panel; cartVisible records whether the panel is currently
                // shown.
                if (cartVisible) {
                    cartRecycleLayout.setVisibility(View.GONE);
                    cartVisible = false;
                } else {
                    cartRecycleLayout.setVisibility(View.VISIBLE);
                    cartVisible = true;
                }
                break;
            // Refresh and both checkboxes reload from page 1 with the current filter state, and
            // spin the refresh icon 0 → 270 → 0 over 2000 ms.
            case R.id.iv_refresh:
            case R.id.rb_kc:
            case R.id.rb_order_by:
                page = 1;
                loadProducts();
                ObjectAnimator.ofFloat(refreshView, "rotation", 0, 270, 0).setDuration(2000).start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectproduct);
        // Both extras default to 0 when absent.
        orderId = getIntent().getIntExtra("order_id", 0);
        userType = getIntent().getIntExtra("user_type", 0);
        initViews();
        initList();
        loadCategories();
        addScrollListener();
    }

    /**
     * Reloads from page 1 on every resume, so this also makes the first product load after
     * onCreate, and returning from another screen refreshes the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        loadProducts();
    }

    class ProductAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            Product product = products.get(position);
            viewHolder.nameView.setText(product.getName());
            viewHolder.specView.setText(product.getXinghao());
            viewHolder.sizeView.setText("×" + product.getKcount());
            viewHolder.priceView.setText(product.getPrice() + "元");
            // The purchase-price view is made visible only when this flag is 1; otherwise it keeps
            // the visibility it already has.
            if (ApiUtils.getJPriceVisible() == 1) {
                viewHolder.jPriceView.setVisibility(View.VISIBLE);
                viewHolder.jPriceView.setText(product.getJ_price() + "元");
            }
            // Copies the extras of the intent that launched this activity, adds the product and
            // returns that intent as the result, so the caller gets its own extras back along with
            // the product.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = getIntent();
                    Bundle extras = data.getExtras();
                    extras.putSerializable("product", product);
                    data.putExtras(extras);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent; the RecyclerView attaches the row.
            View view = View.inflate(SelectPresentProductActivity.this, R.layout.item_select_product, null);
            return new ProductViewHolder(view);
        }

        /**
         * Caches the five text views of a product row.
         */
        class ProductViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView specView;
            TextView sizeView;
            TextView priceView;
            TextView jPriceView;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.rv_item_tv_product_name);
                specView = (TextView) itemView.findViewById(R.id.rv_item_tv_product_spec);
                sizeView = (TextView) itemView.findViewById(R.id.rv_item_tv_product_size);
                priceView = (TextView) itemView.findViewById(R.id.rv_item_tv_product_price);
                jPriceView = (TextView) itemView.findViewById(R.id.tv_j_price);
            }
        }
    }
}
