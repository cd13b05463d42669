/*
 * Gives a chosen product in a chosen quantity against the card id passed to `start`, by calling
 * `giveCard` with 2 as its item-type argument. Tapping the product row opens
 * `SelectPresentProductActivity`, whose "product" extra is read back in `onActivityResult`. The
 * screen reuses the give-project layout and relabels its title and field captions. A successful
 * response closes the screen; otherwise the user stays on the form.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.api.models.response.KCPDResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

public class GiveProductActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private TextView ensureGiveButton;
    private RelativeLayout serviceProjectLayout;
    private TextView projectNameText;
    private EditText numberInput;
    private Product selectedProduct;
    /**
     * Read from the "card_id" extra written by `start`; it is 0 if the extra is missing.
     */
    private int cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_project);
        cardId = getIntent().getIntExtra("card_id", 0);
        initViews();
    }

    private void initViews() {
        ImageView backImage = findViewById(R.id.iv_back);
        TextView titleText = findViewById(R.id.tv_title);
        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        ensureGiveButton = findViewById(R.id.tv_ensure_give);
        serviceProjectLayout = findViewById(R.id.rl_service_project);
        projectNameText = findViewById(R.id.tv_project);
        numberInput = findViewById(R.id.et_num);
        // The shared layout's texts are overwritten here so it reads as a product form.
        titleText.setText("赠送产品");
        tv1.setText("产品名称");
        tv2.setText("赠送数量");
        backImage.setOnClickListener(this);
        serviceProjectLayout.setOnClickListener(this);
        ensureGiveButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data is read whatever the request or result code; a missing product extra
        // keeps the previous choice.
        if (data == null) return;
        selectedProduct = (Product) data.getSerializableExtra("product");
        if (selectedProduct != null) projectNameText.setText(selectedProduct.getName());
    }

    public static void start(Context context, int cardId) {
        Intent intent = new Intent(context, GiveProductActivity.class);
        intent.putExtra("card_id", cardId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_service_project:
                // An empty Bundle is attached, so the picker receives no arguments; the request
                // code 0 is not checked on return.
                Intent intent = new Intent(this, SelectPresentProductActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_ensure_give:
                // Pressing confirm with no product selected shows a prompt and opens the picker
                // directly instead of submitting.
                if (selectedProduct == null) {
                    ToastUtil.showToast("请选择产品");
                    Intent intent1 = new Intent(this, SelectPresentProductActivity.class);
                    Bundle bundle1 = new Bundle();
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, 0);
                    return;
                }
                String numberText = numberInput.getText().toString();
                // An empty quantity or a quantity of 0 is rejected with a prompt before any
                // request is sent.
                if (TextUtils.isEmpty(numberText) || Integer.valueOf(numberText) == 0) {
                    ToastUtil.showToast("请输入数量");
                    return;
                }
                String nonce = ApiUtils.nonce();
                long timeStamp = System.currentTimeMillis() / 1000;
                String sign = ApiUtils.sign(timeStamp);
                // Passes 2 where `GiveProjectActivity` passes 1 for the same parameter, along with
                // a nonce, a timestamp in seconds and a signature built from that timestamp.
                apiService.giveCard(cardId, ApiUtils.token(), selectedProduct.getId(), 2, Integer.valueOf(numberText), nonce, timeStamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(kcpdResponse -> handleGiveResult(kcpdResponse)
                        ,e -> {
                            logError(e);
                            ToastUtil.showToast("赠送失败，请检查网络后重试");
                        });
                break;
        }
    }

    /**
     * Always shows the server's message. Success closes the screen, a logged-out response goes to
     * `handleLoginOut`, and any other failure leaves the form open for another try.
     */
    private void handleGiveResult(KCPDResponse kcpdResponse) {
        ToastUtil.showToast(kcpdResponse.getMsg());
        if (kcpdResponse.success()) {
            finish();
        } else if (kcpdResponse.loginOut()) {
            handleLoginOut(kcpdResponse.getMsg());
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }
}
