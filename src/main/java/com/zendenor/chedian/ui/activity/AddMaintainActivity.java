/*
 * Screen for adding one maintenance record to the record identified by the "id" extra. initViews
 * binds the views and computes today's date plus three preset reminder dates. Tapping the
 * next-time row opens NextNotifyTimeDialog, whose options or a DatePickerDialog set notifyDate and
 * its label. Submitting reads the mileage and remark fields, signs the request with a seconds
 * timestamp and sends everything through apiService.addMaintainRecord. The server message is
 * always shown, and the screen closes only on success.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.NextNotifyTimeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class AddMaintainActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText enterMileEdit;
    private EditText notifyMileEdit;
    private EditText remarkEdit;
    private TextView submitView;
    private TextView nextTimeView;

    private int maintainId;
    /**
     * currentDate and the three preset dates below are fixed once in initViews when the screen
     * opens and are not recalculated while it stays open.
     */
    private String currentDate;
    /**
     * Null until the user picks an option. The first option sets it to an empty string and the
     * others to a date string, and whatever it holds at submit time is sent as the reminder date.
     */
    private String notifyDate;
    private String sixMonthDate;
    private String nineMonthDate;
    private String yearDate;

    /**
     * Launch helper; id travels in the "id" extra that onCreate reads back.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, AddMaintainActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which looks up every view in this layout.
        setContentView(R.layout.activity_add_maintain_record);
        // 0 is the default when the launching Intent carries no "id" extra.
        maintainId = getIntent().getIntExtra("id", 0);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_next_time:
                // A fresh dialog is built on each tap and filled with the precomputed dates. Each
                // listener below captures it as dialog1 so it can dismiss itself.
                final NextNotifyTimeDialog dialog1 = NextNotifyTimeDialog.newInstance();
                dialog1.setTime1Text(sixMonthDate);
                dialog1.setTime2Text(nineMonthDate);
                dialog1.setTime3Text(yearDate);

                // The first option clears the reminder: notifyDate becomes empty and the label
                // shows a fixed text instead of a date.
                dialog1.setTime1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        notifyDate = "";
                        nextTimeView.setText("不提醒");
                    }
                });
                // Options two, three and four store the six-, nine- and twelve-month dates from
                // initViews, and the label mirrors the stored value.
                dialog1.setTime2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        notifyDate = sixMonthDate;
                        nextTimeView.setText(sixMonthDate);
                    }
                });
                dialog1.setTime3ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        notifyDate = nineMonthDate;
                        nextTimeView.setText(nineMonthDate);
                    }
                });
                dialog1.setTime4ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        notifyDate = yearDate;
                        nextTimeView.setText(yearDate);
                    }
                });
                dialog1.setOtherTimeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        // The picker opens on today's date.
                        Calendar c = Calendar.getInstance();
                        DatePickerDialog dialog = new DatePickerDialog(AddMaintainActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months are zero-based, hence +1. Parts are not
                                // zero-padded, so month index 2 and day 7 give year-3-7 rather
                                // than the yyyy-MM-dd form the presets use.
                                notifyDate = year + "-" + (month+1) + "-" + dayOfMonth;
                                nextTimeView.setText(notifyDate);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                        dialog.show();
                        dialog1.dismiss();
                    }
                });
                dialog1.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_submit:
                // No field is validated, so empty mileage or remark strings are sent as they are.
                String mile = enterMileEdit.getText().toString();
                String notifyMile = notifyMileEdit.getText().toString();
                String remark = remarkEdit.getText().toString();

                // Request is signed with the user token and the Unix time in seconds
                String token = AccountPrefs.getUserToken();
                long ts = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(ts);

                // maintainId, the date fixed at open time and the current notifyDate go along with
                // the form values. The result goes to handleSubmitResponse, and any error goes
                // only to logError.
                apiService.addMaintainRecord(maintainId, currentDate, notifyDate, mile, notifyMile, remark, token, ts, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(data -> handleSubmitResponse(data),
                                error -> logError(error));
                break;
        }
    }

    /**
     * Shows the server message in every case but finishes only on success, so a rejected submit
     * leaves the form filled for another try.
     */
    private void handleSubmitResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    /**
     * Failures are only printed; the user sees no toast and the screen stays open.
     */
    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Binds the views, routes back, next-time and submit taps to onClick, and fills the date
     * fields.
     */
    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        TextView dateView = (TextView) findViewById(R.id.tv_time);
        LinearLayout nextTimeLayout = (LinearLayout) findViewById(R.id.ll_next_time);
        nextTimeView = (TextView) findViewById(R.id.tv_next_time);
        enterMileEdit = (EditText) findViewById(R.id.et_enter_mile);
        notifyMileEdit = (EditText) findViewById(R.id.et_notify_mile);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        submitView = (TextView) findViewById(R.id.tv_submit);

        backImage.setOnClickListener(this);
        nextTimeLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        // currentDate is both displayed in tv_time and sent as the record date.
        currentDate = DateUtil.format(d, "yyyy-MM-dd");

        dateView.setText(currentDate);

        // Preset reminder dates: 6, 9 and 12 months from today
        Calendar c1 = Calendar.getInstance();
        // Calendar is lenient by default, so month overflow carries into the year: month index 9
        // plus 6 is 15, which normalizes to month index 3 of the next year. A day missing from the
        // target month also rolls forward, so day 31 landing in a 30-day month becomes the 1st of
        // the month after.
        c1.set(Calendar.MONTH, c1.get(Calendar.MONTH) + 6);
        Date d1 = c1.getTime();
        sixMonthDate =  DateUtil.format(d1, "yyyy-MM-dd");

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.MONTH, c2.get(Calendar.MONTH) + 9);
        Date d2 = c2.getTime();
        nineMonthDate = DateUtil.format(d2, "yyyy-MM-dd");

        Calendar c3 = Calendar.getInstance();
        c3.set(Calendar.MONTH, c3.get(Calendar.MONTH) + 12);
        Date d3 = c3.getTime();
        yearDate = DateUtil.format(d3, "yyyy-MM-dd");
    }
}
