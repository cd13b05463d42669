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

/**
 * Dialog for one service line of an order: shows the project and its original price, lets the
 * user change the price and the note, and offers the next work step (施工 while the work type is
 * 0, 完工 while it is 1) and the more-settings screen. Every button only runs its listener.
 */
public class ServiceOrderChangeDialog extends DialogFragment {

    private String title, message, originPrice, price, tips, positiveText;
    private int workType;
    private View.OnClickListener workListener, moreSettingListener, positiveListener;
    private EditText priceEdit, tipsEdit;

    public static ServiceOrderChangeDialog newInstance() {
        return new ServiceOrderChangeDialog();
    }

    public ServiceOrderChangeDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ServiceOrderChangeDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * The line's work status: 0 not started, 1 under way.
     */
    public void setWorkType(int workType) {
        this.workType = workType;
    }

    // the text argument is not used; the button reads 施工 or 完工 from the work type
    public ServiceOrderChangeDialog setWorkListener(String text, View.OnClickListener listener) {
        if (listener != null) {
            workListener = listener;
        }
        return this;
    }

    public ServiceOrderChangeDialog setMoreSettingListener(View.OnClickListener listener) {
        if (listener != null) {
            moreSettingListener = listener;
        }
        return this;
    }

    public ServiceOrderChangeDialog setPositiveButton(String text, View.OnClickListener listener) {
        if (text != null && text.length() > 0 && listener != null) {
            positiveText = text;
            positiveListener = listener;
        }
        return this;
    }

    /**
     * The price field as the user left it; needs the view to exist.
     */
    public String getPrice() {
        return priceEdit.getText().toString();
    }

    public String getTips() {
        return tipsEdit.getText().toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_service_order_change, container, false);
        TextView titleView = (TextView) root.findViewById(R.id.dialog_title);
        TextView nameView = (TextView) root.findViewById(R.id.tv_project_name);
        TextView originPriceView = (TextView) root.findViewById(R.id.tv_origin_price);
        priceEdit = (EditText) root.findViewById(R.id.et_price);
        tipsEdit = (EditText) root.findViewById(R.id.et_tips);
        TextView workView = (TextView) root.findViewById(R.id.tv_work);
        TextView moreSettingView = (TextView) root.findViewById(R.id.tv_more_setting);
        TextView positiveButton = (TextView) root.findViewById(R.id.dialog_positive_button);

        titleView.setText(TextUtils.isEmpty(title) ? "提示" : title);
        nameView.setText(message);
        originPriceView.setText("原价：" + originPrice);
        priceEdit.setText(price);
        tipsEdit.setText(tips);
        workView.setText(workType == 0 ? "施工" : "完工");

        if (workListener != null) {
            workView.setOnClickListener(workListener);
        }
        if (moreSettingListener != null) {
            moreSettingView.setOnClickListener(moreSettingListener);
        }
        if (positiveListener != null) {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(positiveListener);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
