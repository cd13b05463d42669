/*
 * Collects three dates and a free-text note for the car whose id comes in the launching intent,
 * sends them with addInsurance, and closes when the server reports success. Each date starts from
 * a DateUtil value, is kept both in a String field and in its TextView, and can be changed through
 * a DatePickerDialog. Picking the start date also resets the end date to one year later. The
 * confirm click builds a token, a timestamp in seconds and its signature, subscribes through
 * ioToMainThread and shows the server message or the error as a toast.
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
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.Calendar;

public class AddBxActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Read from the "car_id" extra; it is 0 when the extra is absent.
     */
    private int carId;
    private String carNum;
    private EditText contentInput;
    private TextView buyTimeView;
    private TextView startTimeView;
    private TextView overTimeView;
    /**
     * The three date strings are sent to addInsurance exactly as they are held here, whether they
     * come from DateUtil or from a picker.
     */
    private String buyDate;
    private String startDate;
    private String overDate;

    public static void start(Context context, int carId, String carNum) {
        Intent intent = new Intent(context, AddBxActivity.class);
        intent.putExtra("car_id", carId);
        intent.putExtra("car_num", carNum);
        context.startActivity(intent);
    }

    /**
     * The server message is shown whatever the outcome; the screen closes only when success() is
     * true, so a failed save keeps the entries for another try.
     */
    private void handleResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void initViews() {
        final ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        contentInput = (EditText) findViewById(R.id.et_content);
        buyTimeView = (TextView) findViewById(R.id.tv_buy_time);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        overTimeView = (TextView) findViewById(R.id.tv_over_time);
        final TextView tv_ensure = (TextView) findViewById(R.id.tv_ensure);

        tv_ensure.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        buyTimeView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        overTimeView.setOnClickListener(this);

        buyDate = DateUtil.getCurrentDate();
        startDate = DateUtil.getCurrentDate();
        overDate = DateUtil.getDateAfterOneYear();
        buyTimeView.setText(buyDate);
        startTimeView.setText(startDate);
        overTimeView.setText(overDate);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the back and confirm cases, so only the three date cases reach show()
        // below.
        DatePickerDialog datePickerDialog = null;

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_buy_time:
                // Each dialog opens on the current date, not on the date already shown in the
                // field.
                final Calendar calendar1 = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(AddBxActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1: picking the fourth month
                        // gives monthOfYear 3 and "-4-" in the string. Month and day are not
                        // zero-padded.
                        buyDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        buyTimeView.setText(buyDate);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH),
                        calendar1.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.tv_start_time:
                final Calendar calendar2 = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(AddBxActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        startTimeView.setText(startDate);
                        //自动加一年
                        final Calendar over = Calendar.getInstance();
                        over.set(year, monthOfYear, dayOfMonth);
                        over.add(Calendar.YEAR, 1);
                        overDate = over.get(Calendar.YEAR) + "-" + (over.get(Calendar.MONTH) + 1)
                                + "-" + over.get(Calendar.DAY_OF_MONTH);
                        overTimeView.setText(overDate);
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH),
                        calendar2.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.tv_over_time:
                final Calendar calendar3 = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(AddBxActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Changes only overDate; the start date is left as it is.
                        overDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        overTimeView.setText(overDate);
                    }
                }, calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH),
                        calendar3.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.tv_ensure:
                // An empty note is sent as an empty string.
                String content = contentInput.getText().toString();
                String token = AccountPrefs.getUserToken();
                // Seconds since the epoch. The same value is sent and signed with encodeLong, so
                // both must come from this one reading.
                long timeStamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(timeStamp);
                // Captured for the lambdas, which run on the main thread through ioToMainThread.
                AddBxActivity context = this;

                apiService
                        .addInsurance(carId, buyDate, startDate,
                                overDate, content, token, timeStamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> context.handleResponse(response),
                                error -> {
                                    logError(error);
                                    ToastUtil.showToast(error.toString());
                                });
                // Returns so that the confirm path skips the dialog step below.
                return;

        }
        if (datePickerDialog != null) {
            datePickerDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bx);
        //设置属性
        Intent intent = getIntent();
        carId = intent.getIntExtra("car_id", 0);
        carNum = intent.getStringExtra("car_num");
        // initViews runs after setContentView because it finds its views in activity_add_bx, and
        // it fills the date fields with their defaults.
        initViews();
    }
}
