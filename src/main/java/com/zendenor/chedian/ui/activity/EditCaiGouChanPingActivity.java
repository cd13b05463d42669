/*
 * Edits one purchase-order product line. The screen is filled from a CaiGouProductObj passed in
 * the launching Intent and lets the user change unit price and quantity. It keeps the total equal
 * to price times quantity and posts price, quantity and total back to the server. Quantity lives
 * both in the num field and in numEdit: the plus and minus buttons change the field and then write
 * it into the box, while the box's text watcher copies typed values back into the field.
 * Submitting shows a loading message, and handleResponse hides it, shows the server message and
 * closes the screen only on success.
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
import com.zendenor.chedian.support.api.models.bean.CaiGouProductObj;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

public class EditCaiGouChanPingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 产品对象
    private CaiGouProductObj product;
    // 产品数量
    private int num;
    // 订单产品id
    private int orderProductId;

    /**
     * Holds the computed total; its displayed text is what gets submitted as the total price.
     */
    private TextView totalPriceView;
    // 数量输入框
    private EditText numEdit;
    // 单价输入框
    private EditText priceEdit;

    /**
     * Opens the editor without an order product id, so orderProductId reads as 0.
     */
    public static void start(Context context, CaiGouProductObj product) {
        Intent intent = new Intent(context, EditCaiGouChanPingActivity.class);
        intent.putExtra("product", product);
        context.startActivity(intent);
    }

    /**
     * Opens the editor for a specific order product line; the id is later sent as the first
     * argument of updateCaiGouProduct.
     */
    public static void start(Context context, CaiGouProductObj product, int orderProductId) {
        Intent intent = new Intent(context, EditCaiGouChanPingActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("order_product_id", orderProductId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caigou_chanping);
        // The product extra must be present, because num is read from it on the next lines and
        // initViews reads its name, model and prices.
        product = (CaiGouProductObj) getIntent().getSerializableExtra("product");
        orderProductId = getIntent().getIntExtra("order_product_id", 0);
        // num must be set before initViews, which writes it into numEdit.
        num = product.getNum();
        initViews();
    }

    private void initViews() {
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        ImageView addIcon = (ImageView) findViewById(R.id.iv_add);
        ImageView subIcon = (ImageView) findViewById(R.id.iv_sub);
        numEdit = (EditText) findViewById(R.id.et_num);
        TextView nameView = (TextView) findViewById(R.id.tv_name);
        TextView xinghaoView = (TextView) findViewById(R.id.tv_xinghao);
        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);
        // 单价
        priceEdit = (EditText) findViewById(R.id.et_danjia);
        // 总价
        totalPriceView = (TextView) findViewById(R.id.et_zongjia);
        ensureView.setText("确定");
        nameView.setText(product.getProduct_name());
        xinghaoView.setText(product.getXinghao());
        // The watchers are attached further down, so these setText calls trigger no recomputation;
        // the first total shown is the product's own T_price.
        numEdit.setText(String.valueOf(num));
        priceEdit.setText(product.getD_price());
        totalPriceView.setText(product.getT_price());
        backIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        subIcon.setOnClickListener(this);
        ensureView.setOnClickListener(this);
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes only when both boxes hold text; for example, price 25 and quantity 4
                // give a total of 100.
                if (!TextUtils.isEmpty(priceEdit.getText().toString()) && !TextUtils.isEmpty(numEdit.getText().toString())) {
                    Integer price = Integer.valueOf(priceEdit.getText().toString());
                    int num = Integer.valueOf(numEdit.getText().toString());
                    totalPriceView.setText(String.valueOf(price * num));
                }
            }
        });
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same recomputation as the price watcher, but it also copies the typed quantity
                // into the num field so the plus and minus buttons continue from it. If the box is
                // cleared, num keeps its last value.
                if (!TextUtils.isEmpty(numEdit.getText().toString()) && !TextUtils.isEmpty(priceEdit.getText().toString())) {
                    Integer price = Integer.valueOf(priceEdit.getText().toString());
                    int num = Integer.valueOf(numEdit.getText().toString());
                    totalPriceView.setText(String.valueOf(price * num));
                    EditCaiGouChanPingActivity.this.num = num;
                }
            }
        });
    }

    /**
     * Writes num into the box first, which also fires the quantity watcher. It then recomputes the
     * total directly, so callers must make sure the price box is not empty, as the add and sub
     * cases do.
     */
    private void showNumAndTotal() {
        numEdit.setText(String.valueOf(num));
        Integer price = Integer.valueOf(priceEdit.getText().toString());
        totalPriceView.setText(String.valueOf(price * num));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ensure:
                // Both boxes must hold text. The values are sent as the typed strings, and the
                // total is taken from the displayed total rather than recomputed here.
                if (!TextUtils.isEmpty(numEdit.getText().toString()) && !TextUtils.isEmpty(priceEdit.getText().toString())) {
                    String token = AccountPrefs.getUserToken();
                    // The timestamp is in seconds and is the value encoded into sign, so both come
                    // from the same reading.
                    long timestamp = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(timestamp);
                    String price = priceEdit.getText().toString();
                    String num = numEdit.getText().toString();
                    String totalPrice = totalPriceView.getText().toString();
                    showLoadingMessage(getString(R.string.load_tips));
                    apiService.updateCaiGouProduct(orderProductId, product.getId(),
                            price, num, totalPrice, token, timestamp, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe(response -> EditCaiGouChanPingActivity.this.handleResponse(response),
                                    throwable -> {
                                        // On failure the loading message is cleared here, just as
                                        // handleResponse clears it on success, and the screen
                                        // stays open for another try.
                                        hideLoading();
                                        ToastUtil.showToast("提交失败，请重试");
                                        logError(throwable);
                                    });
                } else {
                    ToastUtil.showToast("单价或数量不能为空");
                }
                break;
            case R.id.iv_add:
                // The price must be present because showNumAndTotal parses it to refresh the total.
                if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                    ToastUtil.showToast("请输入单价");
                    return;
                }
                num += 1;
                showNumAndTotal();
                break;
            case R.id.iv_sub:
                if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                    ToastUtil.showToast("请输入单价");
                    return;
                }
                // This button never takes the quantity below 1. At num 1 the click does nothing;
                // at num 3 it becomes 2 and the total is redrawn.
                if (num <= 1) return;
                num -= 1;
                showNumAndTotal();
                break;
        }
    }

    /**
     * Always hides the loading message and shows the server's message. The screen closes only when
     * the response reports success; otherwise the user can edit and resubmit.
     */
    private void handleResponse(BaseResponse response) {
        hideLoading();
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
