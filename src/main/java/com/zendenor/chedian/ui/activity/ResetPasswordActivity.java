/*
 * Resets a password from a phone number, a selected store, an SMS-style code and a password typed
 * twice. Entering a valid phone number fetches that number's stores into a spinner, and the chosen
 * store's id is kept in companyId for the code request and the reset request. Sending a code
 * starts a 60-second countdown that disables the send button. Confirming checks the inputs locally
 * before calling resetPassword, and the screen closes only on a successful reply. companyId and
 * storeList are shared by the spinner listener and both store-list callbacks, and whichever
 * response arrives last wins.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.StoreListObj;
import com.zendenor.chedian.support.api.models.response.StoreListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class ResetPasswordActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private EditText phoneEdit, codeEdit, passwordEdit, confirmPasswordEdit;
    private Spinner shopSpinner;
    private CodeCountDownTimer countDownTimer;
    private TextView sendCodeView;
    /**
     * Starts as the "shop_id" extra and is then overwritten by store-list responses and spinner
     * selections; send code does nothing while it is empty.
     */
    private String companyId;
    private LinearLayout shopLayout;

    /**
     * The spinner listener indexes this list by position, so it must always line up with
     * storeNames behind the current adapter.
     */
    private List<StoreListObj> storeList = new ArrayList<>();
    private List<String> storeNames = new ArrayList<>();

    public static void start(Context context, String phone, String shopId ) {
        Intent starter = new Intent(context, ResetPasswordActivity.class);
        starter.putExtra("phone", phone);
        starter.putExtra("shop_id", shopId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // initViews runs before loadStoresByPhone because that method reads phoneEdit.
        initViews();
        loadStoresByPhone();
        // The timer is created after the requests start, but it is only used from response
        // callbacks on the main thread, which run after onCreate returns.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
    }

    private void initViews(){
        String phone = getIntent().getStringExtra("phone");
        companyId = getIntent().getStringExtra("shop_id");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        shopSpinner = (Spinner) findViewById(R.id.spinner);
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_psw);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_ensure_psw);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        TextView tvEnsure = (TextView) findViewById(R.id.tv_ensure);
        shopLayout = (LinearLayout) findViewById(R.id.ll_shopid);
        // The text is set before the TextWatcher is attached, so this line does not itself trigger
        // a store lookup.
        phoneEdit.setText(phone);
        ivBack.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        tvEnsure.setOnClickListener(this);
        // With no shop id passed in and a valid phone, this request runs alongside the one
        // onCreate starts, and each response rewrites storeList and companyId.
        if (TextUtils.isEmpty(companyId)&&PhoneUtil.isPhoneNumber(phone)) {
            apiService.getStoreList(phone).compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onCodeStoreListLoaded((StoreListResponse)response), e -> onInitStoreError(e));
        }
        shopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing selection switches the store used by both send code and reset.
                companyId = String.valueOf(storeList.get(position).getCompany_id());
                // The spinner uses simple_spinner_item, whose row is a single TextView, so the
                // cast holds; the text and colour are set again here.
                TextView tv = (TextView) view;
                tv.setText(storeList.get(position).getBusiness_name());
                tv.setTextColor(getResources().getColor(R.color.color_text1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit triggers a lookup once the text forms a valid number; invalid text
                // keeps the previous store list.
                loadStoresByPhone();
            }
        });
    }

    private void onResetResult(BaseResponse response){
        ToastUtil.showToast(response.getMsg());
        if(response.success()){
            // After a successful reset the password kept in AccountPrefs is overwritten with an
            // empty string.
            AccountPrefs.setPsw("");
            finish();
        }
    }

    private static void logError(Throwable e){
        e.printStackTrace();
    }

    private void onCodeStoreListLoaded(StoreListResponse response) {
        if (response.success()) {
            storeList = response.getData();
            // The first store becomes the default.
            if (!storeList.isEmpty()) {
                companyId = String.valueOf(storeList.get(0).getCompany_id());
            }
            // The spinner is shown only when there is a real choice; a single store is used
            // silently through the default above.
            if (storeList.size() > 1) {
                shopLayout.setVisibility(View.VISIBLE);
                storeNames.clear();
                for (StoreListObj obj : storeList) {
                    storeNames.add(obj.getBusiness_name());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, storeNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shopSpinner.setAdapter(adapter);
            } else {
                shopLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a phone that passes PhoneUtil.isPhoneNumber is sent; otherwise nothing happens and the
     * current stores stay.
     */
    private void loadStoresByPhone(){
        String phone = phoneEdit.getText().toString();
        if(PhoneUtil.isPhoneNumber(phone)) {
            apiService.getStoreList(phone).compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onStoreListLoaded((StoreListResponse)response), e -> onLoadStoresError(e));
        }
    }

    private void onStoreListLoaded(StoreListResponse response) {
        if (response.success()) {
            storeList = response.getData();
            if (storeList.size() > 0) {
                int selected = 0;
                // The previous companyId is kept if it is still in the new list and otherwise
                // falls back to index 0; for example, ids [5, 9] with companyId "9" select index
                // 1.
                for (int i = 0; i < storeList.size(); i++) {
                    if (String.valueOf(storeList.get(i).getCompany_id()).equals(companyId)) {
                        selected = i;
                        break;
                    }
                }
                companyId = String.valueOf(storeList.get(selected).getCompany_id());
                // Unlike onCodeStoreListLoaded, this shows the spinner for a single store too.
                shopLayout.setVisibility(View.VISIBLE);
                storeNames.clear();
                for (StoreListObj obj : storeList) {
                    storeNames.add(obj.getBusiness_name());
                }
                // A new adapter wraps the same storeNames list that was just refilled, and
                // setSelection restores the matching position.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, storeNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shopSpinner.setAdapter(adapter);
                shopSpinner.setSelection(selected);
            } else {
                shopLayout.setVisibility(View.GONE);
            }
        }
    }

    private static void onLoadStoresError(Throwable e){
        e.printStackTrace();
    }

    private static void onInitStoreError(Throwable e){
        e.printStackTrace();
    }

    private void onCodeSent(BaseResponse response){
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            // The countdown starts only when the server accepts the request, so a failed send
            // leaves the button clickable.
            countDownTimer.start();
        }
    }
    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_code:
                String phone = phoneEdit.getText().toString();
                if (!PhoneUtil.isPhoneNumber(phone)) {
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }
                // Without a store id the click is ignored silently, for example while the store
                // list is still loading.
                if (TextUtils.isEmpty(companyId)) {
                    return;
                }
                String accountToken = AccountPrefs.getUserToken();
                long currentTime = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(currentTime);
                apiService.sendResetCode(phone, companyId, accountToken, currentTime, sign)
                    .compose(SchedulerTransformers.ioToMainThread())
                    .subscribe(response -> onCodeSent((BaseResponse) response), e -> logFailure(e));
                break;
            case R.id.tv_ensure:
                String phoneNum = phoneEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String repswd = confirmPasswordEdit.getText().toString();
                String code = codeEdit.getText().toString();
                if (!PhoneUtil.isPhoneNumber(phoneNum)) {
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                // The two entries are compared as exact strings, and both are still sent so the
                // server sees them as well.
                if(!password.equals(repswd)){
                    ToastUtil.showToast("两次密码输入不一致");
                    return;
                }
                String userToken = AccountPrefs.getUserToken();
                long current = System.currentTimeMillis() / 1000;
                String signed = AccountPrefs.encodeLong(current);
                apiService.resetPassword(phoneNum, companyId, code, password, repswd, userToken, current, signed)
                    .compose(SchedulerTransformers.ioToMainThread())
                    .subscribe(response -> onResetResult((BaseResponse) response), e -> logError(e));
                break;
        }
    }

    /**
     * Locks the send-code button while a code is pending and restores it when the time runs out.
     */
    private class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeView.setText("获取验证码");
            sendCodeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setClickable(false);
            // Integer division drops the remainder, so 58999 ms left is shown as 58.
            sendCodeView.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
