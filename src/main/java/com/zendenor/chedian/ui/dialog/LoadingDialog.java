package com.zendenor.chedian.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.zendenor.chedian.R;

/**
 * Spinner with a short message, shown while a request runs. The message is fixed when the dialog
 * is built.
 */
public class LoadingDialog extends StyledDialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.tv_message)).setText(msg);
    }
}
