/*
 * Edits one daily income or expense record that arrives as a serialized extra and prefills the
 * form. The direction (income or expense), category, payment type and date range are held in
 * fields that the radio listener, the category result, the payment-type dialog and the range
 * dialog update. Saving reads those fields. The payment-type list loads asynchronously in onCreate
 * and feeds the payment-type dialog. A save first checks the amount and the category, then sends
 * an edit request signed with the current time in seconds. Only a successful response opens the
 * count screen and closes this one.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.RichangShouzhiListObj;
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

public class EditRichangShouzhiActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Null when the activity starts without an "obj" extra; the id fields then stay 0 and the form
     * opens empty.
     */
    private RichangShouzhiListObj record;
    /**
     * The record id sent with the edit request; it is 0 when there is no record.
     */
    private int recordId;
    private TextView typeView;
    private TextView payTypeView;
    private EditText priceEdit;
    private TextView periodView;
    private EditText remarkEdit;

    private List<CardCarObj> cars = new ArrayList<>();
    private List<PayType> payTypes = new ArrayList<>();

    /**
     * Both ends default to today's date; onCreate replaces them from the record, and the range
     * dialog replaces them again. The save request sends them unchanged.
     */
    String startDate = DateUtil.getCurrentDate();
    String endDate = DateUtil.getCurrentDate();

    /**
     * Category id; 0 means none has been chosen, and save refuses to send in that case.
     */
    private int typeId;
    /**
     * Starts from the record; otherwise it keeps the int default 0, which the radio listener reads
     * as expense.
     */
    private int type;
    /**
     * Taken from the record or the payment-type dialog; save does not check it, so it can be sent
     * as 0.
     */
    private int payTypeId;

    /**
     * The record travels as a Serializable extra under "obj", the key that onCreate reads back.
     */
    public static void start(Context context, RichangShouzhiListObj obj) {
        Intent intent = new Intent(context, EditRichangShouzhiActivity.class);
        intent.putExtra("obj", obj);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_richang_shouzhi_edit);

        record = (RichangShouzhiListObj) getIntent().getSerializableExtra("obj");
        if (record != null) {
            recordId = record.getId();
            typeId = record.getFinance_pay_id();
            type = record.getType();
            // Both dates are reformatted with the "yyyy-MM-dd" pattern before they are shown or
            // sent.
            startDate = DateUtil.formatDate(record.getStart_date(), "yyyy-MM-dd");
            endDate = DateUtil.formatDate(record.getEnd_date(), "yyyy-MM-dd");
        }

        // Must run after the record fields are set, because initViews reads record and type to
        // prefill the views.
        initViews();
        // The load is asynchronous; until it succeeds, payTypes is the empty list it was created
        // with.
        loadPayTypes();
    }

    private void loadPayTypes() {
        String token = AccountPrefs.getUserToken();
        // The time in seconds is signed by encodeLong; every request here sends the same token,
        // time and sign triple.
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.getPayTypeList(token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onPayTypesLoaded(response), e -> logFailure(e));
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        RadioGroup typeGroup = (RadioGroup) findViewById(R.id.rg_type);
        RadioButton inGroup = (RadioButton) findViewById(R.id.rb_in);
        RadioButton outGroup = (RadioButton) findViewById(R.id.rb_out);
        RelativeLayout typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        typeView = (TextView) findViewById(R.id.tv_type);
        RelativeLayout payTypeLayout = (RelativeLayout) findViewById(R.id.rl_pay_type);
        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        priceEdit = (EditText) findViewById(R.id.et_price);
        RelativeLayout periodLayout = (RelativeLayout) findViewById(R.id.rl_zhouqi);
        periodView = (TextView) findViewById(R.id.tv_zhouqi);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        TextView save = (TextView) findViewById(R.id.tv_ensure);
        TextView delete = (TextView) findViewById(R.id.tv_delete);
        delete.setVisibility(View.GONE);

        if (record != null) {
            // A type of 1 checks income; any other value, 0 included, checks expense. The change
            // listener is attached later, so these calls do not rewrite type.
            if (type == 1) {
                inGroup.setChecked(true);
            } else {
                outGroup.setChecked(true);
            }

            priceEdit.setText(record.getPrice());
            remarkEdit.setText(record.getRemark());
            typeView.setText(record.getFinance_pay_name());
            payTypeView.setText(record.getPay_type_name());
            // The record's payment type is kept, so a save without a new choice sends it back
            // unchanged.
            payTypeId = record.getPay_type_id();
        }

        delete.setOnClickListener(this);
        backView.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        payTypeLayout.setOnClickListener(this);
        periodLayout.setOnClickListener(this);
        save.setOnClickListener(this);

        // 1 = income, 0 = expense
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other checked id leaves type as it was.
                switch (checkedId) {
                    case R.id.rb_in:
                        type = 1;
                        break;
                    case R.id.rb_out:
                        type = 0;
                        break;
                }
            }
        });

        // The period starts as the record's (today when there is no record).
        periodView.setText(startDate + "~" + endDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only activity started for a result is the category list, so returned data is read as
        // its "shouzhi_type" extra.
        if (data != null) {
            RichangShouzhiTypeObj obj = (RichangShouzhiTypeObj) data.getSerializableExtra("shouzhi_type");
            typeView.setText(obj.getName());
            typeId = obj.getId();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_type:
                // Request code 0; the chosen category comes back through onActivityResult.
                startActivityForResult(new Intent(EditRichangShouzhiActivity.this, ShouzhiTypeListActivity.class), 0);
                break;
            case R.id.rl_pay_type:
                final PayTypeDialog3 dialog = PayTypeDialog3.newInstance();
                // The dialog gets the current list reference; a later successful load assigns a
                // new list to the field, so an open dialog keeps the old one.
                dialog.setPayTypes(payTypes);
                dialog.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(PayType type) {
                        dialog.dismiss();
                        // The id and the label change together, so the save request matches what
                        // is shown.
                        payTypeId = type.getId();
                        payTypeView.setText(type.getName());
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.rl_zhouqi:
                final TimeRangeDialog timeRangeDialog = TimeRangeDialog.newInstance();
                // The dialog opens on the current period, not on today's date.
                timeRangeDialog.setStartTime(startDate);
                timeRangeDialog.setEndTime(endDate);
                timeRangeDialog.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDate = timeRangeDialog.getStartTime();
                        endDate = timeRangeDialog.getEndTime();
                        periodView.setText(startDate + "~" + endDate);
                        timeRangeDialog.dismiss();
                    }
                });
                timeRangeDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_ensure:
                String price = priceEdit.getText().toString();
                String remark = remarkEdit.getText().toString();

                String msg = null;
                // Checks stop at the first failure, and the amount is checked before the category.
                // Text such as "abc" or "0.00" makes parsePrice return 0, so it is rejected like
                // an empty field.
                if (TextUtils.isEmpty(price) || parsePrice(price) == 0) {
                    msg = "金额不能为0";
                } else if (TextUtils.isEmpty(typeView.getText().toString()) || typeId == 0) {
                    msg = "收支类型不能为空";
                } else {
                    String token = AccountPrefs.getUserToken();
                    long time = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(time);
                    // The price goes out as the raw text the user typed, not the parsed number.
                    apiService.editRichangShouzhi(recordId, type, typeId, payTypeId, price, startDate, endDate, remark, token, time, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe(response -> onSaveResult((BaseResponse) response), e -> logError(e));
                }
                // msg is only set when validation fails; when a request is sent, onSaveResult
                // shows the server's message.
                if (msg != null)
                    ToastUtil.showToast(msg);
                break;
        }
    }

    /**
     * Non-numeric text returns 0, so callers treat it as a zero amount. For example, "12.5" gives
     * 12.5 and "1,000" gives 0. Empty text never reaches here, because the isEmpty check runs
     * first.
     */
    private static double parsePrice(String price) {
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }

    /**
     * The server message is shown whatever the outcome. On success the count screen opens and this
     * activity finishes, so Back does not return to the form.
     */
    private void onSaveResult(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            RichangShouzhiCountActivity.start(this);
            finish();
        }
    }

    /**
     * A failed response leaves the earlier list, at first the empty one, in place.
     */
    private void onPayTypesLoaded(PayTypeResponse response) {
        if (response.success()) {
            payTypes = response.getData();
        }
    }
}
