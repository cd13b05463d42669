/*
 * Lists products from the API page by page, filtered by keyword, category, an in-stock flag and a
 * sort flag, and lets the user gather them into a cart before attaching them to an order. onCreate
 * reads the order and user-type extras, builds the views and loads categories once. onResume and
 * every filter change reset pageNo to 1 and call loadProducts, and scrolling to the end asks for
 * the next page. Tapping a product row animates a dot to the cart counter and then adds the
 * product to cartProducts, whose quantities CartAdapter edits and updateCartCount totals. The
 * confirm button sends the cart's ids and quantities to the order and closes the screen on
 * success.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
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
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.listener.ProductCatCallback;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.api.models.bean.ProductCatObj;
import com.zendenor.chedian.support.api.models.bean.SupplierObj;
import com.zendenor.chedian.support.api.models.response.ProductCatResponse;
import com.zendenor.chedian.support.api.models.response.ProductResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.NumberInputDialog;
import com.zendenor.chedian.ui.dialog.ProductCatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick switch handles every header and footer
 * control registered in initView.
 */
public class SelectProductActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView backIcon;
    private RelativeLayout containerLayout;
    private RelativeLayout cartLayout;
    private RecyclerView recyclerView;
    private RecyclerView cartRecyclerView;
    private RelativeLayout cartDetailContainer;
    private TextView numText;
    private TextView emptyView;
    private TextView emptyCartView;
    private TextView titleText;
    private TextView selectText;
    private EditText keywordEdit;
    private ImageView refreshIcon;
    private ImageView addIcon;
    private TextView ensureText;
    private CheckBox stockCheckBox;
    private CheckBox orderByCheckBox;

    private LinearLayoutManager layoutManager;
    private ProductAdapter productAdapter;
    private CartAdapter cartAdapter;
    /**
     * Last visible adapter position, written by onScrolled and read when scrolling goes idle to
     * decide whether the end of the list was reached.
     */
    private int lastVisiblePosition = 0;

    /**
     * Taken from the last successful product response; loadNextPage advances pageNo only while
     * this is true.
     */
    private boolean hasMore = false;
    /**
     * A value of 1 means a fresh query: loadProducts clears the list before requesting, while
     * larger values append to it.
     */
    private int pageNo = 1;
    /**
     * Incremented for each product request; a response is applied only if the number it captured
     * still equals this field, so only the latest query's results reach the list.
     */
    private int requestSeq = 0;
    private String keyword = "";
    private List<SupplierObj> suppliers = new ArrayList<>();
    List<Product> pendingProducts = new ArrayList<>();
    /**
     * Backing list of ProductAdapter, cleared on page 1 and extended by each page that arrives.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Backing list of CartAdapter; flyToCart adds a product only when contains reports it absent,
     * and the quantity lives in the Product itself through getNum.
     */
    private List<Product> cartProducts = new ArrayList<>();
    /**
     * Stays null until loadCategory succeeds, and is handed to ProductCatDialog as it is.
     */
    private List<ProductCatObj> categories;
    /**
     * Both come from the launching intent, default to 0 when missing, and are sent with
     * addOrderProducts.
     */
    private int orderId;
    private int userType;
    /**
     * Stays 0 until a category is picked in ProductCatDialog; it is always sent as the category
     * filter.
     */
    private int categoryId;
    private String categoryName;
    /**
     * Rebuilt on each flyToCart call and read by that animation's update listener.
     */
    private PathMeasure pathMeasure;
    /**
     * Scratch array that receives the x and y of the current point on the fly path.
     */
    private float[] pathPosition = new float[2];
    /**
     * Tracks whether the cart detail panel is shown; rl_cart toggles it and flyToCart forces it to
     * false.
     */
    private boolean cartVisible = false;
    /**
     * Set to 1 when the matching checkbox is checked and 0 otherwise, and recomputed in each
     * loadProducts call.
     */
    int stockOnly = 0;
    int orderBy = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectproduct);
        orderId = getIntent().getIntExtra("order_id", 0);
        userType = getIntent().getIntExtra("user_type", 0);
        // initView must run first, because initRecycleView and initListener use the views it looks
        // up.
        initView();
        initRecycleView();
        // Categories are requested only here, once per activity instance, while products are
        // loaded in onResume.
        loadCategory();
        initListener();
    }

    /**
     * Reloads from the first page on every resume, so the list is fetched after creation and again
     * on returning from AddProductActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageNo = 1;
        loadProducts();
    }

    private void initRecycleView() {
        // Kept in a field because onScrolled asks it for the last visible position.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        productAdapter = new ProductAdapter();
        recyclerView.setAdapter(productAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cartAdapter = new CartAdapter();
        cartRecyclerView.setAdapter(cartAdapter);
        cartRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initView() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        containerLayout = (RelativeLayout) findViewById(R.id.rlContainer);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        numText = (TextView) findViewById(R.id.tv_num);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        cartLayout = (RelativeLayout) findViewById(R.id.rl_cart);
        cartRecyclerView = (RecyclerView) findViewById(R.id.rv_cart);
        cartDetailContainer = (RelativeLayout) findViewById(R.id.rl_cart_recycle);
        emptyCartView = (TextView) findViewById(R.id.tv_empty_cart);
        titleText = (TextView) findViewById(R.id.tv_title);
        selectText = (TextView) findViewById(R.id.tv_select);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        addIcon = (ImageView) findViewById(R.id.iv_add);
        ensureText = (TextView) findViewById(R.id.tv_ensure);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        stockCheckBox = (CheckBox) findViewById(R.id.rb_kc);
        orderByCheckBox = (CheckBox) findViewById(R.id.rb_order_by);

        backIcon.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        ensureText.setOnClickListener(this);
        selectText.setOnClickListener(this);
        stockCheckBox.setOnClickListener(this);
        orderByCheckBox.setOnClickListener(this);
        // Each edit to the keyword restarts from page 1 and fires a request; requestSeq ensures
        // only the last of these rapid requests fills the list.
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pageNo = 1;
                loadProducts();
                // Spins the refresh icon to 270 degrees and back over 2000 ms as feedback; the
                // spin is not tied to when the request finishes.
                ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 270f, 0f);
                animator.setDuration(2000);
                animator.start();
            }
        });
    }

    private void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Positions start at zero, so with 20 items the last index 19 plus one gives
                    // 20, which equals the count and loads the next page. If the list is empty and
                    // onScrolled reported -1 (no position), 0 matches a count of 0 and hasMore
                    // decides.
                    int lastItem = lastVisiblePosition + 1;
                    if (lastItem == productAdapter.getItemCount()) {
                        loadNextPage();
                    }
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
     * Does nothing when the last response reported no more pages, so repeated idle events at the
     * end do not keep raising pageNo.
     */
    private void loadNextPage() {
        if (hasMore) {
            pageNo++;
            loadProducts();
        }
    }

    private void loadProducts() {
        // Clearing before the request makes the page-1 results replace the old list instead of
        // being added to it.
        if (pageNo == 1) {
            products.clear();
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        }
        // For example, typing two letters fires requests 1 and 2; if request 1 answers last, 1 no
        // longer equals requestSeq (2) and its data is dropped.
        final int request = ++requestSeq;
        // Filter values are read from the widgets at request time, so callers only need to reset
        // pageNo and call this method.
        keyword = keywordEdit.getText().toString();
        stockOnly = stockCheckBox.isChecked() ? 1 : 0;
        orderBy = orderByCheckBox.isChecked() ? 1 : 0;
        String token = AccountPrefs.getUserToken();
        // Timestamp in seconds, signed by AccountPrefs.encodeLong; all three API calls here send
        // the same token, timestamp and sign triple.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);
        // A failed request only prints the stack trace, so after a page-1 reset the list stays
        // empty.
        apiService.getProducts(pageNo, keyword, categoryId, stockOnly, orderBy, token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(
                        response -> {
                            if (request == requestSeq) {
                                handleProducts(response);
                            }
                        },
                        throwable -> logFailure(throwable)
                );
    }

    /**
     * If this request fails, categories stays null and the category dialog receives null items.
     */
    private void loadCategory() {
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);
        apiService.getProductCats(token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(
                        response -> handleCategories(response),
                        throwable -> logCategoryError(throwable)
                );
    }

    /**
     * A response with success() false changes nothing, not even hasMore. On success the page data
     * is appended, and the empty view is shown only when the whole accumulated list is empty, so
     * an empty later page keeps the items already loaded.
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
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void handleCategories(ProductCatResponse response) {
        if (response.success()) {
            // Replaces the list reference wholesale; it is read only when the category dialog
            // opens.
            this.categories = response.getData();
        }
    }

    /**
     * These error handlers print the stack trace and give the user no feedback.
     */
    private static void logFailure(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void logCategoryError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * The extra keys must match the ones onCreate reads, or both values fall back to 0.
     */
    public static void start(Context context, int orderId, int userType) {
        Intent intent = new Intent(context, SelectProductActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("user_type", userType);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                AddProductActivity.start(this);
                break;
            // Refresh and both checkboxes share this branch; loadProducts reads the checkbox
            // states itself, so toggling either one just restarts from page 1.
            case R.id.iv_refresh:
            case R.id.rb_kc:
            case R.id.rb_order_by:
                pageNo = 1;
                loadProducts();
                ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 270f, 0f);
                animator.setDuration(2000);
                animator.start();
                break;
            case R.id.rl_cart:
                if (cartVisible) {
                    cartDetailContainer.setVisibility(View.GONE);
                    cartVisible = false;
                } else {
                    cartDetailContainer.setVisibility(View.VISIBLE);
                    cartVisible = true;
                }
                break;
            case R.id.tv_ensure:
                // Builds two parallel lists in which index i of ids matches index i of nums. An
                // empty cart sends two empty lists.
                List<Integer> ids = new ArrayList<>();
                List<Integer> nums = new ArrayList<>();
                for (int i = 0; i < cartProducts.size(); i++) {
                    ids.add(cartProducts.get(i).getId());
                    nums.add(cartProducts.get(i).getNum());
                }
                String token = AccountPrefs.getUserToken();
                long timestamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(timestamp);
                // The result goes to handleBaseResponse, which closes the screen on success and
                // shows the server message otherwise.
                apiService.addOrderProducts(orderId, ids, nums, userType, token, timestamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(
                                response -> handleBaseResponse(response),
                                throwable -> logError(throwable)
                        );
                break;
            case R.id.tv_select:
                ProductCatDialog dialog = ProductCatDialog.newInstance();
                // Gets whatever loadCategory has stored so far, which can still be null.
                dialog.setItems(categories);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setListener(new ProductCatCallback() {
                    @Override
                    public void onProductCatSelected(ProductCatObj object) {
                        dialog.dismiss();
                        categoryName = object.getName();
                        categoryId = object.getId();
                        titleText.setText(categoryName);
                        pageNo = 1;
                        loadProducts();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * On success the activity finishes; otherwise the response message is shown as a toast and the
     * cart is kept.
     */
    private void handleBaseResponse(BaseResponse response) {
        if (response.success()) {
            finish();
        } else {
            ToastUtil.showToast(response.getMsg());
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Binds products rows, and tapping a row flies that product into the cart.
     */
    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            Product product = products.get(position);
            viewHolder.nameText.setText(product.getName());
            viewHolder.specText.setText(product.getXinghao());
            // Shows the stock count after a multiplication sign and the price with a 元 suffix.
            viewHolder.sizeText.setText("×" + product.getKcount());
            viewHolder.priceText.setText(product.getPrice() + "元");
            // The second price view is made visible and filled only when AccountPrefs.getViewCb()
            // returns 1.
            if (AccountPrefs.getViewCb() == 1) {
                viewHolder.jPriceText.setVisibility(View.VISIBLE);
                viewHolder.jPriceText.setText(product.getJ_price() + "元");
            }
            // The click listener is set again on each bind, so it always captures the product at
            // the row's current position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flyToCart(view, product);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row does not receive layout params from the
            // RecyclerView.
            View view = View.inflate(SelectProductActivity.this, R.layout.item_select_product, null);
            return new ProductViewHolder(view);
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView specText;
            TextView sizeText;
            TextView priceText;
            TextView jPriceText;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_name);
                specText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_spec);
                sizeText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_size);
                priceText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_price);
                jPriceText = (TextView) itemView.findViewById(R.id.tv_j_price);
            }
        }
    }

    // Animates a dot along a curve from the tapped item to the cart counter, then adds the product to the cart
    private void flyToCart(View view, Product product) {
        // Collapses the cart panel if it is open, so the dot flies toward the counter with the
        // panel hidden.
        if (cartVisible) {
            cartDetailContainer.setVisibility(View.GONE);
            cartVisible = false;
        }
        final ImageView flyView = new ImageView(this);
        flyView.setImageResource(R.drawable.view_blue);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The dot is a child of containerLayout, so its translations are relative to that
        // container, and the coordinates below subtract the container's window position.
        containerLayout.addView(flyView, params);

        int[] containerLocation = new int[2];
        containerLayout.getLocationInWindow(containerLocation);
        int[] startPosition = new int[2];
        view.getLocationInWindow(startPosition);
        int[] endPosition = new int[2];
        numText.getLocationInWindow(endPosition);

        // Centre of the tapped row relative to the container. For example, a row at window (0,
        // 400) with width 720 and height 120 inside a container at (0, 100) gives startX 360 and
        // startY 360.
        float startX = startPosition[0] - containerLocation[0] + view.getWidth() / 2;
        float startY = startPosition[1] - containerLocation[1] + view.getHeight() / 2;
        // The end point is the centre of the cart counter text in the same container coordinates.
        float endX = endPosition[0] - containerLocation[0] + numText.getWidth() / 2;
        float endY = endPosition[1] - containerLocation[1] + numText.getHeight() / 2;
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point lies at the horizontal midpoint and the start's height, so the curve
        // leaves sideways and then bends toward the counter. For example, start (360, 360) and end
        // (600, 1200) give control point (480, 360).
        path.quadTo((startX + endX) / 2, startY, endX, endY);
        pathMeasure = new PathMeasure(path, false);
        // Animates the distance travelled along the path from 0 to its full length over 500 ms
        // with a linear interpolator, so the dot moves at constant speed along the curve.
        ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Fills pathPosition with the x and y at the current distance; the tangent is not
                // needed, so null is passed.
                pathMeasure.getPosTan(value, pathPosition, null);
                // Added without layout rules, the dot sits at the container's top-left, so
                // translating by path coordinates places it on the curve.
                flyView.setTranslationX(pathPosition[0]);
                flyView.setTranslationY(pathPosition[1]);
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                containerLayout.removeView(flyView);
                if (cartProducts.contains(product)) {
                    Product product1 = cartProducts.get(cartProducts.indexOf(product));
                    product1.setNumAdd();
                } else {
                    cartProducts.add(product);
                    emptyCartView.setVisibility(View.GONE);
                }
                // Refreshes the counter only after the cart has changed, so the total appears when
                // the dot lands.
                updateCartCount();
                if (cartAdapter != null) {
                    cartAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Shows cartProducts with minus, plus and tap-to-type controls that change each product's
     * quantity in place.
     */
    class CartAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return cartProducts != null ? cartProducts.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CartViewHolder viewHolder = (CartViewHolder) holder;
            final Product product = cartProducts.get(position);
            viewHolder.nameText.setText(product.getName());
            viewHolder.specText.setText(product.getXinghao());
            // Shows the quantity as the string from getNumStr; the number dialog later starts from
            // this displayed text.
            viewHolder.numText.setText(product.getNumStr());

            viewHolder.subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A quantity above 1 is decreased; at 1 the row is removed instead. For
                    // example, 2 becomes 1, and 1 removes the product.
                    if (product.getNum() > 1) {
                        product.setNumSub();
                    } else {
                        cartProducts.remove(product);
                        if (cartProducts.size() == 0) {
                            emptyCartView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Each change refreshes both the list and the counter so that they stay in
                    // step.
                    notifyDataSetChanged();
                    updateCartCount();
                }
            });

            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Raises the quantity with no upper limit.
                    product.setNumAdd();
                    notifyDataSetChanged();
                    updateCartCount();
                }
            });

            viewHolder.numText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NumberInputDialog dialog = NumberInputDialog.newInstance();
                    dialog.setTitle(product.getName());
                    // The dialog opens with the number currently displayed in the row.
                    dialog.setNumber(viewHolder.numText.getText().toString());
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty entry keeps the dialog open for a number.
                            if (TextUtils.isEmpty(dialog.getNumber())) {
                                ToastUtil.showToast("请输入数量");
                                return;
                            }
                            dialog.dismiss();
                            // The entered number is reduced by one before it is stored. Entering 0
                            // gives -1 and removes the product; entering 3 passes 2 to setNum.
                            int num = Integer.valueOf(dialog.getNumber()) - 1;
                            if (num < 0) {
                                cartProducts.remove(product);
                                if (cartProducts.size() == 0) {
                                    emptyCartView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Stores the reduced value as the product's new quantity.
                                product.setNum(num);
                            }
                            notifyDataSetChanged();
                            updateCartCount();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cart rows are inflated without a parent, the same way as product rows.
            View view = View.inflate(SelectProductActivity.this, R.layout.item_cart_product, null);
            return new CartViewHolder(view);
        }

        class CartViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView specText;
            ImageView subButton;
            ImageView addButton;
            TextView numText;

            public CartViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_name);
                specText = (TextView) itemView.findViewById(R.id.rv_item_tv_product_spec);
                subButton = (ImageView) itemView.findViewById(R.id.iv_sub);
                addButton = (ImageView) itemView.findViewById(R.id.iv_add);
                numText = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }
    }

    /**
     * The counter shows total units, not rows. For example, two products with quantities 2 and 3
     * show 5, and an empty cart shows 0.
     */
    private void updateCartCount() {
        int count = 0;
        for (Product product : cartProducts) {
            count += product.getNum();
        }
        numText.setText(String.valueOf(count));
    }
}
