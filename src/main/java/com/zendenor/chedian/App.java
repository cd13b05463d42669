/*
 * Sets up app-wide services when the Android application starts and gives other code a static way
 * to reach the running Application object. onCreate stores itself as the shared instance, then
 * sets up shared preferences under a fixed name, hands ImageLoader this context, and configures
 * and starts Bugly for crash reports, upgrades and patches.
 */
package com.zendenor.chedian;

import android.app.Application;

import com.zendenor.chedian.support.util.ImageLoader;
import com.zendenor.chedian.support.util.SharedPrefsSetup;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {

    /**
     * Holds the object built here until onCreate overwrites it with the application object the
     * framework created.
     */
    private static App instance = new App();

    public static App getInstance() {
        if(instance == null){
            instance = new App();
        }
        return instance;
    }

    private void initBugly(){
        // 设置是否开启热更新能力
        Beta.enableHotfix = false;
        // 设置是否自动下载补丁
        Beta.canAutoDownloadPatch = true;
        // 设置是否自动合成补丁
        Beta.canAutoPatch = true;
        // 设置是否提示用户重启
        Beta.canNotifyUserRestart = false;
        // 补丁回调接口
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String s) {

            }
            @Override
            public void onDownloadReceived(long l, long l1) {

            }
            @Override
            public void onDownloadSuccess(String s) {

            }
            @Override
            public void onDownloadFailure(String s) {

            }
            @Override
            public void onApplySuccess(String s) {

            }
            @Override
            public void onApplyFailure(String s) {

            }
            @Override
            public void onPatchRollback() {

            }
        };

        // 设置通知栏大图标
        Beta.largeIconId = R.drawable.ic_launcher;
        // 设置不显示新特性界面
        Beta.canShowApkInfo = false;
        // 自定义升级对话框布局
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;

        // initBugly is called from onCreate, so the application context that getApplicationContext
        // returns is already attached at this point.
        Bugly.init(getApplicationContext(),
                "YOUR_BUGLY_APP_ID",
                false);
        CrashReport.setIsDevelopmentDevice(
                getApplicationContext(),
                false);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the setup calls below, so any of them that calls getInstance receives this
        // framework-created object.
        instance = this;
        SharedPrefsSetup.init(this, "com.zendenor.chedian_remember");
        ImageLoader.setContext(this);
        initBugly();
    }
}
