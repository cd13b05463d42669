/*
 * Loads remote images into ImageView widgets through Glide, using the launcher icon as the
 * fallback drawable. A static Context can be stored via setContext, but both load methods take
 * their Glide context from the ImageView itself.
 */
package com.zendenor.chedian.support.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zendenor.chedian.R;

public class ImageLoader {
    private static Context context;

    public static void setContext(@NonNull Context context) {
        ImageLoader.context = context;
    }

    public static void loadImage(String url, @NonNull ImageView imageView) {
        // A null or empty url skips Glide entirely and shows the launcher icon directly.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_launcher);
            return;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(imageView);
    }

    public static void loadPlainImage(String url, @NonNull ImageView imageView) {
        // Has no empty-url check, placeholder or error drawable, and turns animation off, so no
        // launcher icon is shown while loading or after a failed load.
        Glide.with(imageView.getContext())
                .load(url)
                .dontAnimate()
                .into(imageView);
    }
}
