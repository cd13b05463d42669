package com.zendenor.chedian.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.zendenor.chedian.support.api.StringCallbackHolder;
import com.zendenor.chedian.support.api.service.ShopApi;
import com.zendenor.chedian.support.util.LogUtil;
import com.zendenor.chedian.support.util.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.LoadingDialog;

import rx.e_2;

public class BaseAppCompatActivity extends AppCompatActivity {
    public static final ShopApi apiService = StringCallbackHolder.getCallback().getApi();

    private LoadingDialog loadingDialog;
    protected final String tag = getClass().getSimpleName();

    private static e_2<Integer> emitOneForDismiss() {
        return e_2.b(1);
    }

    private void dismissLoading(Integer integer) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        e_2.a(() -> emitOneForDismiss())
                .a(SchedulerTransformers.ioToMainThread())
                .a(result -> dismissLoading(result), e -> logError(e));
    }

    private static void logError(Throwable e) {
        LogUtil.logError(e);
    }

    private static e_2<Integer> emitOneForShow() {
        return e_2.b(1);
    }

    private void showLoading(String msg, Integer integer) {
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this, msg);
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog.show();
    }

    public void showLoadingMessage(String msg) {
        e_2.a(() -> emitOneForShow())
                .a(SchedulerTransformers.ioToMainThread())
                .a(result -> showLoading(msg, result),
                        e -> logFailure(e));
    }

    private static void logFailure(Throwable e) {
        LogUtil.logError(e);
    }
}
