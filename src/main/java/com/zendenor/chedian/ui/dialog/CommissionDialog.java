/*
 * Shows a staff member's name and edits a commission value in a title-less dialog fragment. The
 * name, the commission and two listeners are passed in through chained setters and copied into the
 * views when onCreateView runs. The value is then read back through getCommission or
 * getCommissionRate. Clicking the name runs one caller listener and confirming runs another; both
 * are attached only if set before the view is created.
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

public class CommissionDialog extends DialogFragment {

    private TextView nameView, commissionView;

    private TextView ensureButton;

    private View.OnClickListener confirmListener, nameClickListener;

    /**
     * Null or empty values passed to the setters are dropped, so these stay null unless set with
     * text.
     */
    private String name, commission;

    LinearLayout mainLayout;

    public CommissionDialog() {
    }

    public static CommissionDialog newInstance() {

        return new CommissionDialog();
    }

    public CommissionDialog setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmListener != null) {
            this.confirmListener = confirmListener;
        }
        return this;
    }

    public CommissionDialog setName(String name) {
        if (name != null && name.length() > 0) {
            this.name = name;
        }
        return this;
    }

    public CommissionDialog setNameClickListener(View.OnClickListener nameClickListener) {
        if (nameClickListener != null) {
            this.nameClickListener = nameClickListener;
        }
        return this;
    }

    public CommissionDialog setCommission(String commission) {
        if (commission != null && commission.length() > 0) {
            this.commission = commission;
        }
        return this;
    }

    /**
     * An empty field becomes "0", so callers always get some text; non-numeric text is passed
     * through unchanged.
     */
    public String getCommission() {
        String str = commissionView.getText().toString();
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }
        return str;
    }

    /**
     * Unlike getCommission there is no fallback. Double.valueOf throws NumberFormatException on
     * empty or non-numeric text, so "" fails while "12.5" returns 12.5.
     */
    public double getCommissionRate() {
        return Double.valueOf(commissionView.getText().toString());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_staff_ticheng, container, false);

        nameView = (TextView) root.findViewById(R.id.tv_name);
        commissionView = (TextView) root.findViewById(R.id.tv_ticheng);
        ensureButton = (TextView) root.findViewById(R.id.tv_ensure);
        mainLayout = (LinearLayout) root.findViewById(R.id.dialog_main);

        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }

        if (!TextUtils.isEmpty(commission)) {
            // Strips every 元 character, so a value such as "15元" is shown, and later parsed, as
            // "15".
            String str = commission.replace("元", "");
            commissionView.setText(str);
        }

        if (confirmListener != null) {
            ensureButton.setOnClickListener(confirmListener);
        }

        // The name is clickable only when a listener was supplied before the view was created.
        if (nameClickListener != null) {
            nameView.setOnClickListener(nameClickListener);
        }


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


}
