/*
 * Shows short Android toasts, dropping any with empty text or arriving within 2000 ms of the last
 * one. showToast wraps the text in a deferred Observable, gates it through isToastAllowed, passes
 * delivery through SchedulerTransformers.ioToMainThread and then calls showToastNow, sending
 * errors to LogUtil.
 */
package com.zendenor.chedian.support.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendenor.chedian.App;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import rx.Observable;

public class ToastUtil {

    private static volatile long lastToastTime;

    private static synchronized Boolean isToastAllowed(String date, String ignore) {
        // Returns false for empty text or a gap of 2000 ms or less; for example after a toast at
        // 10000 a request at 12000 is dropped, while one at 12001 passes and becomes the new mark.
        if (TextUtils.isEmpty(date) || (System.currentTimeMillis() - lastToastTime) <= 2000) return false;
        lastToastTime = System.currentTimeMillis();
        return true;
    }

    public static void showToast(final Context context, final String text) {
        if (TextUtils.isEmpty(text) && ((System.currentTimeMillis() - lastToastTime) <= 2000)) return;
        Observable.defer(() -> toObservable(text))
                .filter((String e) -> isToastAllowed(text, e))
                .compose(SchedulerTransformers.<String>ioToMainThread())
                .subscribe(s -> showToastNow(context, text, s), e -> logError(e));
    }

    private static void showToastNow(final Context context, final String text, String s) {
        // Stamps the shared time again at display, so the 2000 ms window counts from the moment
        // the toast actually shows.
        lastToastTime = System.currentTimeMillis();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    public static void showToast(String text) {
        showToast(App.getInstance(), text);
    }

    private static void logError(Throwable e) {
        LogUtil.logError(e);
    }

    private static Observable<String> toObservable(String t) {
        return Observable.just(t);
    }

}
