/*
 * Thin static wrappers over android.util.Log; logError always uses one fixed tag with the
 * exception's message and its stack trace.
 */
package com.zendenor.chedian.support.util;

import android.util.Log;

public class LogUtil {

    public static void logDebug(String tag, String msg){
        android.util.Log.d(tag, msg);
    }

    public static void logError(Throwable exception) {
        Log.e("test_log", exception.getMessage(), exception);
    }
}
