/*
 * Collects the details for a new coupon: name, amount, remark and expiry date. It checks that the
 * name and amount are filled in, then passes all four values to AppointMemberActivity and closes
 * itself. The expiry starts at DateUtil.getOverdueDefault() and can be replaced through a date
 * picker. The send-to section and tip are hidden, so the radio buttons are looked up but take no
 * part in the result.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.Calendar;

public class WriteCouponActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText nameEdit;

    private EditText moneyEdit;

    private TextView overTimeView;

    private EditText remarkEdit;

    private RadioGroup sendToGroup;

    public static void launch(Context context) {
        Intent intent = new Intent(context, WriteCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_coupon);
        initViews();
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvHistory = (TextView) findViewById(R.id.tv_history);
        LinearLayout llSendTo = (LinearLayout) findViewById(R.id.ll_sendto);
        nameEdit = (EditText) findViewById(R.id.et_name);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        LinearLayout llOverTime = (LinearLayout) findViewById(R.id.ll_overdue_time);
        overTimeView = (TextView) findViewById(R.id.tv_over_time);
        sendToGroup = (RadioGroup) findViewById(R.id.rg_sendto);
        RadioButton rbVip = (RadioButton) findViewById(R.id.rb_vip);
        RadioButton rbCar = (RadioButton) findViewById(R.id.rb_car);
        TextView tvNext = (TextView) findViewById(R.id.tv_next);
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        ivBack.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        llOverTime.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        // Hidden here, so the recipient choice is not offered on this screen.
        llSendTo.setVisibility(View.GONE);
        tvTip.setVisibility(View.GONE);
        // The default expiry text comes from DateUtil and is sent on unchanged unless the user
        // picks a date.
        overTimeView.setText(DateUtil.getOverdueDefault());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_history:
                CouponHistoryActivity.start(this);
                break;
            case R.id.ll_overdue_time:
                // The picker opens on the current date, not on the expiry already shown.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence month+1. Parts are not
                        // zero-padded: month index 2 and day 5 give text ending in -3-5.
                        String date = year + "-" + (month+1) + "-" + dayOfMonth;
                        overTimeView.setText(date);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.tv_next:
                String name = nameEdit.getText().toString();
                String money = moneyEdit.getText().toString();
                String remark = remarkEdit.getText().toString();
                String overTime = overTimeView.getText().toString();
                // Only emptiness is checked; the amount is not parsed as a number here, and an
                // empty remark is allowed.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("优惠券名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.showToast("请填写抵用金额");
                    return;
                }
                // The expiry is passed as the displayed text. finish() makes back from the next
                // screen skip this form.
                AppointMemberActivity.start(this, name, money, remark, overTime);
                finish();
                break;
        }
    }
}
