/*
 * Shows the form for editing a vehicle's insurance record: a free-text field, three date fields
 * for purchase, start and end, and a delete icon. onCreate reads the car number from the intent,
 * then initViews relabels the shared add-insurance layout for editing and sends every click to
 * onClick. Each date field opens a picker set to today; the chosen date is kept both in a string
 * field and in that field's TextView. The delete icon opens a confirmation dialog.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.StandardDialog;

import java.util.Calendar;

public class EditBxActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText contentEdit;
    private TextView buyTimeView;
    private TextView startTimeView;
    private TextView overTimeView;

    /**
     * These three hold the chosen dates as year-month-day strings and stay null until the user
     * picks a date.
     */
    private String buyTime;
    private String startTime;
    private String overTime;

    /**
     * Read from the "car_num" extra; it is null when the intent does not carry it.
     */
    private String carNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with adding a record; initViews changes the title and button text
        // and makes the delete icon visible.
        setContentView(R.layout.activity_add_bx);
        carNum = getIntent().getStringExtra("car_num");
        initViews();
    }

    private void initViews(){
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        ImageView deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setVisibility(View.VISIBLE);

        contentEdit = (EditText) findViewById(R.id.et_content);
        buyTimeView = (TextView) findViewById(R.id.tv_buy_time);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        overTimeView = (TextView) findViewById(R.id.tv_over_time);
        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);

        titleView.setText("修改车辆保险记录");
        ensureView.setText("确认修改");

        ensureView.setOnClickListener(this);
        backView.setOnClickListener(this);
        buyTimeView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        overTimeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_buy_time:
                DatePickerDialog buyPicker;
                // Calendar.getInstance gives the current date in the default time zone, so the
                // picker opens on today each time, not on the date picked before.
                Calendar c = Calendar.getInstance();
                buyPicker = new DatePickerDialog(EditBxActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months start at zero, hence the +1. No part is zero-padded,
                        // so month index 0 with day 5 ends in "-1-5".
                        buyTime = year + "-" + (month + 1) + "-" + day;
                        buyTimeView.setText(buyTime);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                buyPicker.show();
                break;

            case R.id.tv_start_time:
                DatePickerDialog startPicker;
                Calendar c1 = Calendar.getInstance();
                startPicker = new DatePickerDialog(EditBxActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        startTime = year + "-" + (month + 1) + "-" + day;
                        startTimeView.setText(startTime);
                    }
                }, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
                startPicker.show();
                break;

            case R.id.tv_over_time:
                DatePickerDialog overPicker;
                Calendar c2 = Calendar.getInstance();
                overPicker = new DatePickerDialog(EditBxActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        overTime = year + "-" + (month + 1) + "-" + day;
                        overTimeView.setText(overTime);
                    }
                }, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));
                overPicker.show();
                break;

            case R.id.iv_delete:
                // A new dialog is built on each tap; it is final so the button listeners can
                // dismiss that same instance.
                final StandardDialog standardDialog = StandardDialog.newInstance();
                standardDialog.setTitle("确认删除？");
                standardDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        standardDialog.dismiss();
                    }
                });
                standardDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        standardDialog.dismiss();
                    }
                });
                // The dialog is shown through the support fragment manager with an empty tag.
                standardDialog.show(getSupportFragmentManager(), "");
                break;

        }
    }
}
