/*
 * Lets a user sign in with a phone number and password, choosing a store from a list fetched for
 * that phone. On create it fills the fields from AccountPrefs, queries stores, and logs in at once
 * if auto-login was saved as 1. Each edit of the phone field reruns the store query, which
 * rebuilds the spinner with the previously saved store moved to the front; selecting a spinner
 * entry sets company_id, which login sends. A successful login writes the account and its settings
 * into AccountPrefs, opens MainActivity and finishes this screen.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.Account;
import com.zendenor.chedian.support.api.models.bean.StoreListObj;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.SignUtil;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.util.PhoneUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * storeList holds the server's order; storeList2 and storeNameList are rebuilt together in one
     * order, so a spinner position indexes both.
     */
    private List<StoreListObj> storeList = new ArrayList<>();
    private List<StoreListObj> storeList2 = new ArrayList<>();
    private List<String> storeNameList = new ArrayList<>();
    /**
     * Store id sent with login: starts as the saved shop id, then is replaced by query results and
     * spinner selections.
     */
    private String company_id;

    private EditText mPhoneEt;
    private EditText mPswEt;
    private TextView mLoginBtn;
    private Spinner mSpinner;
    private LinearLayout shopid;
    private CheckBox cbAuto;
    private TextView tvForgetPsw;
    private TextView tvTitle;
    private ImageView ivMenu;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 不是任务栈根且由启动器打开时直接关闭，避免重复打开登录页
         */
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            // Only a launcher MAIN intent is finished here; any other intent arriving in a
            // non-root task still shows the login screen.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_login);

        company_id = AccountPrefs.getShopId();

        initView();

        // login() reads company_id at the moment it is called, so auto-login sends whatever value
        // is set at that point.
        queryStores();

        // The auto-login flag is stored as an int, and only 1 counts as on.
        if (1 == AccountPrefs.getAutoLogin()) {
            login();
        }

    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mPswEt = (EditText) findViewById(R.id.et_psw);
        mLoginBtn = (TextView) findViewById(R.id.tv_login);
        tvForgetPsw = (TextView) findViewById(R.id.tv_forget_password);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        shopid = (LinearLayout) findViewById(R.id.ll_shopid);
        cbAuto = (CheckBox) findViewById(R.id.cb_auto_login);

        // These setText calls run before the TextWatcher is attached below, so they start no store
        // query; onCreate calls queryStores itself afterwards.
        mPhoneEt.setText(AccountPrefs.getPhone());
        mPswEt.setText(AccountPrefs.getPsw());
        cbAuto.setChecked(1 == AccountPrefs.getAutoLogin());



        ivMenu.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        tvForgetPsw.setOnClickListener(this);

        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-queries, but queryStores sends nothing until the text passes
                // PhoneUtil.isValid.
                queryStores();
            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes storeList2, which is in the same order as storeNameList,
                // the list the adapter shows.
                company_id = String.valueOf(storeList2.get(position).getCompany_id());

                TextView textView = (TextView) view;

                // The selected view can be null, so the label and its colour are set only when it
                // is present.
                if (textView != null) {
                    textView.setText(storeList2.get(position).getBusiness_name());
                    //设置字体颜色
                    textView.setTextColor(LoginActivity.this.getResources().getColor(R.color.color_text1));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    //根据编辑框的手机号变化重新匹配门店
    private void queryStores() {

        String phone = mPhoneEt.getText().toString();

        // An invalid phone sends no request and leaves the spinner and lists as they were.
        if (PhoneUtil.isValid(phone)) {
            apiService.getStoreList(phone)
                    .compose(SchedulerTransformers.ioToMainThread())
                    .subscribe(result -> {
                        if (result.success()) {

                            storeList = result.getData();

                            // An empty list hides the store picker and leaves company_id at its
                            // previous value.
                            if (storeList.size() > 0) {
                                // The first store is the default and is replaced below if the
                                // saved shop is in the list.
                                company_id = String.valueOf(storeList.get(0).getCompany_id());
                                shopid.setVisibility(View.VISIBLE);
                                storeNameList.clear();
                                storeList2.clear();
                                for (StoreListObj store : storeList) {


                                    // The saved shop goes to the front; e.g. saved id 12 with
                                    // stores 5, 12, 9 gives 5, then 12 inserted at 0 → 12, 5, then
                                    // 9 appended → 12, 5, 9, and company_id becomes "12", so
                                    // spinner position 0 is the saved shop.
                                    if (String.valueOf(store.getCompany_id()).equals(AccountPrefs.getShopId())) {
                                        storeList2.add(0, store);
                                        storeNameList.add(0, store.getBusiness_name());
                                        company_id = String.valueOf(store.getCompany_id());
                                    } else {
                                        storeList2.add(store);
                                        storeNameList.add(store.getBusiness_name());
                                    }

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(LoginActivity.this, android.R.layout.simple_spinner_item, storeNameList);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mSpinner.setAdapter(adapter);
                            } else {
                                shopid.setVisibility(View.GONE);
                            }
                        } else {
                            // On a failed result only the server message is shown; the picker
                            // keeps its old contents.
                            ToastUtil.showToast(result.getMsg());
                        }
                    }, LoginActivity::logFailure);
        }
    }

    private void login() {

        String phone = mPhoneEt.getText().toString();
        String psw = mPswEt.getText().toString();

        // The phone format is checked before the empty-field check, so a badly formed phone gets
        // this message first.
        if (!PhoneUtil.isValid(phone)) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }


        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psw)) {
            ToastUtil.showToast("用户名或密码不能为空");
            return;
        }

        // Time is in whole seconds; the same value goes into the request and into the signed
        // string.
        long time = System.currentTimeMillis() / 1000;
        String sign = SignUtil.sign("SIGN_SALT_PLACEHOLDER" + time);

        // Both the success and the error callbacks hide this loading message.
        showLoadingMessage(getString(R.string.login_tips));

        apiService.loginRequest(phone, psw, company_id, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(result -> {
                    hideLoading();
                    // The server message is shown whether the login succeeded or not.
                    ToastUtil.showToast(result.getMsg());
                    if (result.success()) {

                        // Credentials, the auto-login choice and the chosen shop are saved only on
                        // success; initView and onCreate read them back on the next launch.
                        AccountPrefs.setAutoLogin(cbAuto.isChecked() ? 1 : 0);
                        AccountPrefs.setPhone(phone);
                        AccountPrefs.setPsw(psw);
                        AccountPrefs.setShopId(company_id);

                        Account account = result.getData();
                        AccountPrefs.setAccount(new Gson().toJson(account));
                        AccountPrefs.setUserToken(account.getToken());
                        AccountPrefs.setCarPre(account.getCar_pre());

                        if (null != account.getSys_config()) {
                            AccountPrefs.setIsSg(account.getSys_config().getIs_sg());
                            AccountPrefs.setIsWg(account.getSys_config().getIs_wg());
                        }

                        AccountPrefs.setToubaoUsername(account.getToubao_username());
                        AccountPrefs.setToubaoPsw(account.getToubao_password());
                        AccountPrefs.setToubaoShopname(account.getToubao_shopname());
                        AccountPrefs.setToubaoBossname(account.getToubao_bossname());

                        String socketUri = account.getSocketUri();
                        // socketUri is split on ':' into host and port, e.g. "somehost:9000" gives
                        // ip "somehost" and port 9000.
                        String[] result3 = socketUri.split(":");

                        AccountPrefs.setSocketIp(result3[0]);
                        AccountPrefs.setSocketPort(Integer.valueOf(result3[1]));

                        AccountPrefs.setHasDevice(account.getHas_device());
                        // The account counts as boss (1) when its id equals its company id.
                        AccountPrefs.setIsBoss(account.getId() == account.getCompany_id() ? 1 : 0);
                        AccountPrefs.setNxDay(account.getNx_day());
                        AccountPrefs.setViewCb(account.getView_cb());
                        AccountPrefs.setDisplayMode(account.getDisplay_mode());

                        // This screen finishes after starting MainActivity, so Back from there
                        // does not return to login.
                        MainActivity.start(LoginActivity.this);
                        finish();
                    }
                }, throwable -> {
                    hideLoading();
                    // Errors are only printed; the user sees no message beyond the loading
                    // indicator closing.
                    logError(throwable);
                });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                MoreActivity.start(this);
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_forget_password:
                // Passes the phone text as currently typed and the current store id to the reset
                // screen.
                ResetPasswordActivity.start(this, mPhoneEt.getText().toString(), String.valueOf(company_id));
                break;
        }
    }



    /**
     * logError and logFailure do the same thing: print the stack trace.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void logFailure(Throwable throwable) {
        throwable.printStackTrace();
    }
}
