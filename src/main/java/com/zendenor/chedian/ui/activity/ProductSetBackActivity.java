/*
 * Lets the user browse a filtered product list, collect products into a local cart by tapping
 * rows, and submit the whole cart in one purchase request tied to the caigou_id passed in the
 * launching Intent. onCreate builds the views and then starts the product and category requests.
 * loadProducts rereads the keyword box, both checkboxes and the selected categoryId on every call,
 * so any refresh reflects the current screen state. Tapping a row runs animateToCart, which
 * changes cartItems and the count label only once the flying marker lands. The confirm button
 * sends cartItems to purchaseProducts as three parallel lists, and the screen closes only when the
 * server reports success.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zendenor.chedian.support.api.models.response.ProductResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.ProductCatDialog;

import java.util.ArrayList;
import java.util.List;

public class ProductSetBackActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView backIcon, refreshIcon;
    private TextView categoryText, ensureText, numText, emptyText, cartEmptyText;
    private RecyclerView recyclerView;
    private RelativeLayout cartLayout;
    private CheckBox stockCheck, priceCheck;
    private EditText keywordEdit;
    /**
     * Null until loadCategories gets a successful response; the category dialog is handed whatever
     * this holds at the moment it is opened.
     */
    private List<ProductCatObj> categories;
    /**
     * products backs the list adapter and is cleared and refilled on each load; cartItems holds
     * picked products in tap order, with one entry per distinct product as judged by
     * Product.equals.
     */
    private List<Product> products = new ArrayList<>(), cartItems = new ArrayList<>();
    /**
     * Reused buffer that PathMeasure.getPosTan fills with the x and y of the current point on
     * every animation frame.
     */
    private float[] position = new float[2];
    /**
     * categoryId stays 0 until a category is picked in the dialog; caigouId comes from the Intent
     * extra, defaults to 0 when absent, and is only used on submit.
     */
    private int categoryId, caigouId;
    private ProductAdapter adapter;
    private String categoryName;
    private PathMeasure pathMeasure;
    /**
     * Tracks whether the cart panel is shown; the cart button toggles it, and it is forced to
     * false when an item starts flying to the cart.
     */
    private boolean cartVisible = false;
    private String keyword = "";

    /**
     * Filter flags sent to getProductList: 1 when the matching checkbox is ticked and 0 otherwise,
     * refreshed at the start of each loadProducts.
     */
    int stockFilter = 0;
    int priceFilter = 0;

    List<Product> pendingProducts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_setback);


        caigouId = getIntent().getIntExtra("caigou_id",0);

        // initViews must run first, because loadProducts touches the adapter, the keyword box and
        // both checkboxes, which are all null before it.
        initViews();
        loadProducts();
        loadCategories();
    }

    private void loadCategories() {
        // Timestamp is in whole seconds since the epoch and is sent both as is and through
        // ApiUtils.sign.
        long ts = System.currentTimeMillis() / 1000;
        apiService.getProductCats(ApiUtils.getToken(), ts, ApiUtils.sign(ts))
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    // A failed response leaves categories unchanged, and a request error is only
                    // printed.
                    if (response.success()) {
                        categories = response.getData();
                    }
                }, e -> printError(e));
    }

    private void initViews() {
        backIcon = (ImageView) this.findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycleview);
        numText = (TextView) this.findViewById(R.id.tv_num);
        emptyText = (TextView) this.findViewById(R.id.tv_empty);
        ensureText = (TextView) this.findViewById(R.id.tv_ensure);
        refreshIcon = (ImageView) this.findViewById(R.id.iv_refresh);
        keywordEdit = (EditText) this.findViewById(R.id.et_keyword);
        categoryText = (TextView) this.findViewById(R.id.tv_select);
        stockCheck = (CheckBox) this.findViewById(R.id.rb_kc);
        priceCheck = (CheckBox) this.findViewById(R.id.rb_order_by);
        cartLayout = (RelativeLayout) this.findViewById(R.id.rl_cart_recycle);
        cartEmptyText = (TextView) this.findViewById(R.id.tv_empty_cart);

        backIcon.setOnClickListener(this);
        ensureText.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        stockCheck.setOnClickListener(this);
        priceCheck.setOnClickListener(this);
        this.findViewById(R.id.rl_cart).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void loadProducts() {
        // Clearing and notifying before the request empties the list at once, so rows from the
        // previous query are not shown while the new one is in flight.
        products.clear();
        adapter.notifyDataSetChanged();
        keyword = keywordEdit.getText().toString();
        // Each checkbox maps to 1 when ticked and 0 otherwise; for example, a ticked stock box
        // with an unticked price box sends 1 and 0.
        stockFilter = stockCheck.isChecked() ? 1 : 0;
        priceFilter = priceCheck.isChecked() ? 1 : 0;

        String nonce = ApiUtils.nonce();
        long ts = System.currentTimeMillis() / 1000;
        String signType = ApiUtils.sign(ts);
        apiService.getProductList(keyword, categoryId, stockFilter, priceFilter, ApiUtils.getToken(), ts, signType)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> handleProductList(response), e -> printError(e));
    }

    // 处理正常的返回
    private void handleProductList(ProductResponse response) {
        // Only a successful response with non-null data changes the list; in every other case the
        // list stays as loadProducts left it, already empty.
        if (response.success()) {
            List<Product> prods = response.getData();
            if (prods != null) {
                products.clear();
                // An empty result shows the empty label, and any rows hide it again.
                if (prods.size() > 0) {
                    products.addAll(prods);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
            // Toggling either filter checkbox reloads at once, since loadProducts reads their
            // checked state on each call; the icon spins from 0 to 270 degrees and back to 0 over
            // 2000 ms as feedback.
            case R.id.rb_order_by:
            case R.id.rb_kc:
                loadProducts();
                ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 270, 0).setDuration(2000).start();
                break;
            case R.id.rl_cart:
                if (cartVisible) {
                    cartLayout.setVisibility(View.GONE);
                    cartVisible = false;
                } else {
                    cartLayout.setVisibility(View.VISIBLE);
                    cartVisible = true;
                }
                break;

            case R.id.tv_ensure: {
                // Three parallel lists in cart order, so index i of each describes the same cart
                // item and their order must stay aligned; an empty cart still sends three empty
                // lists.
                List<Integer> product_ids = new ArrayList<>();
                List<Integer> product_nums = new ArrayList<>();
                List<String> dan_prices = new ArrayList<>();
                for (int i = 0; i < cartItems.size(); i++) {
                    product_ids.add(cartItems.get(i).getId());
                    product_nums.add(cartItems.get(i).getNum());
                    dan_prices.add(cartItems.get(i).getPrice());
                }
                String nonce = ApiUtils.nonce();
                long ts = System.currentTimeMillis() / 1000;
                String signType = ApiUtils.sign(ts);
                apiService.purchaseProducts(product_ids, dan_prices, product_nums, caigouId, ApiUtils.getToken(), ts, signType)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> handleSaveResult((BaseResponse) response), e -> {
                            logError(e);
                            ToastUtil.showToast("提交失败");
                        });
            }
            break;

            case R.id.tv_select: {
                final ProductCatDialog dialog = ProductCatDialog.newInstance();
                // The dialog gets the categories list as it stands at this moment, which is still
                // null if loadCategories has not succeeded yet.
                dialog.setItems(categories);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setListener(new ProductCatCallback() {
                    @Override
                    public void onProductCatSelected(ProductCatObj category) {
                        // Picking a category stores its id and name, shows the name, and reloads,
                        // so getProductList receives the new categoryId.
                        dialog.dismiss();
                        categoryName = category.getName();
                        categoryId = category.getId();
                        categoryText.setText(categoryName);
                        loadProducts();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
            }
            break;
           }
    }


    private void refreshTotal() {
        // Sums getNum over all cart items, so two entries with nums 2 and 3 show 5, and an empty
        // cart shows 0.
        int total = 0;
        for (Product p : cartItems)
            total += p.getNum();

        numText.setText(String.valueOf(total));
    }

    private void handleSaveResult(BaseResponse baseResponse) {
        if (baseResponse.success()) {
            finish();
        } else {
            ToastUtil.showToast(baseResponse.getMsg());
        }
    }

    /**
     * 动画飞入购物车
     *
     * @param targetView 起始位置
     */
    private void animateToCart(View targetView, final Product product) {
        // The cart panel is hidden first so the flying marker is not drawn behind it.
        if (cartVisible) {
            cartLayout.setVisibility(View.GONE);
            cartVisible = false;
        }
        // 先创建一个用于动画的 view
        final ImageView goods = new ImageView(this);
        goods.setImageResource(R.drawable.view_blue);
        final ViewGroup rootLayout = (ViewGroup) findViewById(android.R.id.content);
        // The marker is added to the content root at its top-left corner; the translations set
        // later are relative to that root, which is why every coordinate below subtracts the
        // root's window location.
        rootLayout.addView(goods, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        int[] parentLocation = new int[2];
        rootLayout.getLocationInWindow(parentLocation);

        int[] startLoc = new int[2];
        targetView.getLocationInWindow(startLoc);
        int[] endLoc = new int[2];
        numText.getLocationInWindow(endLoc);


        // 计算起点和终点, 画一条轨迹动画
        float startX = startLoc[0] - parentLocation[0] + targetView.getWidth() / 2;
        // Start point is the centre of the tapped row in root coordinates; for example, a row at
        // window (0, 600) sized 1080x200 under a root at (0, 75) gives (540, 625). The end point
        // is the centre of the count label, worked out the same way.
        float startY = startLoc[1] - parentLocation[1] + targetView.getHeight() / 2;
        float toX = endLoc[0] - parentLocation[0] + numText.getWidth() / 2;
        float toY = endLoc[1] - parentLocation[1] + numText.getHeight() / 2;

        Path path = new Path();
        path.moveTo(startX, startY);
        // Quadratic curve whose control point sits halfway across at the start height, so the
        // marker first moves sideways and then bends toward the label; with start (540, 625) and
        // end (100, 1800) the control point is (320, 625).
        path.quadTo((startX + toX) / 2, startY, toX, toY);
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        // Animates distance along the path from 0 to its full length, linearly over 500 ms, so the
        // marker moves at constant speed along the curve.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();

                // position 此时就是轨迹上当前点的坐标
                pathMeasure.getPosTan(value, position, null);

                // Using the point as the translation puts the marker's top-left corner on the
                // curve.
                goods.setTranslationX(position[0]);
                goods.setTranslationY(position[1]);
            }
        });

        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The marker is removed and the cart changes only when the animation ends: a
                // product already in the cart, found through equals, gets setNumAdd on its
                // existing entry, while a new one is appended and hides the empty-cart label.
                rootLayout.removeView(goods);
                //更新数量
                if (cartItems.contains(product))
                    cartItems.get(cartItems.indexOf(product)).setNumAdd();
                else {
                    cartItems.add(product);
                    cartEmptyText.setVisibility(View.GONE);
                }

                // The count label is recomputed from the whole cart rather than adjusted by one.
                refreshTotal();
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
     * Reads the activity's products list directly, so any code that changes that list must call
     * notifyDataSetChanged afterwards.
     */
    class ProductAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder ph = (ProductViewHolder) holder;
            final Product product = products.get(position);
            ph.nameText.setText(product.getName());
            ph.specText.setText(product.getXinghao());
            // The stock count is shown after a multiplication sign, and the price gets a unit
            // suffix.
            ph.sizeText.setText("✖"+product.getKcount());
            ph.priceText.setText(product.getPrice() + "元");

            // The listener is set again on every bind, so a recycled row always animates the
            // product now at its position.
            ph.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateToCart(view, product);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(ProductSetBackActivity.this, R.layout.item_select_product, null);
            return new ProductViewHolder(itemView);
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, specText, sizeText, priceText;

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
     * Both error helpers only print the stack trace; neither shows anything to the user.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

}
