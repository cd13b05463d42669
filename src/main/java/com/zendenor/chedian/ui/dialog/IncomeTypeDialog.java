/*
 * Collects one name in a title-less dialog fragment. The confirm button runs a caller listener
 * that reads the text back through getName. The listener must be set before the view is created,
 * since it is attached only in onCreateView, and the confirm button neither validates nor
 * dismisses on its own.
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
import android.widget.TextView;

import com.zendenor.chedian.R;

public class IncomeTypeDialog extends DialogFragment {

    private TextView nameView;

    private TextView ensureButton;

    private View.OnClickListener confirmListener;

    public IncomeTypeDialog() {
    }

    public static IncomeTypeDialog newInstance() {

        return new IncomeTypeDialog();
    }

    public IncomeTypeDialog setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmListener != null) {
            this.confirmListener = confirmListener;
        }
        return this;
    }

    /**
     * Returns whatever is typed, including an empty string, and throws NullPointerException if
     * called before onCreateView.
     */
    public String getName() {
        return nameView.getText().toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_add_shouzhi_type, container, false);

        nameView = (TextView) root.findViewById(R.id.tv_name);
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
