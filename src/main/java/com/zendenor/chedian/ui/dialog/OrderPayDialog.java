/*
 * Asks the user for an amount and a remark in an untitled dialog and hands both back through
 * getters. The caller sets the pay text, a starting amount and the confirm handler before showing.
 * onCreateView fills the fields once, and the confirm handler reads getMoney and getRemark, which
 * read the live fields.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.chedian.R;

public class OrderPayDialog extends DialogFragment {

    private View.OnClickListener confirmClickListener;
    private String payText;
    private String moneyText;
    private String remarkText;
    private TextView payView;
    private EditText moneyEdit;
    private EditText remarkEdit;
    private TextView ensureView;

    public static OrderPayDialog newInstance() {
        return new OrderPayDialog();
    }


    //确定按钮监听器
    public OrderPayDialog setConfirmClickListener(View.OnClickListener l) {
        if (l != null)
            this.confirmClickListener = l;
        return this;
    }

    public OrderPayDialog setPayText(String text) {
        if (text != null && text.length() > 0)
            this.payText = text;
        return this;
    }

    /**
     * Returns the field's current text as typed, without parsing it, and needs the view to exist.
     */
    public String getMoney() {
        return moneyEdit.getText().toString();
    }

    /**
     * Read only in onCreateView, so set it before the dialog is shown.
     */
    public void setMoneyText(String text) {
        moneyText = text;
    }

    public String getRemark() {
        return remarkEdit.getText().toString();
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_pay, container, false);
        payView = (TextView) view.findViewById(R.id.tv_pay);
        moneyEdit = (EditText) view.findViewById(R.id.et_money);
        remarkEdit = (EditText) view.findViewById(R.id.et_remark);
        ensureView = (TextView) view.findViewById(R.id.tv_ensure);

        if (!TextUtils.isEmpty(payText)) {
            payView.setText(payText);
        }

        // A null or empty amount leaves the field's layout text. An amount of exactly "0.00"
        // becomes an empty field, while other values, such as "0.0" or "12.50", are shown as
        // given.
        if (!TextUtils.isEmpty(moneyText)) {
            if ("0.00".equals(moneyText)) {
                moneyText = "";
            }
            moneyEdit.setText(moneyText);
        }

        // A null remark shows an empty field.
        remarkEdit.setText(remarkText);

        if (confirmClickListener != null) {
            ensureView.setOnClickListener(confirmClickListener);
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
