/*
 * Lets the user pick one coupon from a spinner and enter a remark, then hands both back to the
 * caller through getters. The caller fills the coupon list with setCoupons and sets the confirm
 * handler and pay text before showing. onCreateView builds a spinner adapter over the derived
 * label list, and the spinner's selection callback records the chosen position. The confirm
 * handler then reads getSelectedCouponId, getSelectedPrice and getRemark, which look up the coupon
 * at that position and read the live remark field.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.MyCouponObj;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectDialog extends DialogFragment {

    private View.OnClickListener confirmClickListener;
    private String payText;
    private String remarkText;
    private TextView payView;
    private EditText remarkEdit;
    private TextView ensureView;
    private LinearLayout couponLayout;
    private Spinner couponSpinner;
    /**
     * Position of the chosen spinner entry, used as an index into both coupons and couponNames;
     * starts at 0.
     */
    private int selectedIndex;
    /**
     * Spinner labels, one per coupon and in the same order as coupons, so a spinner position
     * indexes both lists.
     */
    List<String> couponNames = new ArrayList<>();
    List<MyCouponObj> coupons = new ArrayList<>();

    public static CouponSelectDialog newInstance() {
        return new CouponSelectDialog();
    }


    //确定按钮监听器
    public CouponSelectDialog setConfirmClickListener(View.OnClickListener l) {
        if (l != null)
            this.confirmClickListener = l;
        return this;
    }

    public CouponSelectDialog setPayText(String text) {
        if (text != null && text.length() > 0)
            this.payText = text;
        return this;
    }

    /**
     * Replaces coupons but appends to couponNames without clearing it, so call it once and before
     * onCreateView, where the adapter reads couponNames. A null list throws on iteration. A coupon
     * named "Wash" priced "20" becomes the label "Wash--20".
     */
    public void setCoupons(List<MyCouponObj> coupons) {
        this.coupons = coupons;
        for (MyCouponObj coupon : coupons ) {
            couponNames.add(coupon.getCoupon_name() + "--" + coupon.getPrice());
        }
    }

    /**
     * With selectedIndex at 0 and an empty coupon list this throws IndexOutOfBoundsException, as
     * does getSelectedCouponId.
     */
    public String getSelectedPrice() {
        MyCouponObj coupon = coupons.get(selectedIndex);
        return coupon.getPrice();
    }

    /**
     * Reads the edit field directly, so it works only after onCreateView has run, and returns what
     * the user typed.
     */
    public String getRemark() {
        return remarkEdit.getText().toString();
    }

    public int getSelectedCouponId() {
        MyCouponObj coupon = coupons.get(selectedIndex);
        return coupon.getId();
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_coupon, container, false);
        payView = (TextView) view.findViewById(R.id.tv_pay);
        remarkEdit = (EditText) view.findViewById(R.id.et_remark);
        ensureView = (TextView) view.findViewById(R.id.tv_ensure);
        couponLayout = (LinearLayout) view.findViewById(R.id.ll_coupon);
        couponSpinner = (Spinner) view.findViewById(R.id.spinner);

        // An empty pay text leaves the layout's default text in place.
        if (!TextUtils.isEmpty(payText)) {
            payView.setText(payText);
        }

        remarkEdit.setText(remarkText);

        if (confirmClickListener != null) {
            ensureView.setOnClickListener(confirmClickListener);
        }


        //将可选内容与ArrayAdapter连接起来
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, couponNames);

        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //将adapter 添加到spinner中
        couponSpinner.setAdapter(adapter);

        //添加事件Spinner事件监听
        couponSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports its first item after layout, so position 0 is recorded even
                // if the user never opens the list.
                selectedIndex = position;
                // The cast holds because simple_spinner_item inflates a TextView; text and colour
                // are set on the shown item only.
                TextView tv = (TextView) view;
                String text = couponNames.get(position);
                tv.setText(text);
                tv.setTextColor(getResources().getColor(R.color.color_text2));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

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
