/*
 * Shows an untitled dialog with six clickable rows and an option link, and leaves what each row
 * does to the caller. The caller creates it with newInstance, attaches handlers through the
 * chainable setters, then shows it. onCreateView reads the stored handlers once and binds each to
 * its row, so handlers set after the view exists are not applied. The option link always closes
 * the dialog, and onStart clears the window background.
 */
package com.zendenor.chedian.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;

public class ColorSelectDialog extends DialogFragment {

    /**
     * Handler for the row with id color1; it stays null until a non-null listener is set, and the
     * row then gets no click handler. The same holds for the five fields below with rows color2 to
     * color6.
     */
    private View.OnClickListener time1Listener;
    private View.OnClickListener time2Listener;
    private View.OnClickListener time3Listener;
    private View.OnClickListener time4Listener;
    private View.OnClickListener time5Listener;
    private View.OnClickListener time6Listener;
    private TextView otherTimeView;


    public static ColorSelectDialog newInstance() {
        return new ColorSelectDialog();
    }


    /**
     * Ignores null, so passing null keeps any earlier handler rather than clearing it; returns
     * this so the six setters can be chained.
     */
    public ColorSelectDialog setColor1ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time1Listener = l;
        return this;
    }

    public ColorSelectDialog setColor2ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time2Listener = l;
        return this;
    }

    public ColorSelectDialog setColor3ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time3Listener = l;
        return this;
    }

    public ColorSelectDialog setColor4ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time4Listener = l;
        return this;
    }

    public ColorSelectDialog setColor5ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time5Listener = l;
        return this;
    }

    public ColorSelectDialog setColor6ClickListener(View.OnClickListener l) {
        if (l != null)
            this.time6Listener = l;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is in place before the dialog is built; theme 0 keeps
        // the default theme for this style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the DialogFragment adds the returned view to
        // the dialog itself.
        View view = inflater.inflate(R.layout.dialog_select_color, container, false);
        otherTimeView = (TextView) view.findViewById(R.id.tv_select_other_time);
        LinearLayout select1Layout = (LinearLayout) view.findViewById(R.id.color1);
        LinearLayout select2Layout = (LinearLayout) view.findViewById(R.id.color2);
        LinearLayout select3Layout = (LinearLayout) view.findViewById(R.id.color3);
        LinearLayout select4Layout = (LinearLayout) view.findViewById(R.id.color4);
        LinearLayout select5Layout = (LinearLayout) view.findViewById(R.id.color5);
        LinearLayout select6Layout = (LinearLayout) view.findViewById(R.id.color6);

        TextView optionView = (TextView) view.findViewById(R.id.tv_option);


        // Only rows with a stored handler are bound; an unset row gets no click handler from this
        // class.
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

        if (time5Listener != null) {
            select5Layout.setOnClickListener(time5Listener);
        }

        if (time6Listener != null) {
            select6Layout.setOnClickListener(time6Listener);
        }

        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only dismissal this class wires up; row handlers do not close the
                // dialog through any code here.
                ColorSelectDialog.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
