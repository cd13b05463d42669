/*
 * Generic title-less confirmation dialog fragment with a title, an optional message and up to two
 * buttons. Content and listeners are collected through chained setters and applied to the views in
 * onCreateView. The title and its divider line are always made visible, the message only when it
 * has text, and each button only when both its text and listener were given. The buttons only run
 * the caller's listeners, so dismissal is up to those listeners.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;

public class StandardDialog extends DialogFragment {
    private String title;

    private String message;

    private String positiveText;

    private String negativeText;

    private View.OnClickListener positiveListener;

    private View.OnClickListener negativeListener;

    /**
     * Zero keeps the layout's background; nonzero values are applied as drawable resources to the
     * matching button.
     */
    private int positiveBackground;

    private int negativeBackground;

    @Nullable
    TextView titleView;

    @Nullable
    ImageView titleLine;

    @Nullable
    TextView messageView;

    @Nullable
    TextView negativeButton;

    @Nullable
    TextView positiveButton;

    @Nullable
    LinearLayout mainLayout;

    public StandardDialog() {
    }

    public static StandardDialog newInstance() {

        return new StandardDialog();
    }

    /**
     * Null or empty is stored as well and replaced by a default title in onCreateView.
     */
    public StandardDialog setTitle(String title) {
        this.title = title;
        if (title != null && title.length() > 0) {
            this.title = title;
        }
        return this;
    }

    /**
     * Text must be non-empty and the listener non-null; otherwise the call is ignored and any
     * earlier button setup stays.
     */
    public StandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        if (text != null && text.length() > 0 && listener != null) {
            this.positiveText = text;
            this.positiveListener = listener;
        }
        return this;
    }

    /**
     * Null or empty messages are ignored, leaving the message view in its layout state unless a
     * message was set earlier.
     */
    public StandardDialog setMessage(String message) {

        if (message != null && message.length() > 0) {
            this.message = message;
        }
        return this;
    }

    public StandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        if (text != null && text.length() > 0 && listener != null) {
            this.negativeText = text;
            this.negativeListener = listener;
        }
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_standard, container, false);

        messageView = (TextView) root.findViewById(R.id.dialog_message);
        titleView = (TextView) root.findViewById(R.id.dialog_title);
        titleLine = (ImageView) root.findViewById(R.id.dialog_title_line);
        messageView = (TextView) root.findViewById(R.id.dialog_message);
        negativeButton = (TextView) root.findViewById(R.id.dialog_negative_button);
        positiveButton = (TextView) root.findViewById(R.id.dialog_positive_button);
        mainLayout = (LinearLayout) root.findViewById(R.id.dialog_main);

        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

        // Default title when none was set.
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }

        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);

        // A button appears only with both text and listener, so a single-button dialog comes from
        // calling just one of the button setters.
        if (!TextUtils.isEmpty(positiveText) && positiveListener != null) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(positiveListener);
        }

        if (!TextUtils.isEmpty(negativeText) && negativeListener != null) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(negativeListener);
        }
        if (positiveBackground != 0) {
            positiveButton.setBackgroundResource(positiveBackground);
        }
        if (negativeBackground != 0) {
            negativeButton.setBackgroundResource(negativeBackground);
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
