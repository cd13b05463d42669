/*
 * Records a single vehicle inspection for the car passed in by start, then submits it. start puts
 * the car id, plate and brand into the Intent, onCreate reads them back, and initViews binds the
 * form widgets and shows them. A submit tap calls collectFormData, which copies the checked radio
 * buttons, the two text fields and the checkbox into plain fields and lists. onClick then passes
 * those fields to apiService.submitCheck, and the reply goes to handleResponse or logError.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener, so onClick tells the back, history and submit views apart by
 * view id.
 */
public class CarCheckActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText mileageEdit;
    /**
     * Only one of these four per-tire panels is visible at a time; the rg_tire selector in
     * initViews switches between them.
     */
    private LinearLayout tire1Layout, tire2Layout, tire3Layout, tire4Layout;
    /**
     * Index n of each of these tire groups feeds slot n-1 of the matching level list in
     * collectFormData.
     */
    private RadioGroup tire1AbradeGroup, tire2AbradeGroup, tire3AbradeGroup, tire4AbradeGroup;
    private RadioGroup tire1PressureGroup, tire2PressureGroup, tire3PressureGroup, tire4PressureGroup;
    private RadioGroup tire1DamageGroup, tire2DamageGroup, tire3DamageGroup, tire4DamageGroup;
    private RadioGroup brakeFluidGroup;//刹车油
    /**
     * Read into brakeLevels in the order front-left (zq), front-right (yq), rear-right (yh),
     * rear-left (zh), which is not the declaration order here.
     */
    private RadioGroup brakeFrontLeftGroup, brakeFrontRightGroup, brakeRearRightGroup, brakeRearLeftGroup;
    private RadioGroup airFilterStateGroup;
    private RadioGroup oilStateGroup;
    private RadioGroup wiperGroup;
    private RadioGroup glassWaterGroup;
    private RadioGroup batteryGroup;
    private EditText summaryEdit;
    private CheckBox remarkCheckBox;
    /**
     * The extra keys must match those read in onCreate; a missing car_id is read back as 0 there.
     */
    public static void start(Context context, int id, String carNum, String brand) {
        Intent intent = new Intent(context, CarCheckActivity.class);
        intent.putExtra("car_id", id);
        intent.putExtra("car_num", carNum);
        intent.putExtra("brand", brand);
        context.startActivity(intent);
    }

    private String mileageText;
    /**
     * Sent as-is, so slot i of every per-tire list below describes tire position i+1.
     */
    List<Integer> tirePositions = Arrays.asList(1, 2, 3, 4);
    /**
     * Arrays.asList gives fixed-size lists: set() in collectFormData works, but add or remove
     * would throw UnsupportedOperationException. Each slot starts at level 1 and keeps its last
     * value when no button in its group is checked.
     */
    List<Integer> tireWearLevels = Arrays.asList(1, 1, 1, 1);
    List<Integer> tirePressureLevels = Arrays.asList(1, 1, 1, 1);
    List<Integer> tireDamageLevels = Arrays.asList(1, 1, 1, 1);
    List<Integer> brakeLevels = Arrays.asList(1, 1, 1, 1);

    /**
     * Unlike the lists, these ints start at 0, so a group with nothing checked on the first submit
     * sends 0 rather than 1.
     */
    int brakeFluidState;
    int airFilterState;
    int oilState;
    int wiperState;
    int glassWaterState;
    int batteryState;
    String summary;
    /**
     * Set to 1 when the checkbox is ticked and 0 otherwise, recomputed on each collectFormData
     * call.
     */
    int remark;
    /**
     * Needs the layout from setContentView and the carNum and brand fields, so onCreate calls it
     * only after both are set.
     */
    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TextView history = (TextView) findViewById(R.id.tv_history);
        TextView submit = (TextView) findViewById(R.id.tv_submit);
        TextView tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        TextView tv_brand = (TextView) findViewById(R.id.tv_brand);
        mileageEdit = (EditText) findViewById(R.id.et_mile);

        tire1Layout = (LinearLayout) findViewById(R.id.ll_tire1);
        tire2Layout = (LinearLayout) findViewById(R.id.ll_tire2);
        tire3Layout = (LinearLayout) findViewById(R.id.ll_tire3);
        tire4Layout = (LinearLayout) findViewById(R.id.ll_tire4);

        RadioGroup tireGroup = (RadioGroup) findViewById(R.id.rg_tire);
        tire1AbradeGroup = (RadioGroup) findViewById(R.id.rg_tire1_abrade);
        tire2AbradeGroup = (RadioGroup) findViewById(R.id.rg_tire2_abrade);
        tire3AbradeGroup = (RadioGroup) findViewById(R.id.rg_tire3_abrade);
        tire4AbradeGroup = (RadioGroup) findViewById(R.id.rg_tire4_abrade);

        tire1PressureGroup = (RadioGroup) findViewById(R.id.rg_tire1_pressure);
        tire2PressureGroup = (RadioGroup) findViewById(R.id.rg_tire2_pressure);
        tire3PressureGroup = (RadioGroup) findViewById(R.id.rg_tire3_pressure);
        tire4PressureGroup = (RadioGroup) findViewById(R.id.rg_tire4_pressure);

        tire1DamageGroup = (RadioGroup) findViewById(R.id.rg_tire1_damage);
        tire2DamageGroup = (RadioGroup) findViewById(R.id.rg_tire2_damage);
        tire3DamageGroup = (RadioGroup) findViewById(R.id.rg_tire3_damage);
        tire4DamageGroup = (RadioGroup) findViewById(R.id.rg_tire4_damage);

        brakeFluidGroup = (RadioGroup) findViewById(R.id.rg_brake_fluid);
        brakeFrontLeftGroup = (RadioGroup) findViewById(R.id.rg_brake_zq);
        brakeFrontRightGroup = (RadioGroup) findViewById(R.id.rg_brake_yq);
        brakeRearLeftGroup = (RadioGroup) findViewById(R.id.rg_brake_zh);
        brakeRearRightGroup = (RadioGroup) findViewById(R.id.rg_brake_yh);
        airFilterStateGroup = (RadioGroup) findViewById(R.id.rg_air_filter_state);

        oilStateGroup = (RadioGroup) findViewById(R.id.rg_oil_state);
        wiperGroup = (RadioGroup) findViewById(R.id.rg_wiper);

        glassWaterGroup = (RadioGroup) findViewById(R.id.rg_glass_water);
        batteryGroup = (RadioGroup) findViewById(R.id.rg_battery);

        summaryEdit = (EditText) findViewById(R.id.et_summary);

        remarkCheckBox = (CheckBox) findViewById(R.id.cb_remark);
        TextView tv_photo = (TextView) findViewById(R.id.tv_photo);
        // Uses INVISIBLE rather than GONE, so the photo label keeps its space in the layout while
        // hidden.
        tv_photo.setVisibility(View.INVISIBLE);

        // carNum and brand come from the Intent extras, so a missing extra reaches setText as
        // null.
        tv_car_num.setText(carNum);
        tv_brand.setText(brand);
        history.setVisibility(View.GONE);
        //移动光标到文字末尾
        mileageEdit.setSelection(mileageEdit.getText().toString().length());

        // All three views share this activity as listener; onClick routes them by id.
        back.setOnClickListener(this);
        history.setOnClickListener(this);
        submit.setOnClickListener(this);

        // Shows the panel of the chosen tire and hides the other three. Hidden panels keep their
        // checked buttons, so collectFormData still reads all four tires whatever is on screen.
        tireGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tire1:
                        tire1Layout.setVisibility(View.VISIBLE);
                        tire2Layout.setVisibility(View.GONE);
                        tire3Layout.setVisibility(View.GONE);
                        tire4Layout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_tire2:
                        tire1Layout.setVisibility(View.GONE);
                        tire2Layout.setVisibility(View.VISIBLE);
                        tire3Layout.setVisibility(View.GONE);
                        tire4Layout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_tire3:
                        tire1Layout.setVisibility(View.GONE);
                        tire2Layout.setVisibility(View.GONE);
                        tire3Layout.setVisibility(View.VISIBLE);
                        tire4Layout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_tire4:
                        tire1Layout.setVisibility(View.GONE);
                        tire2Layout.setVisibility(View.GONE);
                        tire3Layout.setVisibility(View.GONE);
                        tire4Layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        tire1AbradeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tire1_abrade1:
                        break;
                    case R.id.rb_tire1_abrade2:
                        break;
                    case R.id.rb_tire1_abrade3:
                        break;
                }
            }
        });

    }

    /**
     * Must run before each submit so the request reflects the current UI. Each switch maps the
     * checked button of a group to a numeric level; getCheckedRadioButtonId returns -1 when
     * nothing is checked, no case matches, and the earlier value stays.
     */
    private void collectFormData() {
        mileageText = mileageEdit.getText().toString();
        // Wear uses three levels. For example, checking rb_tire3_abrade2 sets tireWearLevels index
        // 2 to 2, giving [1, 1, 2, 1] if the rest are untouched.
        switch (tire1AbradeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire1_abrade1:
                tireWearLevels.set(0, 1);
                break;
            case R.id.rb_tire1_abrade2:
                tireWearLevels.set(0, 2);
                break;
            case R.id.rb_tire1_abrade3:
                tireWearLevels.set(0, 3);
                break;
        }
        switch (tire2AbradeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire2_abrade1:
                tireWearLevels.set(1, 1);
                break;
            case R.id.rb_tire2_abrade2:
                tireWearLevels.set(1, 2);
                break;
            case R.id.rb_tire2_abrade3:
                tireWearLevels.set(1, 3);
                break;
        }
        switch (tire3AbradeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire3_abrade1:
                tireWearLevels.set(2, 1);
                break;
            case R.id.rb_tire3_abrade2:
                tireWearLevels.set(2, 2);
                break;
            case R.id.rb_tire3_abrade3:
                tireWearLevels.set(2, 3);
                break;
        }
        switch (tire4AbradeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire4_abrade1:
                tireWearLevels.set(3, 1);
                break;
            case R.id.rb_tire4_abrade2:
                tireWearLevels.set(3, 2);
                break;
            case R.id.rb_tire4_abrade3:
                tireWearLevels.set(3, 3);
                break;
        }
        // Pressure also uses three levels, stored by the same tire-to-index rule as wear.
        switch (tire1PressureGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire1_pressure1:
                tirePressureLevels.set(0, 1);
                break;
            case R.id.rb_tire1_pressure2:
                tirePressureLevels.set(0, 2);
                break;
            case R.id.rb_tire1_pressure3:
                tirePressureLevels.set(0, 3);
                break;
        }
        switch (tire2PressureGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire2_pressure1:
                tirePressureLevels.set(1, 1);
                break;
            case R.id.rb_tire2_pressure2:
                tirePressureLevels.set(1, 2);
                break;
            case R.id.rb_tire2_pressure3:
                tirePressureLevels.set(1, 3);
                break;
        }
        switch (tire3PressureGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire3_pressure1:
                tirePressureLevels.set(2, 1);
                break;
            case R.id.rb_tire3_pressure2:
                tirePressureLevels.set(2, 2);
                break;
            case R.id.rb_tire3_pressure3:
                tirePressureLevels.set(2, 3);
                break;
        }
        switch (tire4PressureGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire4_pressure1:
                tirePressureLevels.set(3, 1);
                break;
            case R.id.rb_tire4_pressure2:
                tirePressureLevels.set(3, 2);
                break;
            case R.id.rb_tire4_pressure3:
                tirePressureLevels.set(3, 3);
                break;
        }
        // Damage has only two buttons per tire, so its levels are 1 or 2.
        switch (tire1DamageGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire1_damage1:
                tireDamageLevels.set(0, 1);
                break;
            case R.id.rb_tire1_damage2:
                tireDamageLevels.set(0, 2);
                break;
        }
        switch (tire2DamageGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire2_damage1:
                tireDamageLevels.set(1, 1);
                break;
            case R.id.rb_tire2_damage2:
                tireDamageLevels.set(1, 2);
                break;
        }
        switch (tire3DamageGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire3_damage1:
                tireDamageLevels.set(2, 1);
                break;
            case R.id.rb_tire3_damage2:
                tireDamageLevels.set(2, 2);
                break;
        }
        switch (tire4DamageGroup.getCheckedRadioButtonId()) {
            case R.id.rb_tire4_damage1:
                tireDamageLevels.set(3, 1);
                break;
            case R.id.rb_tire4_damage2:
                tireDamageLevels.set(3, 2);
                break;
        }
        // Each brake group has two buttons, giving levels 1 or 2.
        switch (brakeFrontLeftGroup.getCheckedRadioButtonId()) {
            case R.id.rb_brake_zq1:
                brakeLevels.set(0, 1);
                break;
            case R.id.rb_brake_zq2:
                brakeLevels.set(0, 2);
                break;
        }

        switch (brakeFrontRightGroup.getCheckedRadioButtonId()) {
            case R.id.rb_brake_yq1:
                brakeLevels.set(1, 1);
                break;
            case R.id.rb_brake_yq2:
                brakeLevels.set(1, 2);
                break;
        }

        // The rear-right wheel fills index 2 and the rear-left wheel fills index 3.
        switch (brakeRearRightGroup.getCheckedRadioButtonId()) {
            case R.id.rb_brake_yh1:
                brakeLevels.set(2, 1);
                break;
            case R.id.rb_brake_yh2:
                brakeLevels.set(2, 2);
                break;
        }
        switch (brakeRearLeftGroup.getCheckedRadioButtonId()) {
            case R.id.rb_brake_zh1:
                brakeLevels.set(3, 1);
                break;
            case R.id.rb_brake_zh2:
                brakeLevels.set(3, 2);
                break;
        }
        // Single-value items are written to int fields rather than lists; each takes 1 or 2 when a
        // button is checked.
        switch (brakeFluidGroup.getCheckedRadioButtonId()) {
            case R.id.rb_brake_fluid1:
                brakeFluidState = 1;
                break;
            case R.id.rb_brake_fluid2:
                brakeFluidState = 2;
                break;
        }
        switch (airFilterStateGroup.getCheckedRadioButtonId()) {
            case R.id.rb_air_filter_state1:
                airFilterState = 1;
                break;
            case R.id.rb_air_filter_state2:
                airFilterState = 2;
                break;
        }
        switch (oilStateGroup.getCheckedRadioButtonId()) {
            case R.id.rb_oil_state1:
                oilState = 1;
                break;
            case R.id.rb_oil_state2:
                oilState = 2;
                break;
        }
        switch (wiperGroup.getCheckedRadioButtonId()) {
            case R.id.rb_wiper1:
                wiperState = 1;
                break;
            case R.id.rb_wiper2:
                wiperState = 2;
                break;
        }
        switch (glassWaterGroup.getCheckedRadioButtonId()) {
            case R.id.rb_glass_water1:
                glassWaterState = 1;
                break;
            case R.id.rb_glass_water2:
                glassWaterState = 2;
                break;
        }
        switch (batteryGroup.getCheckedRadioButtonId()) {
            case R.id.rb_battery1:
                batteryState = 1;
                break;
            case R.id.rb_battery2:
                batteryState = 2;
                break;
        }

        // The summary and the mileage are sent as raw text, unparsed and unchecked.
        summary = summaryEdit.getText().toString();
        if (remarkCheckBox.isChecked()) {
            remark = 1;
        } else {
            remark = 0;
        }

    }

    /**
     * Filled in onCreate from the Intent extras written by start.
     */
    private String carNum;
    private String brand;
    /**
     * Identifies the car in the submitCheck request; it stays 0 when the Intent lacks car_id.
     */
    private int carId;

    @Override
    public void onClick(View v) {
        // The tv_history case does nothing, and initViews hides that view anyway.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_history:
                break;
            case R.id.tv_submit:
                // Refreshes every field and list from the widgets so the request does not carry
                // stale selections.
                collectFormData();
                String token = AccountPrefs.getUserToken();
                // Epoch time in seconds, sent both as itself and as the input to
                // AccountPrefs.encodeLong for the deviceId argument.
                long time = System.currentTimeMillis() / 1000;
                String deviceId = AccountPrefs.encodeLong(time);
                // Holds the activity so the success lambda can call its private handleResponse.
                final CarCheckActivity activity = this;
                // Argument order must match the submitCheck signature. A reply goes to
                // handleResponse, a thrown error to logError, and the stream is composed through
                // SchedulerTransformers.ioToMainThread first. Each tap starts a new request.
                apiService.submitCheck(carId, mileageText, tirePositions,
                        tireWearLevels, tirePressureLevels, tireDamageLevels,
                        brakeFluidState, brakeLevels, airFilterState,
                        oilState, wiperState, glassWaterState, batteryState,
                        summary, token, time, deviceId).compose(
                        SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> activity.handleResponse(response),
                                e -> logError(e));
                break;
        }
    }

    /**
     * Shows the server message in every case but closes the screen only when response.success() is
     * true. Otherwise the form stays open with its entries kept for another try.
     */
    private void handleResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    /**
     * Failures are printed and a short message is shown; the form stays open.
     */
    private static void logError(Throwable e) {
        // Only the stack trace is written out; nothing about the request is logged with it.
        e.printStackTrace();
        ToastUtil.showToast("提交失败，请重试");
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and the extras must
     * be read before initViews writes them into the header views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_check);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which would then be the id that submitCheck
        // sends.
        carId = intent.getIntExtra("car_id", 0);
        carNum = intent.getStringExtra("car_num");
        brand = intent.getStringExtra("brand");

        initViews();
    }
}
