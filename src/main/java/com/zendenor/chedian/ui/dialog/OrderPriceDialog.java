/*
 * Shows a fixed price with a pay label and a confirm button in an untitled dialog, with no input
 * fields. The caller sets the pay text, price text and confirm handler before showing.
 * onCreateView applies them once, and the confirm handler is the only action wired up.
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
import android.widget.TextView;

import com.zendenor.chedian.R;

public class OrderPriceDialog extends DialogFragment {

    private View.OnClickListener confirmClickListener;
    private String payText;
    private String priceText;
    private TextView payView;
    private TextView priceView;
    private TextView ensureView;

    public static OrderPriceDialog newInstance() {
        return new OrderPriceDialog();
    }


    //确定按钮监听器
    public OrderPriceDialog setConfirmClickListener(View.OnClickListener l) {
        if (l != null)
            this.confirmClickListener = l;
        return this;
    }

    public OrderPriceDialog setPayText(String text) {
        if (text != null && text.length() > 0)
            this.payText = text;
        return this;
    }

    /**
     * Unlike setPayText, this stores any value, but an empty or null price is skipped when the
     * view is built.
     */
    public void setPriceText(String text) {
        priceText = text;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_pay2, container, false);
        payView = (TextView) view.findViewById(R.id.tv_pay);
        priceView = (TextView) view.findViewById(R.id.tv_price);
        ensureView = (TextView) view.findViewById(R.id.tv_ensure);

        if (!TextUtils.isEmpty(payText)) {
            payView.setText(payText);
        }

        // When the price is unset, the price view keeps the text from the layout.
        if (!TextUtils.isEmpty(priceText)) {
            priceView.setText(priceText);
        }

        // With no handler set, the confirm button gets no click handler from this class.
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
