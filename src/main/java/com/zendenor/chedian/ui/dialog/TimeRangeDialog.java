/*
 * Lets the user choose a start date and an end date in a title-less dialog. onCreateView fills the
 * two text views from startTime and endTime and routes their clicks to onClick. onClick opens a
 * platform DatePickerDialog and writes the result back into the tapped view as text. getStartTime
 * and getEndTime read those views, so they return the picked text rather than the values passed to
 * the setters. The two dates are not compared or validated here.
 */
package com.zendenor.chedian.ui.dialog;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zendenor.chedian.R;

import java.util.Calendar;

public class TimeRangeDialog extends DialogFragment implements View.OnClickListener {
    private TextView startView, endView, ensureView;
    String startTime, endTime;
    private View.OnClickListener ensureListener;

    public static TimeRangeDialog newInstance(){
        return new TimeRangeDialog();
    }

    /**
     * Stores the value even when it is null. The listener is attached to the ensure view only in
     * onCreateView, so it must be set beforehand.
     */
    public void setEnsureListener(View.OnClickListener ensureListener) {
        this.ensureListener = ensureListener;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Reads the view, so it needs onCreateView to have run, and it reflects any date picked since.
     */
    public String getStartTime() {
        return startView.getText().toString();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog dialog;
        switch (v.getId()){
            case R.id.tv_start_time:
                // Each picker opens on the current date, not on the date already shown in the
                // view.
                Calendar startCalendar = Calendar.getInstance();
                dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, hence month+1. No zero padding is added,
                        // so month index 2 and day 5 end the text in -3-5.
                        startView.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.tv_end_time:
                Calendar endCalendar = Calendar.getInstance();
                dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        endView.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            // Any other id returns early, which also keeps dialog from being used unassigned.
            default:return;
        }
        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_time, container, false);
        startView = (TextView) view.findViewById(R.id.tv_start_time);
        endView = (TextView) view.findViewById(R.id.tv_end_time);
        ensureView = (TextView) view.findViewById(R.id.tv_ensure);
        // These set the initial text only; later setter calls do not update a view that is already
        // shown.
        startView.setText(startTime);
        endView.setText(endTime);
        if(ensureListener != null){
            ensureView.setOnClickListener(ensureListener);
        }
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();

        //背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

}
