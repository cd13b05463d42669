/*
 * Gives a chosen service project a chosen number of times against the card id passed to `start`,
 * by calling `giveCard` with 1 as its item-type argument. Tapping the project row opens
 * `ServiceProjectActivity`, whose "service" extra is read back in `onActivityResult`. It uses the
 * same layout as `GiveProductActivity` but keeps the layout's own captions. A successful response
 * closes the screen.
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
import com.zendenor.chedian.support.api.models.bean.ServiceProject;
import com.zendenor.chedian.support.api.models.response.KCPDResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

public class GiveProjectActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private TextView ensureGiveButton;
    private RelativeLayout serviceProjectLayout;
    private TextView projectNameText;
    private EditText countInput;
    private ServiceProject selectedServiceProject;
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
        ensureGiveButton = findViewById(R.id.tv_ensure_give);
        serviceProjectLayout = findViewById(R.id.rl_service_project);
        projectNameText = findViewById(R.id.tv_project);
        countInput = findViewById(R.id.et_num);
        backImage.setOnClickListener(this);
        serviceProjectLayout.setOnClickListener(this);
        ensureGiveButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data is read whatever the request or result code, and the project name is
        // shown at once.
        if (data == null) return;
        selectedServiceProject = (ServiceProject) data.getSerializableExtra("service");
        projectNameText.setText(selectedServiceProject.getName());
    }

    public static void start(Context context, int cardId) {
        Intent intent = new Intent(context, GiveProjectActivity.class);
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
                // An empty Bundle is attached, so the picker receives no arguments; request code 0
                // is not checked on return.
                Intent intent = new Intent(this, ServiceProjectActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_ensure_give:
                // Pressing confirm with no project selected shows a prompt and reopens the picker
                // instead of submitting.
                if (selectedServiceProject == null) {
                    ToastUtil.showToast("请选择服务项目");
                    Intent intent1 = new Intent(this, ServiceProjectActivity.class);
                    Bundle bundle1 = new Bundle();
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, 0);
                    return;
                }
                String countText = countInput.getText().toString();
                // An empty count or a count of 0 is rejected with a prompt before any request is
                // sent.
                if (TextUtils.isEmpty(countText) || Integer.valueOf(countText) == 0) {
                    ToastUtil.showToast("请输入赠送次数");
                    return;
                }
                String nonce = ApiUtils.nonce();
                long timeStamp = System.currentTimeMillis() / 1000;
                String sign = ApiUtils.sign(timeStamp);
                // The value 1 here marks a service project, against 2 in `GiveProductActivity`.
                // The timestamp is in seconds, and the signature is computed from it.
                apiService.giveCard(cardId, ApiUtils.token(), selectedServiceProject.getId(), 1, Integer.valueOf(countText), nonce, timeStamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(kcpdResponse -> handleGiveResult(kcpdResponse)
                        ,e -> {
                            logError(e);
                            ToastUtil.showToast("赠送失败，请稍后重试");
                        });
                break;
        }
    }

    /**
     * Always shows the server's message. Success closes the screen, a logged-out response goes to
     * `handleLoginOut`, and other failures keep the form open.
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
