/*
 * Collects supplier details (name, address, contact, phone, zuoji and remark) in a title-less
 * dialog fragment. The caller's confirm listener is attached to the confirm button in onCreateView
 * and reads the entered values through the getters. No field is validated or defaulted here, so
 * the getters return whatever is typed, including empty strings.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.chedian.R;

public class SupplierDialog extends DialogFragment {

    /**
     * Bound in onCreateView; every getter reads one of these, so calling a getter before the view
     * exists throws NullPointerException.
     */
    private EditText nameEdit, addressEdit, contactEdit, phoneEdit, zuojiEdit, remarkEdit;

    private TextView ensureButton;

    private View.OnClickListener confirmListener;

    public SupplierDialog() {
    }

    public static SupplierDialog newInstance() {

        return new SupplierDialog();
    }

    /**
     * Null is ignored; the listener must be set before the dialog is shown, since it is attached
     * only when the view is created.
     */
    public SupplierDialog setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmListener != null) {
            this.confirmListener = confirmListener;
        }
        return this;
    }

    public String getName() {
        return nameEdit.getText().toString();
    }

    public String getAddress() {
        return addressEdit.getText().toString();
    }

    public String getContact() {
        return contactEdit.getText().toString();
    }

    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    /**
     * Returns the text as typed, without checks.
     */
    public String getZuoji() {
        return zuojiEdit.getText().toString();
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
        View root = inflater.inflate(R.layout.dialog_add_supplier, container, false);

        nameEdit = (EditText) root.findViewById(R.id.et_name);
        addressEdit = (EditText) root.findViewById(R.id.tv_address);
        contactEdit = (EditText) root.findViewById(R.id.tv_contact);
        phoneEdit = (EditText) root.findViewById(R.id.tv_phone);
        zuojiEdit = (EditText) root.findViewById(R.id.tv_zuoji);
        remarkEdit = (EditText) root.findViewById(R.id.tv_remark);
        ensureButton = (TextView) root.findViewById(R.id.tv_ensure);

        if (confirmListener != null) {
            ensureButton.setOnClickListener(confirmListener);
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Transparent window background so only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


}
