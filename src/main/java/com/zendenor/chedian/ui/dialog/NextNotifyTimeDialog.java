/*
 * Offers a choice of next reminder times in an untitled dialog: three rows with caller-supplied
 * labels, a fourth row, and a link for picking some other time. The caller stores labels and click
 * handlers through setters before the view exists. onCreateView applies them once, setting only
 * non-empty labels and binding only non-null handlers. The caller's handlers act on every choice,
 * since this class adds no dismissal of its own.
 */
package com.zendenor.chedian.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;

public class NextNotifyTimeDialog extends DialogFragment {

    /**
     * Handlers for rows select1 to select4; a null one leaves its row without a click handler.
     */
    private View.OnClickListener time1Listener;
    private View.OnClickListener time2Listener;
    private View.OnClickListener time3Listener;
    private View.OnClickListener time4Listener;
    /**
     * Bound to the other-time text view rather than to a row layout.
     */
    private View.OnClickListener otherTimeListener;
    private TextView otherTimeView;

    /**
     * Labels for tv_time1 to tv_time3; the fourth row has no label setter, so it keeps its layout
     * text.
     */
    private String time1Text;
    private String time2Text;
    private String time3Text;

    public static NextNotifyTimeDialog newInstance() {
        return new NextNotifyTimeDialog();
    }

    public NextNotifyTimeDialog setOtherTimeClickListener(View.OnClickListener l) {
        if (l != null)
            this.otherTimeListener = l;
        return this;
    }

    /**
     * Empty or null input is ignored, which keeps any earlier label. Unlike the listener setters
     * it returns nothing, so it cannot be chained.
     */
    public void setTime1Text(String text) {
        if (!TextUtils.isEmpty(text)) {
            time1Text = text;
        }
    }

    /**
     * Null is ignored, so an earlier handler is kept; returns this for chaining.
     */
    public NextNotifyTimeDialog setTime1ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time1Listener = l;
        return this;
    }

    public void setTime2Text(String text) {
        if (!TextUtils.isEmpty(text)) {
            time2Text = text;
        }
    }

    public NextNotifyTimeDialog setTime2ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time2Listener = l;
        return this;
    }

    public void setTime3Text(String text) {
        if (!TextUtils.isEmpty(text)) {
            time3Text = text;
        }
    }

    public NextNotifyTimeDialog setTime3ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time3Listener = l;
        return this;
    }

    public NextNotifyTimeDialog setTime4ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time4Listener = l;
        return this;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, to drop the title bar; theme 0 keeps the
        // default.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_next_notify_time, container, false);
        otherTimeView = (TextView) view.findViewById(R.id.tv_select_other_time);
        LinearLayout select1Layout = (LinearLayout) view.findViewById(R.id.select1);
        LinearLayout select2Layout = (LinearLayout) view.findViewById(R.id.select2);
        LinearLayout select3Layout = (LinearLayout) view.findViewById(R.id.select3);
        LinearLayout select4Layout = (LinearLayout) view.findViewById(R.id.select4);

        TextView tv_time1 = (TextView) view.findViewById(R.id.tv_time1);
        TextView tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
        TextView tv_time3 = (TextView) view.findViewById(R.id.tv_time3);

         // Each label is applied only when set, so an unset row shows the text from the layout.
         if (!TextUtils.isEmpty(time1Text)) {
             tv_time1.setText(time1Text);
        }

        if (!TextUtils.isEmpty(time2Text)) {
            tv_time2.setText(time2Text);
        }

        if (!TextUtils.isEmpty(time3Text)) {
            tv_time3.setText(time3Text);
        }

        // This is the only place handlers are bound, so handlers set after this point are not
        // applied.
        if (otherTimeListener != null) {
            otherTimeView.setOnClickListener(otherTimeListener);
        }

        if (time1Listener != null) {
            select1Layout.setOnClickListener(time1Listener);
        }

        if (time2Listener != null) {
            select2Layout.setOnClickListener(time2Listener);
        }

        if (time3Listener != null) {
            select3Layout.setOnClickListener(time3Listener);
        }

        if (time4Listener != null) {
            select4Layout.setOnClickListener(time4Listener);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
