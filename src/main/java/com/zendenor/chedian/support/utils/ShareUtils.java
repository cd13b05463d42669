package com.zendenor.chedian.support.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Shares a web page link through the phone's share sheet: the title, the description and the
 * link as one text. The system text share carries no picture, so thumb is not sent.
 */
public class ShareUtils {

    public static void share(Context context, String url, String title, String content, Bitmap thumb) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
