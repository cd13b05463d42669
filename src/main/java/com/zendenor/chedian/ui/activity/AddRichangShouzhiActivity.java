/*
 * Form screen for recording a daily income or expense entry. The direction comes from a radio
 * group and the entry type from ShouzhiTypeListActivity via onActivityResult. The pay type comes
 * from a list loaded at start and picked in PayTypeDialog3, and the period from TimeRangeDialog.
 * Confirm checks the amount and type, shows a loading message and sends everything through
 * apiService.addRichangShouzhi. On success it opens RichangShouzhiCountActivity and closes itself,
 * and the loading message is hidden on both the success and error paths.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.RichangShouzhiTypeObj;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class AddRichangShouzhiActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView shouzhiTypeView;
    private TextView payTypeView;
    private EditText amountEdit;
    private TextView cycleView;
    private EditText remarkEdit;

    /**
     * Both ends default to today's date when the activity is created, so the period starts as a
     * one-day range.
     */
    String startDate = DateUtil.getCurrentDate();
    String endDate = DateUtil.getCurrentDate();

    /**
     * 0 means no type has been chosen: the submit check treats 0 as missing, and onActivityResult
     * sets the real id.
     */
    int shouzhiTypeId;
    /**
     * Stays 0 unless the pay type load succeeds with entries or the user picks one.
     */
    private int payTypeId;
    private List<CardCarObj> cardCarList = new ArrayList<>();

    // 1 = income (rb_in), 0 = expense (rb_out)
    private int typeFlag;

    /**
     * Starts empty so the dialog can open before the load finishes; replaced by the loaded list on
     * success.
     */
    private List<PayType> payTypeList = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddRichangShouzhiActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_richang_shouzhi_add);
        initViews();
        loadPayTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        // Any result with data is taken as a type selection. The "shouzhi_type" extra is cast to
        // RichangShouzhiTypeObj, and request and result codes are not checked.
        RichangShouzhiTypeObj obj = (RichangShouzhiTypeObj) data.getSerializableExtra("shouzhi_type");
        shouzhiTypeView.setText(obj.getName());
        shouzhiTypeId = obj.getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_type:
                // Uses request code 0; the chosen type returns through onActivityResult.
                startActivityForResult(new Intent(this, ShouzhiTypeListActivity.class), 0);
                break;
            case R.id.rl_zhouqi:
                // The dialog opens on the current range. Only the ensure button copies its start
                // and end back, so leaving the dialog any other way keeps the previous range.
                final TimeRangeDialog dialog5 = TimeRangeDialog.newInstance();
                dialog5.setStartTime(startDate);
                dialog5.setEndTime(endDate);
                dialog5.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDate = dialog5.getStartTime();
                        endDate = dialog5.getEndTime();
                        cycleView.setText(startDate+"~"+endDate);
                        dialog5.dismiss();
                    }
                });
                dialog5.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_ensure:
                String amount = amountEdit.getText().toString();
                String remark = remarkEdit.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.showToast("请填写金额");
                    return;
                }

                // Both the label and the id must be set; a type counts as chosen only when
                // shouzhiTypeId is nonzero.
                if (TextUtils.isEmpty(shouzhiTypeView.getText().toString()) || shouzhiTypeId == 0) {
                    ToastUtil.showToast("收支类型不能为空");
                    return;
                }

                // Request is signed with the user token and the Unix time in seconds
                String token = AccountPrefs.getUserToken();
                long timestamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(timestamp);

                // Shown just before the request and hidden either in handleSubmitResponse or in
                // the error branch below.
                showLoadingMessage(getString(R.string.load_tips));
                apiService.addRichangShouzhi(typeFlag, shouzhiTypeId, payTypeId, amount, startDate, endDate, remark, token, timestamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(data -> handleSubmitResponse(data),
                                error -> {
                                    hideLoading();
                                    logError(error);
                                });
                break;
            case R.id.rl_pay_type:
                // Shows the current payTypeList; picking an entry sets payTypeId and its label
                // together.
                final PayTypeDialog3 dialog = PayTypeDialog3.newInstance();
                dialog.setPayTypes(payTypeList);
                dialog.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(PayType obj) {
                        dialog.dismiss();
                        payTypeId = obj.getId();
                        payTypeView.setText(obj.getName());
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Hides the loading message first, then toasts the server message. On success it opens the
     * summary screen before finishing this one; on failure the form stays.
     */
    private void handleSubmitResponse(BaseResponse response) {
        hideLoading();
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            RichangShouzhiCountActivity.start(this);
            finish();
        }
    }

    /**
     * Success with entries preselects the first pay type. An empty list or a non-success response
     * keeps payTypeId and the label unchanged.
     */
    private void handlePayTypeResponse(PayTypeResponse response) {
        if (response.success()) {
            payTypeList = response.getData();
            if (payTypeList.size() > 0) {
                PayType type = payTypeList.get(0);
                payTypeView.setText(type.getName());
                payTypeId = type.getId();
            }
        }
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Signed like the submit request: token, seconds timestamp and encodeLong of that timestamp.
     */
    private void loadPayTypes() {
        String token = AccountPrefs.getUserToken();
        long ts = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(ts);

        apiService.getPayTypeList(token, ts, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(data -> handlePayTypeResponse(data),
                        error -> logFailure(error));
    }

    private static void logFailure(Throwable error) {
        error.printStackTrace();
    }

    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        RadioGroup typeGroup = (RadioGroup) findViewById(R.id.rg_type);
        RelativeLayout shouzhiTypeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        shouzhiTypeView = (TextView) findViewById(R.id.tv_type);
        RelativeLayout payTypeLayout = (RelativeLayout) findViewById(R.id.rl_pay_type);
        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        amountEdit = (EditText) findViewById(R.id.et_price);
        RelativeLayout cycleLayout = (RelativeLayout) findViewById(R.id.rl_zhouqi);
        cycleView = (TextView) findViewById(R.id.tv_zhouqi);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);

        backImage.setOnClickListener(this);
        shouzhiTypeLayout.setOnClickListener(this);
        payTypeLayout.setOnClickListener(this);
        cycleLayout.setOnClickListener(this);
        ensureView.setOnClickListener(this);

        // rb_in maps to 1 and rb_out to 0; any other id leaves typeFlag unchanged.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_in:
                        typeFlag = 1;
                        break;
                    case R.id.rb_out:
                        typeFlag = 0;
                        break;
                }
            }
        });

        // Shows the default today~today range before the user opens the period dialog.
        cycleView.setText(startDate+"~"+endDate);
    }
}
