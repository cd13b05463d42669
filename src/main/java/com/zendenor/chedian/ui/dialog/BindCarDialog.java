/*
 * Collects a car's details in a title-less dialog fragment. The caller configures it through
 * chained setters before showing it, onCreateView copies that state into the inflated views, and
 * the caller's confirm listener reads the results back through the getters. The insurance and
 * inspection dates start at the current date. Each is replaced by whatever is picked in a date
 * picker opened from its text view. The getters depend on the view having been created, and
 * setters called after onCreateView only update fields, never the views.
 */
package com.zendenor.chedian.ui.dialog;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.Calendar;

public class BindCarDialog extends DialogFragment {

    private TextView carNumberView, carTypeView;

    private TextView ensureButton;

    /**
     * Shown in the car number view only when non-empty; otherwise the layout's own text stays.
     */
    private String carNumber;

    private View.OnClickListener confirmListener;

    private TextView insuranceView, inspectionView;

    /**
     * Formatted date strings are kept in fields so the getters can return them without reading the
     * views.
     */
    String insuranceDate, inspectionDate;

    LinearLayout mainLayout;

    public BindCarDialog() {
    }

    public static BindCarDialog newInstance() {

        return new BindCarDialog();
    }

    /**
     * Null is ignored, so an earlier listener stays. The listener is wired to the confirm button
     * only in onCreateView, so it must be set before the dialog is shown.
     */
    public BindCarDialog setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmListener != null) {
            this.confirmListener = confirmListener;
        }
        return this;
    }

    /**
     * Null or empty numbers are ignored and the previous value is kept.
     */
    public BindCarDialog setCarNumber(String carNumber) {
        if (carNumber != null && carNumber.length() > 0) {
            this.carNumber = carNumber;
        }
        return this;
    }

    public String getInsuranceDate() {
        return insuranceDate;
    }

    public String getInspectionDate() {
        return inspectionDate;
    }

    /**
     * Reads the view directly, so calling it before onCreateView has run throws
     * NullPointerException.
     */
    public String getCarType() {
        return carTypeView.getText().toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_bind_car, container, false);

        carNumberView = (TextView) root.findViewById(R.id.tv_car_number);
        carTypeView = (TextView) root.findViewById(R.id.tv_car_type);
        ensureButton = (TextView) root.findViewById(R.id.tv_ensure);
        insuranceView = (TextView) root.findViewById(R.id.tv_bx_time);
        inspectionView = (TextView) root.findViewById(R.id.tv_nj_time);
        mainLayout = (LinearLayout) root.findViewById(R.id.dialog_main);

        // Both dates default to today, so the getters return a value even if the user never opens
        // a picker.
        insuranceDate = DateUtil.getCurrentDate();
        inspectionDate = DateUtil.getCurrentDate();

        insuranceView.setText(insuranceDate);
        inspectionView.setText(inspectionDate);

        if (!TextUtils.isEmpty(carNumber)) {
            carNumberView.setText(carNumber);
        }

        if (confirmListener != null) {
            ensureButton.setOnClickListener(confirmListener);
        }

        insuranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens at today, not at the date chosen earlier.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, hence the +1. Parts are not
                        // zero-padded, so year Y with month index 2 and day 5 becomes "Y-3-5".
                        insuranceDate = year + "-" + (month + 1) + "-" + day;
                        insuranceView.setText(insuranceDate);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        inspectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        inspectionDate = year + "-" + (month + 1) + "-" + day;
                        inspectionView.setText(inspectionDate);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the window's default background so only the inflated layout's own drawing is
        // visible; this runs in onStart because the dialog window exists by then.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


}
