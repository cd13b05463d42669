/*
 * Lets the user view and change the count of one product and send it to the server. The product
 * comes in as a serializable intent extra. onCreate seeds stockCount from its getKcount value, and
 * initViews shows that value in the edit field. stockCount is shared state: the plus and minus
 * views change it and rewrite the field, and a text watcher copies anything typed back into it, so
 * the field and the field value stay equal. The confirm view sends stockCount with the user token,
 * a seconds timestamp and its signature, and a successful reply closes the screen.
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

public class ChanpingPandianActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private EditText numberEdit;
    private Product product;
    /**
     * Current count and the value sent on confirm; it becomes 0 whenever the edit field is
     * emptied.
     */
    private int stockCount;

    /**
     * onCreate reads the product back with getSerializableExtra under the same "product" key, so
     * the two keys must match.
     */
    public static void start(Context context,Product product){
        Intent intent = new Intent(context,ChanpingPandianActivity.class);
        intent.putExtra("product",product);
        context.startActivity(intent);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chanping_pandian);
        product = (Product) getIntent().getSerializableExtra("product");
        // This must be set before initViews, which writes it into the edit field.
        stockCount = product.getKcount();
        initViews();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        ImageView addView = (ImageView) findViewById(R.id.iv_add);
        ImageView subView = (ImageView) findViewById(R.id.iv_sub);
        numberEdit = (EditText) findViewById(R.id.et_num);
        TextView nameText = (TextView) findViewById(R.id.tv_name);
        TextView xinghaoText = (TextView) findViewById(R.id.tv_xinghao);
        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);
        nameText.setText(product.getName());
        xinghaoText.setText(product.getXinghao());
        numberEdit.setText(String.valueOf(stockCount));
        // Puts the cursor after the last digit, e.g. text "12" gives selection 2, so typing
        // continues at the end.
        numberEdit.setSelection(numberEdit.getText().toString().length());
        backView.setOnClickListener(this);
        addView.setOnClickListener(this);
        subView.setOnClickListener(this);
        ensureView.setOnClickListener(this);
        // keep the count in sync with what the user types
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field counts as 0, so clearing the text and confirming sends 0.
                if(TextUtils.isEmpty(s.toString())){
                    stockCount = 0;
                }else{
                    // setText from the plus and minus handlers also lands here and assigns the
                    // value those handlers just set.
                    stockCount = Integer.valueOf(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // The count is updated before setText, and the watcher then parses the new text
                // back into the same number.
                stockCount = stockCount+1;
                numberEdit.setText(String.valueOf(stockCount));
                numberEdit.setSelection(numberEdit.getText().toString().length());
                break;
            case R.id.iv_sub:
                // Keeps the count from going below zero: at 0 the tap is ignored, and at 1 it
                // drops to 0.
                if(stockCount<=0){
                    return;
                }
                stockCount =stockCount-1;
                numberEdit.setText(String.valueOf(stockCount));
                numberEdit.setSelection(numberEdit.getText().toString().length());
                break;
            case R.id.tv_ensure:
                String uid = AccountPrefs.getUserToken();
                // request time in seconds, signed for the server
                long time = System.currentTimeMillis()/1000;
                String sign = AccountPrefs.encodeLong(time);
                // ioToMainThread delivers the reply on the main thread, where showResult can show
                // a toast and finish the activity.
                apiService.updateProductStock(product.getId(),stockCount,uid,time,sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(baseResponse -> showResult(baseResponse), throwable -> logError(throwable));
                break;
        }
    }

    /**
     * The server message is always shown, but the screen closes only on success, so the user can
     * retry after a refusal.
     */
    private void showResult(BaseResponse baseResponse) {
        ToastUtil.showToast(baseResponse.getMsg());
        if(baseResponse.success()){
            finish();
        }
    }


    /**
     * Network errors are only printed; no toast is shown and the screen stays open.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }

}
