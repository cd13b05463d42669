package com.zendenor.chedian.ui.dialog;

import com.zendenor.chedian.R;

/**
 * Asks, on leaving the activity form, whether to keep it as a draft. Works like ConfirmDialog2
 * with its own question.
 */
public class ExitConfirmDialog extends ConfirmDialog2 {

    public static ExitConfirmDialog newInstance() {
        return new ExitConfirmDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit_confirm;
    }
}
