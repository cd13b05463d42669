package com.zendenor.chedian.ui.util;

import android.content.Context;

import java.io.File;

/**
 * The one picture file that the camera screen writes and the OCR calls read back. Every call
 * returns the same path, so the screen that starts the camera and the one that reads the result
 * agree on it.
 */
public class FileUtil {

    public static File createImageFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    public static File getTempFile(Context context) {
        return createImageFile(context);
    }

    public static File getCropFile(Context context) {
        return createImageFile(context);
    }
}
