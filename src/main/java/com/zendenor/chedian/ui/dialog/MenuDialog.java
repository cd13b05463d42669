package com.zendenor.chedian.ui.dialog;

import android.view.View;

import com.zendenor.chedian.support.listener.StringCallback;

import java.util.List;

/**
 * Menu of text entries. Tapping an entry hands its text to the listener, which decides whether to
 * close the dialog; the bottom button closes it.
 */
public class MenuDialog extends PickerDialog<String> {

    private StringCallback listener;

    public static MenuDialog newInstance() {
        MenuDialog dialog = new MenuDialog();
        dialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        return dialog;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public MenuDialog setListener(StringCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
        return this;
    }

    @Override
    String title() {
        return "更多";
    }

    @Override
    String label(String item) {
        return item;
    }

    @Override
    void onPicked(String item) {
        listener.onResult(item);
    }
}
