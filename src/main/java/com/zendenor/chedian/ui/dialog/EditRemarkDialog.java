/*
 * Lets the user type an order remark. Callers create it with newInstance, set the confirm listener
 * and show it. Inside that listener they call getRemark and then dismiss. onCreateView stores the
 * EditText in remarkEdit, and getRemark reads that field.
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

/**
 * Input for an order's remark. The confirm listener reads the text through getRemark and closes
 * the dialog itself.
 */
public class EditRemarkDialog extends DialogFragment {

    /**
     * Assigned in onCreateView and null before that.
     */
    private EditText remarkEdit;
    private View.OnClickListener confirmListener;

    public static EditRemarkDialog newInstance() {
        return new EditRemarkDialog();
    }

    public EditRemarkDialog setConfirmListener(View.OnClickListener listener) {
        // A null argument is ignored, so the earlier listener stays.
        if (listener != null) {
            confirmListener = listener;
        }
        return this;
    }

    /**
     * Reads the field, so it works only once the view has been created.
     */
    public String getRemark() {
        // Returns the text as typed, which may be empty; no trimming is done.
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
        View view = inflater.inflate(R.layout.dialog_edit_remark, container, false);
        remarkEdit = (EditText) view.findViewById(R.id.et_remark);
        TextView ensureView = (TextView) view.findViewById(R.id.tv_ensure);
        // The listener is attached only if set before the view is created; setting it later never
        // reaches the button.
        if (confirmListener != null) {
            ensureView.setOnClickListener(confirmListener);
        }
        return view;
    }

    @Override
    public void onStart() {
        // The window is changed after super.onStart, so only the layout's own background is drawn.
        super.onStart();
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
