/*
 * Plain Dialog whose one-argument constructor applies the app's DialogStyle theme, while the other
 * accepts any theme.
 */
package com.zendenor.chedian.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zendenor.chedian.R;

public class StyledDialog extends Dialog {

    public StyledDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public StyledDialog(Context context, int theme) {
        super(context, theme);
    }
}
