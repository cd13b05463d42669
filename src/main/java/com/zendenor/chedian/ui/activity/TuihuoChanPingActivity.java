/*
 * Lets the user set a quantity, unit price and total for one product passed in from the list
 * screen, then submit them under a source id. onCreate takes the product from the intent, uses its
 * remaining count as both the starting quantity and the upper bound, and prefills the price and
 * total from it. Watchers on the price and quantity fields recompute the total as price times
 * quantity. The plus and minus buttons step the shared quantity between 1 and that bound. The
 * confirm button checks the fields, submits them, and closes the screen on a successful response.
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

import java.math.BigDecimal;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.TuiHuoProductObj;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;

public class TuihuoChanPingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * onCreate reads obj back with getSerializableExtra, so it travels as a Serializable extra
     * next to the source id.
     */
    public static void start(Context context, TuiHuoProductObj obj,int sourceId){
        Intent intent = new Intent(context,TuihuoChanPingActivity.class);
        intent.putExtra("product",obj);
        intent.putExtra("id",sourceId);
        context.startActivity(intent);
    }
    private int sourceId;
    private TuiHuoProductObj product;
    private int maxNum;//商品最大数量

    private String unitPrice;//产品单价
    private String totalPrice;//产品总价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuihuo_chanping);
        sourceId = getIntent().getIntExtra("id",0);
        product = (TuiHuoProductObj) getIntent().getSerializableExtra("product");
        // The "product" extra is required: without it product is null and this line throws.
        maxNum = product.getS_num();
        unitPrice = product.getD_price();
        totalPrice = product.getS_price();
        // Starts at the upper bound, matching the number numEdit shows at start.
        quantity = maxNum;
        initViews();
    }

    private EditText numEdit;//产品数量
    private EditText priceEdit;//产品单价
    private EditText totalEdit;//产品总价
    private void initViews(){
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        ImageView addButton = (ImageView) findViewById(R.id.iv_add);
        ImageView subButton = (ImageView) findViewById(R.id.iv_sub);
        numEdit = (EditText) findViewById(R.id.et_num);
        TextView nameText = (TextView) findViewById(R.id.tv_name);
        TextView xinghaoText = (TextView) findViewById(R.id.tv_xinghao);
        TextView ensureButton = (TextView) findViewById(R.id.tv_ensure);
        priceEdit = (EditText) findViewById(R.id.et_danjia);
        totalEdit = (EditText) findViewById(R.id.et_zongjia);
        nameText.setText(product.getProduct_name());
        xinghaoText.setText(product.getXinghao());
        // These texts are set before the watchers below are attached, so they do not trigger a
        // recompute; the total starts as s_price as given.
        numEdit.setText(String.valueOf(maxNum));//默认显示上限
        priceEdit.setText(product.getD_price());
        totalEdit.setText(product.getS_price());
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields must have text. A quantity that does not parse as an int, or a price
                // that BigDecimal rejects, throws NumberFormatException, which is caught below.
                // Example: price "12.5" and quantity "3" show a total of "37.5".
                if(!TextUtils.isEmpty(numEdit.getText().toString()) && !TextUtils.isEmpty(priceEdit.getText().toString())){
                    try {
                        int num = Integer.valueOf(numEdit.getText().toString());
                        totalEdit.setText(multiply(priceEdit.getText().toString(), num));
                    } catch (NumberFormatException e) {
                        // The text is not a complete number yet; the total keeps its last value.
                    }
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
                if(!TextUtils.isEmpty(numEdit.getText().toString()) && !TextUtils.isEmpty(priceEdit.getText().toString())){
                    try {
                        int num = Integer.valueOf(numEdit.getText().toString());
                        totalEdit.setText(multiply(priceEdit.getText().toString(), num));
                        // quantity is updated only when the text parses, so the plus and minus
                        // buttons continue from the typed number.
                        quantity  = num;
                    } catch (NumberFormatException e) {
                        // The text is not a complete number yet; the total keeps its last value.
                    }
                }
            }
        });
    }

    /**
     * Shared by the quantity watcher, the plus and minus buttons and the submit step.
     */
    private int quantity;//数量
    /**
     * Setting numEdit fires its watcher, which already updates the total. Callers check that
     * priceEdit is non-empty first, because the price needs text.
     */
    private void showQuantityAndTotal(){
        numEdit.setText(String.valueOf(quantity));
        try {
            totalEdit.setText(multiply(priceEdit.getText().toString(), quantity));
        } catch (NumberFormatException e) {
            // The price is not a complete number yet; the total keeps its last value.
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // The plus and minus buttons need a price because showQuantityAndTotal multiplies
                // by it.
                if(TextUtils.isEmpty(priceEdit.getText().toString())){
                    ToastUtil.showToast("请输入单价");
                }else{
                    // With maxNum 5, quantity 5 shows the limit toast, while 4 becomes 5.
                    if(quantity>=maxNum){
                        ToastUtil.showToast("已达数量上限");
                    }else{
                        quantity++;
                        showQuantityAndTotal();
                    }
                }
                break;
            case R.id.iv_sub:
                if(TextUtils.isEmpty(priceEdit.getText().toString())){
                    ToastUtil.showToast("请输入单价");
                }else{
                    // The lower bound is 1: at 1 the minus button does nothing and shows no
                    // message.
                    if(quantity>1){
                        quantity--;
                        showQuantityAndTotal();
                    }
                }
                break;
            case R.id.tv_ensure:
                if(TextUtils.isEmpty(numEdit.getText().toString()) || TextUtils.isEmpty(priceEdit.getText().toString())){
                    ToastUtil.showToast("单价或数量不能为空");
                }else if(Integer.valueOf(numEdit.getText().toString())<1 || Integer.valueOf(numEdit.getText().toString())>maxNum){
                    ToastUtil.showToast("数量应在1到" + maxNum + "之间");
                }else {

                    // The submitted values are read from the fields, so a total edited by hand is
                    // sent as shown.
                    unitPrice = priceEdit.getText().toString();
                    totalPrice = totalEdit.getText().toString();
                    quantity = Integer.valueOf(numEdit.getText().toString());
                    String token = AccountPrefs.getUserToken();
                    long timestamp = System.currentTimeMillis() / 1000;
                    // Same scheme as the list screen: seconds since the epoch, plus a flag derived
                    // from that value.
                    String flag = AccountPrefs.encodeLong(timestamp);
                    // The loading message is hidden when the request succeeds or fails.
                    showLoadingMessage(getString(R.string.load_tips));
                    apiService.submitTuiHuo(sourceId,  unitPrice, quantity, totalPrice,product.getId(),token, timestamp, flag).compose(SchedulerTransformers.<BaseResponse>ioToMainThread()).subscribe(response->onSubmitResult(response),error-> {
                        hideLoading();
                        ToastUtil.showToast("提交失败");
                        logError(error);
                    });
                }
                break;
        }
    }

    /**
     * The server message is shown either way, and the screen closes only on success, so a failed
     * submission can be retried.
     */
    private void onSubmitResult(BaseResponse response){
        hideLoading();
        ToastUtil.showToast(response.getMsg());
        if(response.success()){
            finish();
        }
    }

    private static void logError(Throwable err){
        err.printStackTrace();
    }

    /**
     * BigDecimal gives the exact product, which is then turned into a double and printed by
     * String.valueOf, so "10" times 3 gives "30.0". A price that BigDecimal cannot parse throws
     * NumberFormatException, which each caller catches.
     */
    private static String multiply(String price, int num){
        return String.valueOf(new BigDecimal(price).multiply(BigDecimal.valueOf(num)).doubleValue());
    }
}
