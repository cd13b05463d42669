/*
 * Asks for a single car number in a title-less dialog fragment and hands confirmation to a
 * caller-supplied listener, which reads the entered text back through getCarNum. The cancel button
 * always dismisses. The confirm button has no behavior of its own and does not dismiss, so the
 * caller's listener must do so if wanted. Listeners are attached only when the view is created, so
 * they must be set before showing.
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

public class CarNumDialog extends DialogFragment {

    private TextView carNumView;

    private TextView ensureButton, cancelButton;

    private View.OnClickListener confirmListener;

    public CarNumDialog() {
    }

    public static CarNumDialog newInstance() {

        return new CarNumDialog();
    }

    public CarNumDialog setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmListener != null) {
            this.confirmListener = confirmListener;
        }
        return this;
    }

    /**
     * Requires the view to exist; before onCreateView the field is null and this throws
     * NullPointerException.
     */
    public String getCarNum() {
        return carNumView.getText().toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_specil_carnum, container, false);

        carNumView = (TextView) root.findViewById(R.id.tv_car_num);
        ensureButton = (TextView) root.findViewById(R.id.tv_ensure);
        cancelButton = (TextView) root.findViewById(R.id.tv_cancel);

        if (confirmListener != null) {
            ensureButton.setOnClickListener(confirmListener);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Transparent window background so only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


}
