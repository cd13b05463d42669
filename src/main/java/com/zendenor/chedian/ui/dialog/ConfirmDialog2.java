/*
 * Asks the draft question in a DialogFragment. Callers create it with newInstance, chain
 * setPositiveListener and setNegativeListener, then show it. onCreateView attaches the listeners
 * to the buttons, so they must be set before the view is built. ExitConfirmDialog changes only the
 * layout, through getLayoutId, and any layout returned must contain both button ids.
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

import com.zendenor.chedian.R;

/**
 * Asks whether to load the saved activity draft. The two buttons run the given listeners, which
 * close the dialog themselves.
 */
public class ConfirmDialog2 extends DialogFragment {

    /**
     * Null until set; a null listener leaves its button without a click handler.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public static ConfirmDialog2 newInstance() {
        return new ConfirmDialog2();
    }

    public ConfirmDialog2 setPositiveListener(View.OnClickListener listener) {
        // A null argument keeps the earlier listener instead of clearing it.
        if (listener != null) {
            positiveListener = listener;
        }
        return this;
    }

    public ConfirmDialog2 setNegativeListener(View.OnClickListener listener) {
        if (listener != null) {
            negativeListener = listener;
        }
        return this;
    }

    /**
     * The question shown; the layout holds its text and the two buttons.
     */
    protected int getLayoutId() {
        return R.layout.dialog_draft_confirm;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        if (positiveListener != null) {
            view.findViewById(R.id.dialog_positive_button).setOnClickListener(positiveListener);
        }
        if (negativeListener != null) {
            view.findViewById(R.id.dialog_negative_button).setOnClickListener(negativeListener);
        }
        return view;
    }

    @Override
    public void onStart() {
        // The window is changed after super.onStart, so the dialog shows the layout's background
        // with no frame around it.
        super.onStart();
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
