/*
 * Home screen that hosts four fragment pages in a ViewPager, kept in step with a four-button
 * RadioGroup in both directions. On create it binds SocketService when AccountPrefs reports a
 * device, requests runtime permissions, holds a partial wake lock for the activity's lifetime, and
 * sets the system Wi-Fi sleep policy after saving the old value. onDestroy releases the lock and
 * unbinds only if the bind succeeded. Back must be pressed twice within 2000 ms to finish and end
 * the process.
 */
package com.zendenor.chedian.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.service.SocketService;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.pager.FourTabPagerAdapter;

public class MainActivity extends BaseAppCompatActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private RadioGroup tabGroup;
    private RadioButton tab1;
    private RadioButton tab2;
    private RadioButton tab3;
    private RadioButton tab4;
    private ViewPager pager;
    private FourTabPagerAdapter pagerAdapter;

    private Intent intentService;
    /**
     * Set only while the service is connected; null before the connection and after a disconnect.
     */
    private SocketService.LocalBinder serviceBinder;
    /**
     * Holds bindService's return value, so onDestroy unbinds only a bind that succeeded.
     */
    private boolean serviceBound;

    private PowerManager.WakeLock wakeLock;

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = (SocketService.LocalBinder) service;
        }
    };

    /**
     * Time of the last Back press; starting at 0 means the first press always exceeds 2000 ms and
     * only warns.
     */
    private long mExitTime = 0;


    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pagerAdapter = new FourTabPagerAdapter(getSupportFragmentManager());

        initViews();

        // Checking tab1 fires onCheckedChanged, which moves the pager to page 0.
        tab1.setChecked(true);

        intentService = new Intent(this, SocketService.class);
        //如果有设备再启动Socket
        if (AccountPrefs.getHasDevice() == 1) {
            // BIND_AUTO_CREATE creates the service for this binding if it is not already running.
            serviceBound = bindService(intentService, conn, Context.BIND_AUTO_CREATE);
            Log.e("tcp", "开启服务");
        }


        checkPermissions();

        //获取电源管理器对象
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off; it is acquired
        // with no timeout and held until onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        if (wakeLock != null) {
            wakeLock.acquire();
        }


        disableWifiDormancy(this);

    }


    @Override
    protected void onDestroy() {

        if (wakeLock != null) {
            wakeLock.release();
        }

        super.onDestroy();

        if (serviceBound) {
            // The flag is cleared before unbinding, so a repeated call does not unbind twice.
            serviceBound = false;
            unbindService(conn);
            Log.e("tcp", "关闭服务");
        }

    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab_bar);
        tab1 = (RadioButton) findViewById(R.id.rb1);
        tab2 = (RadioButton) findViewById(R.id.rb2);
        tab3 = (RadioButton) findViewById(R.id.rb3);
        tab4 = (RadioButton) findViewById(R.id.rb4);

        tabGroup.setOnCheckedChangeListener(this);

        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // E.g. a press at 10000 ms with mExitTime 0 warns and stores 10000; a press at 11500
            // ms (1500 ≤ 2000) exits; a press at 13000 ms would warn again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                finish();
                System.exit(0);
            }
            // Both branches consume the key, so the default Back handling does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // When the pager settles after a swipe, the matching tab is checked; re-checking a button
        // that is already checked fires no change, so this does not loop with onCheckedChanged.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {

            RadioButton checkedRb;
            switch (pager.getCurrentItem()) {
                case 0:
                    checkedRb = tab1;
                    break;
                case 1:
                    checkedRb = tab2;
                    break;
                case 2:
                    checkedRb = tab3;
                    break;
                case 3:
                    checkedRb = tab4;
                    break;
                default:
                    // Pages outside 0–3 leave the tabs unchanged.
                    return;
            }

            checkedRb.setChecked(true);

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        int index;

        switch (checkedId) {
            case R.id.rb1:
                index = 0;
                break;
            case R.id.rb2:
                index = 1;
                break;
            case R.id.rb3:
                index = 2;
                break;
            case R.id.rb4:
                index = 3;
                break;
            default:
                return;
        }

        // Tab taps drive the pager; an unknown id returns above without moving it.
        pager.setCurrentItem(index);
    }

    /**
     * android 6.0 以上动态申请权限
     */
    private void checkPermissions() {
        // Runtime permission checks apply from API 23 upward.
        if (Build.VERSION.SDK_INT >= 23) {
            // If any one of the five is not granted, all five are requested together with request
            // code 1.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {

                // 进入到这里代表没有权限.

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK, Manifest.permission.WRITE_SETTINGS}, 1);
            }
        }

    }

    /**
     * 禁止WiFi休眠
     */
    public void disableWifiDormancy(Context context) {
        // 检查当前WiFi休眠策略
        int currentPolicy = Settings.System.getInt(context.getContentResolver(), "wifi_sleep_policy", 0);
        Log.d(tag, "setWifiDormancy() returned: " + currentPolicy);

        // 保存当前WiFi休眠策略
        SharedPreferences pref = context.getSharedPreferences("wifi_sleep_policy", Context.MODE_PRIVATE);
        // The current policy is stored in a private preferences file before being changed; commit
        // writes it synchronously.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("wifi_sleep_policy", currentPolicy);
        editor.commit();

        // 设置WiFi休眠策略为永不休眠
        int nowPolicy = 2;
        // 2 is the never-sleep value named in the comment above; the setting is written only when
        // it differs from the current one.
        if (nowPolicy != currentPolicy) {
            Settings.System.putInt(context.getContentResolver(), "wifi_sleep_policy", nowPolicy);
        }
    }
}
