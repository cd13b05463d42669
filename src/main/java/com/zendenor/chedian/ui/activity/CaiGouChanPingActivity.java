/*
 * Records a purchase of one product against the order id passed in the "id" extra, with an
 * editable unit price and quantity. The unit price starts from the product's J_price and the
 * quantity starts at 1. The plus and minus buttons and two TextWatchers keep the total at unit
 * price times quantity, formatted to two decimals. Confirm rejects an empty or "0" price or
 * quantity, then sends single-element lists to purchaseProducts and shows a loading message until
 * the result or an error arrives.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CaiGouChanPingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText priceEdit;
    private EditText numEdit;
    private TextView totalPriceText;

    /**
     * Mirrors the quantity field. The plus and minus buttons change it and write it back, and the
     * quantity watcher copies a typed value into it.
     */
    private int quantity;
    private Product product;
    /**
     * Holds the order id from the "id" extra and is sent as the id argument of purchaseProducts.
     */
    private int cardId;

    public static void start(Context context, Product product, int orderId) {
        Intent starter = new Intent(context, CaiGouChanPingActivity.class);
        starter.putExtra("product", product);
        starter.putExtra("id", orderId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caigou_chanping);
        cardId = getIntent().getIntExtra("id", 0);
        product = (Product) getIntent().getSerializableExtra("product");
        // Because the quantity starts at 1, the initial total is simply the unit price.
        quantity = 1;
        initViews();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        ImageView addView = (ImageView) findViewById(R.id.iv_add);
        ImageView subView = (ImageView) findViewById(R.id.iv_sub);
        numEdit = (EditText) findViewById(R.id.et_num);
        TextView nameText = (TextView) findViewById(R.id.tv_name);
        TextView xinghaoText = (TextView) findViewById(R.id.tv_xinghao);
        TextView ensureText = (TextView) findViewById(R.id.tv_ensure);
        priceEdit = (EditText) findViewById(R.id.et_danjia);
        totalPriceText = (TextView) findViewById(R.id.et_zongjia);

        nameText.setText(product.getName());
        xinghaoText.setText(product.getXinghao());
        numEdit.setText(String.valueOf(quantity));
        priceEdit.setText(product.getJ_price());
        totalPriceText.setText(product.getJ_price());

        backView.setOnClickListener(this);
        addView.setOnClickListener(this);
        subView.setOnClickListener(this);
        ensureText.setOnClickListener(this);

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields must be non-empty. A price that cannot be parsed, such as a lone
                // ".", leaves the previous total. Example: a price of "12.5" and a quantity of 4
                // show "50.00".
                if (!TextUtils.isEmpty(priceEdit.getText().toString()) && !TextUtils.isEmpty(numEdit.getText().toString())) {
                    Double price;
                    try {
                        price = Double.valueOf(priceEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    int num = Integer.valueOf(numEdit.getText().toString());
                    totalPriceText.setText(String.format("%.2f", price * num));
                }
            }
        });

        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // quantity is only updated while both fields hold text, so clearing the quantity
                // field keeps the last value for the plus and minus buttons.
                if (!TextUtils.isEmpty(numEdit.getText().toString()) && !TextUtils.isEmpty(priceEdit.getText().toString())) {
                    Double price = Double.valueOf(priceEdit.getText().toString());
                    int num = Integer.valueOf(numEdit.getText().toString());
                    totalPriceText.setText(String.format("%.2f", price * num));
                    quantity = num;
                }
            }
        });
    }

    /**
     * Setting the quantity text fires the quantity watcher, which recomputes the total itself. The
     * lines below then write the same total again.
     */
    private void showQuantityAndTotal() {
        numEdit.setText(String.valueOf(quantity));
        Double price = Double.valueOf(priceEdit.getText().toString());
        totalPriceText.setText(String.format("%.2f", price * quantity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_add: {
                // A unit price is required because showQuantityAndTotal parses it.
                if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                    ToastUtil.showToast("请输入单价");
                    return;
                }
                quantity += 1;
                showQuantityAndTotal();
                break;
            }
            case R.id.iv_sub: {
                if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                    ToastUtil.showToast("请输入单价");
                    return;
                }
                // The quantity never goes below 1 through the minus button; at 1, the tap does
                // nothing.
                if (quantity > 1) {
                    quantity -= 1;
                } else {
                    return;
                }
                showQuantityAndTotal();
                break;
            }
            case R.id.tv_ensure: {
                // The zero check compares text exactly with "0", so a value such as "0.0" passes
                // it.
                if (TextUtils.isEmpty(numEdit.getText().toString())
                        || TextUtils.isEmpty(priceEdit.getText().toString())
                        || numEdit.getText().toString().equals("0")
                        || priceEdit.getText().toString().equals("0")) {
                    ToastUtil.showToast("单价或数量不能为空");
                } else {
                    // Parallel lists share an index per item; here each list holds the single
                    // product at index 0.
                    final List<Integer> itemIds = new ArrayList<>();
                    final List<String> itemPrices = new ArrayList<>();
                    final List<Integer> itemNums = new ArrayList<>();
                    itemIds.add(product.getId());
                    itemPrices.add(priceEdit.getText().toString());
                    itemNums.add(Integer.valueOf(numEdit.getText().toString()));
                    final String token = AccountPrefs.getUserToken();
                    final long currentTime = System.currentTimeMillis() / 1000;
                    final String userTime = AccountPrefs.encodeLong(currentTime);
                    // Both the success path and the error path hide this loading message.
                    showLoadingMessage(getString(R.string.load_tips));
                    apiService.purchaseProducts(itemIds, itemPrices, itemNums, cardId, token, currentTime, userTime)
                            .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                            .subscribe(response -> handleResponse(response), throwable -> {
                                hideLoading();
                                ToastUtil.showToast("请求失败");
                                logError(throwable);
                            });
                }
                break;
            }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * The server message is shown in every case; the screen closes only on success, so a failed
     * request can be resent.
     */
    private void handleResponse(BaseResponse response) {
        hideLoading();
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }
}
