/*
 * Base activity that gives subclasses a shared API client, one loading dialog and a logout path.
 * showLoadingMessage and hideLoading each route a single value through
 * SchedulerTransformers.ioToMainThread and touch the dialog only in the subscriber, so the dialog
 * work runs in that later callback. Only one dialog is referenced at a time, and showing a new one
 * dismisses the one still showing. handleLoginOut clears the stored token and auto-login flag
 * before returning to the login screen.
 */
package com.zendenor.chedian.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.zendenor.chedian.support.api.ApiServiceHolder;
import com.zendenor.chedian.support.api.service.ShopApi;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.LogUtil;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.LoadingDialog;

import rx.Observable;

public class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Static, so every subclass shares one client, created when this class is first loaded.
     */
    public static final ShopApi apiService = ApiServiceHolder.getService().getApi();

    private LoadingDialog loadingDialog;
    /**
     * Simple name of the runtime subclass, not of this base class.
     */
    protected final String tag = getClass().getSimpleName();

    private static Observable<Integer> emitOneForDismiss() {
        return Observable.just(1);
    }

    private void dismissLoading(Integer integer) {
        // Does nothing when no dialog exists or it is already gone; the emitted value is ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        Observable.defer(() -> emitOneForDismiss())
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(result -> dismissLoading(result), e -> logError(e));
    }

    private static void logError(Throwable e) {
        LogUtil.logError(e);
    }

    private static Observable<Integer> emitOneForShow() {
        return Observable.just(1);
    }

    private void showLoading(String msg, Integer integer) {
        // Dismisses any dialog still showing before replacing the reference, so no dialog is left
        // on screen without a way to close it.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog = new LoadingDialog(this, msg);
        loadingDialog.show();
    }

    public void showLoadingMessage(String msg) {
        Observable.defer(() -> emitOneForShow())
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(result -> showLoading(msg, result),
                        e -> logFailure(e));
    }

    private static void logFailure(Throwable e) {
        LogUtil.logError(e);
    }

    /**
     * The server no longer accepts the saved token: shows its message, forgets the token and the
     * auto-login flag, and goes back to the login screen.
     */
    public void handleLoginOut(String msg) {
        ToastUtil.showToast(msg);
        AccountPrefs.setUserToken("");
        AccountPrefs.setAutoLogin(0);
        LoginActivity.start(this);
        finish();
    }
}
