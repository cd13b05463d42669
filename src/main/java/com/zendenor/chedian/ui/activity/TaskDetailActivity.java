/*
 * Shows one daily task passed in by start() and lets the user edit its name, assignee, reminder
 * date, content, remark and completion, then posts the changes. The assignee comes back from
 * StaffListActivity through onActivityResult, and the date comes from a DatePickerDialog. Both are
 * held in fields until the save button sends them with the edited text. The screen closes only
 * when the server reports success.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.DailyTaskObj;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.Calendar;

/**
 * @描述 任务详情
 */

public class TaskDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Passes the task as the "obj" extra, which onCreate reads back by the same key with
     * getSerializableExtra, so DailyTaskObj has to be Serializable.
     */
    public static void start(Context context, DailyTaskObj obj) {
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("obj", obj);
        context.startActivity(intent);
    }


    private EditText nameEdit;
    private TextView initiatorText;
    private TextView assigneeText;
    private TextView createTimeText;
    private TextView notifyTimeText;
    private EditText contentEdit;
    private EditText remarkEdit;

    private DailyTaskObj task;

    /**
     * Sent as the reminder date on save; it is preset from the task as yyyy-MM-dd and overwritten
     * by the picker.
     */
    private String notifyDate;
    /**
     * Id of the responsible staff member; it is preset from the task, replaced by a staff pick,
     * and 0 if neither supplied one.
     */
    private int assigneeId;
    private CheckBox completeBox;
    /**
     * Set from the checkbox at save time: 1 when checked, 0 otherwise.
     */
    private int completeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        Intent intent = getIntent();
        task = (DailyTaskObj) intent.getSerializableExtra("obj");
        initViews();
    }

    private void initViews() {
        ImageView backIcon = findViewById(R.id.iv_back);
        nameEdit = findViewById(R.id.et_name);
        initiatorText = findViewById(R.id.tv_fqr);
        assigneeText = findViewById(R.id.tv_zrr);
        createTimeText = findViewById(R.id.tv_creat_time);
        notifyTimeText = findViewById(R.id.tv_notify_time);
        contentEdit = findViewById(R.id.et_content);
        remarkEdit = findViewById(R.id.et_remark);
        TextView ensureText = findViewById(R.id.tv_ensure);
        RelativeLayout completeLayout = findViewById(R.id.rl_complete);
        completeBox = findViewById(R.id.cb_complete);

        // Without a task extra the fields stay blank, notifyDate stays null and assigneeId stays
        // 0.
        if (task != null) {
            // Because these are preset, saving without touching the picker or the staff list sends
            // the task's existing date and assignee.
            notifyDate = DateUtil.format(task.getN_time(), "yyyy-MM-dd");
            assigneeId = task.getDo_business_id();
            nameEdit.setText(task.getName());
            initiatorText.setText(task.getReal_name());
            assigneeText.setText(task.getDo_real_name());
            createTimeText.setText(DateUtil.format(task.getAddtime(), "yyyy-MM-dd"));
            notifyTimeText.setText(DateUtil.format(task.getN_time(), "yyyy-MM-dd"));
            contentEdit.setText(task.getN_content());
            remarkEdit.setText(task.getRemark());
        }

        backIcon.setOnClickListener(this);
        assigneeText.setOnClickListener(this);
        notifyTimeText.setOnClickListener(this);
        ensureText.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are not checked; any returned data is read as a staff pick,
        // and a missing id extra yields 0.
        if (data == null) {
            return;
        }
        String name = data.getStringExtra("staff_name");
        assigneeId = data.getIntExtra("staff_id", 0);
        assigneeText.setText(name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_zrr:
                Intent intent = new Intent(this, StaffListActivity.class);
                // Uses request code 0; the pick arrives in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_notify_time:
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1. Values are not
                        // zero-padded, so month index 2 and day 7 become "-3-7" after the year,
                        // unlike the padded yyyy-MM-dd preset.
                        notifyDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                        notifyTimeText.setText(notifyDate);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar
                        .DAY_OF_MONTH)).show();
                break;
            case R.id.tv_ensure:
                String name = nameEdit.getText().toString();
                // An empty name stops the save with a toast; the other fields may be empty.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("名称不能为空");
                    return;
                }
                String content = contentEdit.getText().toString();
                String remark = remarkEdit.getText().toString();
                String token = AccountPrefs.getUserToken();

                if (completeBox.isChecked()) {
                    completeFlag = 1;
                } else {
                    completeFlag = 0;
                }

                long timestamp = System.currentTimeMillis() / 1000;
                String encode = AccountPrefs.encodeLong(timestamp);

                apiService.updateTask(task.getId(), name, notifyDate, assigneeId, content, remark,
                        completeFlag, token, timestamp, encode)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> onSaveResponse(response), e -> logError(e));
                break;
            case R.id.rl_complete:
                // Tapping anywhere on the completion row flips the checkbox.
                completeBox.setChecked(!completeBox.isChecked());
                break;
        }
    }

    /**
     * Only success closes the screen; on failure it stays open with the edits in place and shows
     * no message.
     */
    private void onSaveResponse(BaseResponse response) {
        if (response.success()) {
            finish();
        }
    }

    /**
     * Network errors are only printed, and the screen stays open.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }
}
