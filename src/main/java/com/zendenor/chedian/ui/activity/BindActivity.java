/*
 * Lets the user enter and confirm credentials for a linked "toubao" account. The fields are
 * prefilled from AccountPrefs, and stored shop and boss names are shown when present. The confirm
 * button appears only when AccountPrefs.getIsBoss() returns 1. On confirm, the entered values are
 * checked for emptiness and sent with the user token, a seconds timestamp and its encoding. The
 * response is handled on the main thread, and a success stores the credentials and returned names
 * in AccountPrefs, then closes the screen.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.BindToubaoObj;
import com.zendenor.chedian.support.api.models.response.BindToubaoResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;

/**
 * 账号绑定
 */
public class BindActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;

    public BindActivity() {
    }

    /**
     * The server message is toasted for every response. The screen closes only on success, so a
     * failed bind leaves the form open for another try.
     */
    private void handleBindResponse(String account, String password, BindToubaoResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            BindToubaoObj data = response.getData();
            // The typed credentials and the returned names are saved so that initViews can prefill
            // the fields and reveal the name rows the next time the screen opens.
            AccountPrefs.setToubaoUsername(account);
            AccountPrefs.setToubaoPsw(password);
            AccountPrefs.setToubaoShopname(data.getEnterpriseName());
            AccountPrefs.setToubaoBossname(data.getRealname());
            BindActivity.this.finish();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                super.finish();
                break;
            case R.id.tv_ensure:
                final String account = this.accountEdit.getText().toString();
                final String psw = this.passwordEdit.getText().toString();
                // Only zero-length text is rejected; a value made only of spaces passes and is
                // sent.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psw)) {
                    ToastUtil.showToast("\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                } else {
                    // The timestamp is in whole seconds, so 5,250 ms becomes 5. The raw value and
                    // its encodeLong form must come from this one reading so the two agree.
                    final long timestamp = System.currentTimeMillis() / 1000;
                    final String encode = AccountPrefs.encodeLong(timestamp);
                    // ioToMainThread delivers the result on the main thread, where the toast and
                    // finish run. account and psw are captured here, so the values saved on
                    // success are the ones sent, even if the fields change meanwhile.
                    this.apiService.bindToubao(account, psw, AccountPrefs.getUserToken(), timestamp, encode)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe(response -> BindActivity.this.handleBindResponse(account, psw, response), throwable -> {
                                // A failure only logs the error and toasts a network message;
                                // nothing is saved and the screen stays open.
                                logError(throwable);
                                ToastUtil.showToast("绑定失败，请检查网络后重试");
                            });
                }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind);
        this.initViews();
    }

    /**
     * The screen is launched without extras, because everything it shows comes from AccountPrefs.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, BindActivity.class));
    }

    private void initViews() {
        final ImageView backImg = (ImageView) this.findViewById(R.id.iv_back);
        this.accountEdit = (EditText) this.findViewById(R.id.et_account);
        this.passwordEdit = (EditText) this.findViewById(R.id.et_psw);
        final TextView ensureTxt = (TextView) this.findViewById(R.id.tv_ensure);
        final TextView shopnameTxt = (TextView) this.findViewById(R.id.tv_shopname);
        final TextView bossnameTxt = (TextView) this.findViewById(R.id.tv_bossname);
        final LinearLayout shopnameLay = (LinearLayout) this.findViewById(R.id.ll_shopname);
        final LinearLayout bossnameLay = (LinearLayout) this.findViewById(R.id.ll_bossname);
        this.accountEdit.setText(AccountPrefs.getToubaoUsername());
        this.passwordEdit.setText(AccountPrefs.getToubaoPsw());
        // Each name row is hidden while its stored value is empty, and filled from prefs
        // otherwise.
        if (TextUtils.isEmpty(AccountPrefs.getToubaoShopname())) {
            shopnameLay.setVisibility(View.GONE);
        } else {
            shopnameLay.setVisibility(View.VISIBLE);
            shopnameTxt.setText(AccountPrefs.getToubaoShopname());
        }
        if (TextUtils.isEmpty(AccountPrefs.getToubaoBossname())) {
            bossnameLay.setVisibility(View.GONE);
        } else {
            bossnameLay.setVisibility(View.VISIBLE);
            bossnameTxt.setText(AccountPrefs.getToubaoBossname());
        }
        // Any value other than 1 hides the confirm button, which leaves back as the only action.
        if (AccountPrefs.getIsBoss() == 1) {
            ensureTxt.setVisibility(View.VISIBLE);
        } else {
            ensureTxt.setVisibility(View.GONE);
        }
        // Both listeners are set even when confirm is hidden, and onClick tells them apart by view
        // id.
        ensureTxt.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }
}
