/*
 * Shows a title-less dialog with a title, a number field and a confirm view from the
 * dialog_set_num layout. Callers set the title, initial number and confirm listener before the
 * view is created, because onCreateView copies them into the views only once. Afterwards getNumber
 * reads what the user typed. No code here dismisses the dialog, so closing on confirm is up to the
 * listener.
 */
package com.zendenor.chedian.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;

public class NumberInputDialog extends DialogFragment {

    LinearLayout dialogMain;
    private EditText numberInput;
    private TextView titleView, ensureView;

    private View.OnClickListener confirmListener;
    private String title, number;

    public static NumberInputDialog newInstance(){
        return new NumberInputDialog();
    }

    /**
     * A null listener is ignored, so an earlier listener cannot be cleared. Returning this lets
     * the setter be chained after newInstance.
     */
    public NumberInputDialog setConfirmListener(View.OnClickListener listener){
        if(listener != null){
            confirmListener = listener;
        }
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the live field text rather than the stored number, so it reflects edits, but it needs
     * onCreateView to have run first.
     */
    public String getNumber() {
        return numberInput.getText().toString();
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_set_num, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        numberInput = (EditText) view.findViewById(R.id.et_number);
        ensureView = (TextView) view.findViewById(R.id.tv_ensure);
        dialogMain = (LinearLayout) view.findViewById(R.id.dialog_main);
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(number)){
            numberInput.setText(number);
            // Puts the cursor after the preset text, e.g. at index 2 for "42", so typing appends
            // instead of inserting at the start.
            numberInput.setSelection(number.length());
        }
        if(confirmListener != null){
            ensureView.setOnClickListener(confirmListener);
        }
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
