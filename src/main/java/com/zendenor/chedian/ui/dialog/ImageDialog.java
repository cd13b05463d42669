/*
 * Shows one picture. The caller sets the URL with setImageUrl before showing the dialog.
 * onCreateView then passes that URL to ImageLoader.loadPlainImage along with the layout's
 * ImageView.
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
import android.widget.ImageView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.util.ImageLoader;

/**
 * Shows one picture loaded from a URL, such as a member's QR code.
 */
public class ImageDialog extends DialogFragment {

    /**
     * A plain field, not a fragment argument, so it is lost if the system recreates the fragment.
     */
    private String imageUrl;

    public static ImageDialog newInstance() {
        return new ImageDialog();
    }

    public void setImageUrl(String url) {
        // Takes effect only if called before onCreateView runs.
        imageUrl = url;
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
        View view = inflater.inflate(R.layout.dialog_image, container, false);
        ImageLoader.loadPlainImage(imageUrl, (ImageView) view.findViewById(R.id.iv_image));
        return view;
    }

    @Override
    public void onStart() {
        // The window is changed after super.onStart, so only the picture's layout is drawn, with
        // no frame.
        super.onStart();
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
