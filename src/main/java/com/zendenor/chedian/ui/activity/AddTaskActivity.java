/*
 * Collects a daily task's name, responsible staff member, date, content and remark, then submits
 * them in one apiService.addTask call. The staff member is picked in StaffListActivity and comes
 * back through onActivityResult, which fills staffId; the date comes from a DatePickerDialog,
 * which fills date. Both fields are read only when the confirm button is pressed, so a task sent
 * without picking them carries staffId 0 and a null date. The loading message shown before the
 * request is hidden on both the success and the error path, and the screen closes only when the
 * server reports success.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;

import java.util.Calendar;

public class AddTaskActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText nameEdit;
    private TextView staffText;
    private TextView timeText;
    private EditText contentEdit;
    private EditText remarkEdit;

    /**
     * Needs no extras, because the form always starts empty.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dailytask);

        initViews();
    }

    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        nameEdit = (EditText) findViewById(R.id.et_name);
        staffText = (TextView) findViewById(R.id.tv_zrr);
        timeText = (TextView) findViewById(R.id.tv_time);
        contentEdit = (EditText) findViewById(R.id.et_content);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        TextView tv_ensure = (TextView) findViewById(R.id.tv_ensure);

        iv_back.setOnClickListener(this);

        staffText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        tv_ensure.setOnClickListener(this);
    }

    /**
     * Any returned Intent is treated as a staff pick, whatever its request or result code; if the
     * "staff_id" extra is missing, the value falls back to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        String staffName = data.getStringExtra("staff_name");
        staffId = data.getIntExtra("staff_id", 0);
        staffText.setText(staffName);
    }

    /**
     * Stays 0 until a staff member is returned from StaffListActivity.
     */
    private int staffId;
    /**
     * Stays null until a date is picked; otherwise it holds year-month-day without zero padding.
     */
    private String date;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_zrr:
                startActivityForResult(new Intent(this, StaffListActivity.class), 0);
                break;
            case R.id.tv_time:
                // The picker opens on the current day taken from this Calendar.
                final Calendar ca = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so monthOfYear 0 becomes month 1; with
                        // dayOfMonth 3 the stored text is "<year>-1-3".
                        int month = monthOfYear + 1;
                        date = year + "-" + month + "-" + dayOfMonth;
                        timeText.setText(date);
                    }
                }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE)).show();
                break;
            case R.id.tv_ensure:
                String name = nameEdit.getText().toString();
                // Only the name is required; content and remark may be empty strings and are sent
                // as they are.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("名称不能为空");
                    return;
                }
                String content = contentEdit.getText().toString();

                String mark = remarkEdit.getText().toString();

                // Each request carries the user token, the current Unix time in seconds and a sign
                // that AccountPrefs.encodeLong derives from that same timestamp.
                String token = AccountPrefs.getUserToken();
                long ts = System.currentTimeMillis() / 1000L;
                String sign = AccountPrefs.encodeLong(ts);
                showLoadingMessage(getString(R.string.load_tips));
                // The request runs on an IO thread and the result is delivered on the main thread,
                // so handleSaveResponse and the error lambda can touch views safely.
                apiService.addTask(name, date, staffId, content, mark,
                        token, ts, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> handleSaveResponse(response), e -> {
                            hideLoading();
                            logError(e);
                            ToastUtil.showToast("提交失败");
                        });
                break;
        }
    }

    /**
     * Hides the loading message first so it never stays on screen; on failure the activity stays
     * open with the entered values, so the user can retry.
     */
    private void handleSaveResponse(BaseResponse response) {
        hideLoading();
        if(response.success()) {
            finish();
        } else {
            ToastUtil.showToast("提交失败");
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }
}
