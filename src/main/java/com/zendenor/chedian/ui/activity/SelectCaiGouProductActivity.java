/*
 * Shows a searchable product list, filterable by category, for a purchase. It passes the tapped
 * product, with the purchase id from the launching intent, to the next screen. The keyword field,
 * the refresh icon and a category pick each reset page to 1 and call loadProducts, which clears
 * the list, spins the refresh icon and sends the current keyword and category. A sequence counter
 * lets only the newest request's response through to handleProductsResponse, which appends the
 * data and toggles the empty view. Categories load separately and only feed the category dialog.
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
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

/***
 * 采购商品列表页面
 */
public class SelectCaiGouProductActivity extends BaseAppCompatActivity implements OnClickListener {

	/**
	 * The id travels as the "caigou_id" extra. onCreate reads it back with 0 as the default when
	 * it is absent.
	 */
	public static void start(Context context,int caigou_id) {
		Intent intent = new Intent(context, SelectCaiGouProductActivity.class);
		intent.putExtra("caigou_id", caigou_id);
		context.startActivity(intent);
	}

	private String catName;
	/**
	 * catId stays 0 and is sent as such until a category is picked in the dialog.
	 */
	private int catId, caigouId;
	private List<Product> products = new ArrayList<Product>();
	private TextView  emptyView, titleView, selectView;
	private ImageView refreshButton, backButton;
	private ProductAdapter adapter;
	private List<ProductCatObj> productCats;
	private RecyclerView recyclerView;
	private EditText keywordInput;
	private String keyword = "";
	private boolean hasMore = false;
	private LinearLayoutManager layoutManager;
	/**
	 * loadProducts clears the list only when page is 1. Each reload path in this screen sets page
	 * to 1 first.
	 */
	private int page = 1, offset = 0;
	/**
	 * Incremented by every loadProducts call. A response is applied only if its captured number
	 * still equals this value.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caigou_product_list);
		// Order matters here. initViews binds the views that loadProducts reads, namely the
		// keyword field and the refresh icon. The recycler only has to exist by the time a
		// response arrives.
		caigouId = getIntent().getIntExtra("caigou_id", 0);
		initViews();
		loadProducts();
		setupRecycler();
		loadCategories();
	}


	private void setupRecycler() {
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ProductAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
	}

	private void loadCategories() {
		String user_token = AccountPrefs.getUserToken();
		long timestamp = System.currentTimeMillis() / 1000;
		String sign = AccountPrefs.encodeLong(timestamp);
		apiService.getProductCats(user_token, timestamp, sign)
				.compose(SchedulerTransformers.<ProductCatResponse>ioToMainThread())
				.subscribe(result -> handleCatsResponse(result), error -> logFailure(error));
	}

	private void initViews() {
		backButton = (ImageView)findViewById(R.id.iv_back);
		recyclerView = (RecyclerView) findViewById(R.id.recycleview);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		titleView = (TextView) findViewById(R.id.tv_title);
		refreshButton = (ImageView) findViewById(R.id.iv_refresh);
		keywordInput = (EditText) findViewById(R.id.et_keyword);
		selectView = (TextView) findViewById(R.id.tv_select);
		ImageView addButton = (ImageView) findViewById(R.id.iv_add);
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		selectView.setOnClickListener(this);
		addButton.setOnClickListener(this);
		keywordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every edit, so each keystroke sends a request. The sequence check
				// drops responses from the earlier ones.
				page = 1;
				loadProducts();
			}
		});
	}

	private void loadProducts() {
		if (page == 1) {
			products.clear();
			// Null on the first call from onCreate, since setupRecycler runs afterwards. The
			// cleared list is simply empty when the adapter later attaches.
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		}
		// For example, typing "a" then "ab" sends requests 1 and 2. If request 1 answers last, 1
		// no longer equals requestSeq (2), so its products are not added.
		final int request = ++requestSeq;
		// Spins the refresh icon to 270 degrees and back over a fixed 2 seconds, whether or not
		// the response has arrived.
		ObjectAnimator anim = ObjectAnimator.ofFloat(refreshButton, "rotation", new float[] { 0.0F, 270.0F, 0.0F });
		anim.setDuration(2000L);
		anim.start();
		// The keyword is read from the field at send time, so the refresh icon and a category pick
		// also reuse the current search text.
		keyword = keywordInput.getText().toString();
		String user_token = AccountPrefs.getUserToken();
		long timestamp = System.currentTimeMillis() / 1000;
		String sign = AccountPrefs.encodeLong(timestamp);
		apiService.getProducts(page, keyword, catId, 0, 1, user_token, timestamp, sign)
				.compose(SchedulerTransformers.<ProductResponse>ioToMainThread())
				.subscribe(result -> {
					// Only success results are filtered by the sequence check. Errors from any
					// request are just printed.
					if (request == requestSeq) {
						handleProductsResponse(result);
					}
				}, error -> logError(error));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_add:
			AddProductActivity.start(this);
			break;
		case R.id.iv_refresh:
			page = 1;
			loadProducts();
			break;
		case R.id.tv_select:
			final ProductCatDialog productCatDialog = ProductCatDialog.newInstance();
			// productCats is still null if the category request has not succeeded yet.
			productCatDialog.setItems(productCats);
			productCatDialog.setCancelListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					productCatDialog.dismiss();
				}
			});
			productCatDialog.setListener(new ProductCatCallback() {

				@Override
				public void onProductCatSelected(ProductCatObj item) {
					productCatDialog.dismiss();
					catName = item.getName();
					// The category id is stored before the reload, so the new request filters by
					// it and later keyword searches keep it.
					catId = item.getId();
					titleView.setText(catName);
					page = 1;
					loadProducts();
				}
			});
			productCatDialog.show(getSupportFragmentManager(), "");
			break;
		}
	}

	private void handleCatsResponse(ProductCatResponse result) {
		if (result.success()) {
			productCats = result.getData();
		}
	}

	private static void logError(Throwable e) {
		e.printStackTrace();
	}

	private void handleProductsResponse(ProductResponse result) {
		if (result.success()) {
			// Only records the server's more-data flag.
			if (result.hasMore()) {
				hasMore = true;
			} else {
				hasMore = false;
			}
			// Appends the page's data. Because page 1 cleared the list beforehand, a fresh search
			// shows only this response.
			products.addAll(result.getData());
			if (products.size() > 0) {
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
				emptyView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			} else {
				// Hides the list and shows the empty view when the accumulated list has no items.
				emptyView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
	}

	class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			return products != null ? products.size() : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ProductViewHolder viewHolder = (ProductViewHolder) holder;
			final Product product = products.get(position);
			viewHolder.nameView.setText(product.getName());
			viewHolder.specView.setText(product.getXinghao());
			// Shows the product's count after a multiplication sign, for example "×3".
			viewHolder.sizeView.setText("×" + product.getKcount());
			viewHolder.priceView.setText(product.getPrice() + "元");
			viewHolder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hands over the product and the purchase id, then finishes this screen so
					// going back skips the product list.
					CaiGouChanPingActivity.start(SelectCaiGouProductActivity.this, product,caigouId);
					SelectCaiGouProductActivity.this.finish();
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(SelectCaiGouProductActivity.this, R.layout.item_select_product, null);
			return new ProductViewHolder(view);
		}

		class ProductViewHolder extends RecyclerView.ViewHolder {

			TextView priceView, specView, nameView, sizeView;

			public ProductViewHolder(View itemView) {
				super(itemView);
				nameView = (TextView) itemView.findViewById(R.id.rv_item_tv_product_name);
				specView = (TextView) itemView.findViewById(R.id.rv_item_tv_product_spec);
				sizeView = (TextView) itemView.findViewById(R.id.rv_item_tv_product_size);
				priceView = (TextView) itemView.findViewById(R.id.rv_item_tv_product_price);
			}

		}

	}

	/**
	 * Used for category request failures, which leave productCats unchanged.
	 */
	private static void logFailure(Throwable e) {
		e.printStackTrace();
	}

}
