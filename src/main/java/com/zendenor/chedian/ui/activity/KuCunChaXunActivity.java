/*
 * Inventory search screen showing a paged, filterable product list. Products are loaded page by
 * page from getProducts using the keyword, category id, in-stock flag and sort flag. Page 1
 * replaces the list, and stopping a scroll on the last row fetches the next page while hasMore is
 * set and no request is pending. requestCount tags each request so that only the newest response
 * or error changes state. Categories are fetched once and offered in ProductCatDialog, where
 * picking one retitles the screen and reloads from page 1. onResume reloads page 1 every time the
 * screen comes back to the front.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.api.models.bean.ProductCatObj;
import com.zendenor.chedian.support.api.models.response.ProductCatResponse;
import com.zendenor.chedian.support.api.models.response.ProductResponse;
import com.zendenor.chedian.support.listener.ProductCatCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.ProductCatDialog;

import java.util.ArrayList;
import java.util.List;

public class KuCunChaXunActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private LinearLayoutManager layoutManager;

    private TextView emptyView;

    private ImageView backButton;

    /**
     * Copied from the last successful response. loadNextPage only fetches another page while it is
     * true.
     */
    private boolean hasMore = false;
    /**
     * The page the next request will ask for. Every fresh search resets it to 1, loadNextPage
     * increments it, and a failed later page rolls it back.
     */
    private int page = 1;
    /**
     * Last visible adapter position, refreshed on every scroll event.
     */
    private int lastVisiblePosition = 0;
    /**
     * Sequence number that searchProducts increments and captures for each request. A response
     * whose captured value no longer matches is dropped.
     */
    private int requestCount = 0;
    /**
     * True while the newest request is pending. This stops loadNextPage from starting a second
     * page request on top of it.
     */
    private boolean loading = false;

    private TextView cartCountText;

    private float[] pointBuffer = new float[2];

    private List<Product> products = new ArrayList<>();
    private List<Product> cachedProducts = new ArrayList<>();

    private RelativeLayout rlContainer;

    private RelativeLayout cartLayout;
    private RecyclerView cartRecyclerView;
    private RelativeLayout cartContainer;

    private TextView emptyCartView;

    /**
     * Records whether cartContainer is shown. Each tap on rl_cart flips it together with the
     * container's visibility.
     */
    private boolean cartVisible = false;

    private TextView selectText;

    /**
     * Re-read from the input field at the start of every search rather than kept in sync while
     * typing.
     */
    private String keyword = "";

    /**
     * Stays 0 until a category is picked in the dialog, and is sent with every product request.
     */
    private int categoryId;

    private String categoryName;

    /**
     * Null until loadCategories succeeds; it is handed to the category dialog as it stands.
     */
    private List<ProductCatObj> categories;

    private ImageView addButton;

    private CheckBox kcCheckBox;
    private CheckBox orderByCheckBox;
    /**
     * 0 or 1, copied from the two checkboxes at each search and sent as request parameters.
     */
    int inStockOnly = 0;
    int orderBy = 0;

    private TextView ensureText;
    List<Product> selectedProducts = new ArrayList<>();

    /**
     * Read from the "order_id" extra, defaulting to 0 when the extra is absent.
     */
    private int orderId;

    private TextView titleText;

    private ImageView refreshButton;
    private EditText keywordInput;

    public static void start(Context context) {
        Intent intent = new Intent(context, KuCunChaXunActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectproduct);
        orderId = getIntent().getIntExtra("order_id", 0);

        // initViews must run first: setupScrollListener uses recyclerView and layoutManager,
        // which it assigns. Products are not fetched here; the first load happens in onResume,
        // which follows onCreate.
        initViews();
        loadCategories();
        setupScrollListener();

    }


    /**
     * Binds every view, hides ll_cart and routes all taps to onClick. The adapter is attached
     * before any data exists.
     */
    private void initViews() {

        backButton = (ImageView) findViewById(R.id.iv_back);
        rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        cartCountText = (TextView) findViewById(R.id.tv_num);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        cartLayout = (RelativeLayout) findViewById(R.id.rl_cart);
        LinearLayout llCart = (LinearLayout) findViewById(R.id.ll_cart);
        llCart.setVisibility(View.GONE);
        cartRecyclerView = (RecyclerView) findViewById(R.id.rv_cart);
        cartContainer = (RelativeLayout) findViewById(R.id.rl_cart_recycle);
        emptyCartView = (TextView) findViewById(R.id.tv_empty_cart);
        titleText = (TextView) findViewById(R.id.tv_title);
        selectText = (TextView) findViewById(R.id.tv_select);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        addButton = (ImageView) findViewById(R.id.iv_add);
        ensureText = (TextView) findViewById(R.id.tv_ensure);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        kcCheckBox = (CheckBox) findViewById(R.id.rb_kc);
        orderByCheckBox = (CheckBox) findViewById(R.id.rb_order_by);

        titleText.setText("库存查询");
        backButton.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        ensureText.setOnClickListener(this);
        selectText.setOnClickListener(this);
        kcCheckBox.setOnClickListener(this);
        orderByCheckBox.setOnClickListener(this);

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Every edit resets to page 1 and searches again. searchProducts reads the field
            // itself, so it always sends the text as it stands after the edit.
            @Override
            public void afterTextChanged(Editable s) {
                page = 1;
                searchProducts();
            }
        });

        // Kept in a field because the scroll listener asks it for the last visible position.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProductAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }


    /**
     * Page 1 clears the list and later pages append to it. The clear happens when the response
     * arrives, just before the adapter is notified; only the latest request's result is applied.
     */
    private void searchProducts() {

        // Captured because page can change before the response arrives, for example through a
        // reset or loadNextPage. The callbacks must act on the page this request asked for.
        final int requestPage = page;
        // If two quick edits send requests 1 and 2 and request 1 answers last, its requestSeq of 1
        // no longer equals requestCount of 2, so it is ignored.
        final int requestSeq = ++requestCount;
        loading = true;
        // 刷新动画
        ObjectAnimator orderAnimator = ObjectAnimator
                .ofFloat(refreshButton, "rotation", 0, 270, 0)
                .setDuration(2000);
        orderAnimator.start();

        keyword = keywordInput.getText().toString();
        inStockOnly = kcCheckBox.isChecked() ? 1 : 0;
        orderBy = orderByCheckBox.isChecked() ? 1 : 0;

        String token = AccountPrefs.getUserToken();
        long currentSeconds = System.currentTimeMillis() / 1000;
        // 签名
        String sign = AccountPrefs.encodeLong(currentSeconds);

        apiService.getProducts(page, keyword, categoryId, inStockOnly, orderBy, token, currentSeconds, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(resp -> {
                    if (requestSeq != requestCount) return;
                    loading = false;
                    // The list is cleared only on a successful page-1 response. A failed page 1
                    // leaves the old rows, and handleProducts then changes nothing.
                    if (requestPage == 1 && resp.success()) products.clear();
                    handleProducts(resp);
                }, throwable -> {
                    logError(throwable);
                    // Every error is logged, but only the newest request may touch page and
                    // loading.
                    if (requestSeq != requestCount) return;
                    loading = false;
                    // Rolls the page back so the next scroll retries. For example, if loadNextPage
                    // moved page from 2 to 3 and that request failed, page returns to 2 and the
                    // next attempt asks for 3 again. Clearing loading is what allows that retry.
                    if (requestPage > 1) page = requestPage - 1;
                });
    }


    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Takes hasMore from the response and appends its rows. When success() is false, the list,
     * hasMore and views are all left as they were.
     */
    private void handleProducts(final ProductResponse resp) {
        if (resp.success()) {
            if (resp.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            // On page 1 the caller has already cleared the list, so it ends up holding exactly
            // that page. Later pages accumulate, for example 20 rows plus 20 gives 40.
            products.addAll(resp.getData());

            // 显示或隐藏空视图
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

    /**
     * Inflates item_select_product rows from products. A tap on a row opens that product's detail
     * screen.
     */
    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(KuCunChaXunActivity.this, R.layout.item_select_product, null);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            final Product product = products.get(position);

            productViewHolder.nameText.setText(product.getName());

            // Visibility is set in both branches because holders are recycled. A row without a
            // model value would otherwise keep the spec view of an earlier row.
            if (TextUtils.isEmpty(product.getXinghao())) {
                productViewHolder.specText.setVisibility(View.GONE);
            } else {
                productViewHolder.specText.setVisibility(View.VISIBLE);
                productViewHolder.specText.setText(product.getXinghao());
            }

            // Shows the stock count after "×" and the price followed by "元".
            productViewHolder.sizeText.setText("×" + product.getKcount());
            productViewHolder.priceText.setText(product.getPrice() + "元");

            productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.start(KuCunChaXunActivity.this, product);

                }
            });
        }

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView specText;
            TextView sizeText;
            TextView priceText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_name);
                specText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_spec);
                sizeText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_size);
                priceText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_price);
            }
        }
    }


    /**
     * Called once from onCreate. A failure only prints the trace and leaves categories null.
     */
    private void loadCategories() {

        String token = AccountPrefs.getUserToken();
        long currentSeconds = System.currentTimeMillis() / 1000;
        // 签名
        String sign = AccountPrefs.encodeLong(currentSeconds);
        apiService.getProductCats(token, currentSeconds, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::handleCategories, KuCunChaXunActivity::logFailure);
    }

    private void handleCategories(final ProductCatResponse resp) {
        if (resp.success()) {
            categories = resp.getData();
        }

    }

    private static void logFailure(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * onScrolled records the last visible position. When scrolling comes to rest with that
     * position on the final row, the next page is requested. For example, with 20 rows, position
     * 19 gives 19 + 1 == 20.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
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
     * Both guards apply: no fetch happens after the server reported no more pages, or while a
     * request is still pending.
     */
    private void loadNextPage() {
        if (hasMore && !loading) {
            page++;
            searchProducts();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The two checkboxes and refresh share one path. searchProducts reads the checkbox
            // states itself, so the new filter is applied from page 1.
            case R.id.rb_kc:
            case R.id.rb_order_by:
            case R.id.iv_refresh:
                page = 1;
                searchProducts();
                break;
            case R.id.iv_add:
                AddProductActivity.start(this);
                break;
            case R.id.tv_select:

                // Passes the categories loaded so far. Picking one stores its name and id,
                // retitles the screen and searches again from page 1.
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
                    public void onProductCatSelected(ProductCatObj catObj) {
                        dialog.dismiss();
                        categoryName = catObj.getName();
                        categoryId = catObj.getId();

                        titleText.setText(categoryName);

                        page = 1;
                        searchProducts();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");

                break;
            case R.id.rl_cart:

                // Flips the cart container between shown and hidden and keeps cartVisible in step
                // with it.
                if (cartVisible) {
                    cartContainer.setVisibility(View.GONE);
                    cartVisible = false;
                } else {
                    cartContainer.setVisibility(View.VISIBLE);
                    cartVisible = true;

                }

                break;
            default:
                break;
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, for example after AddProductActivity
     * or ProductDetailActivity. The first page is therefore always reloaded with the current
     * filters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        searchProducts();
    }
}
