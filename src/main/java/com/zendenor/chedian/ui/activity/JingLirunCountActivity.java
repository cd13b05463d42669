/*
 * Shows a profit breakdown for a date range. The server returns order, income and expense, and
 * storage figures plus a net total, and each is shown as text with a "元" suffix. startDate and
 * endDate are shared state: the preset radio buttons and the custom-range dialog overwrite both
 * before reloading, and the refresh icon reloads with the current range. loadCountData sends the
 * range with the user token and a signature derived from the current time in Unix seconds. The
 * range starts as today to today, set in initViews before onCreate's first load.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.LirunCountObj;
import com.zendenor.chedian.support.api.models.bean.OrderCountObj;
import com.zendenor.chedian.support.api.models.bean.ShouzhiCountObj;
import com.zendenor.chedian.support.api.models.bean.StorageCountObj;
import com.zendenor.chedian.support.api.models.response.LiRunCountResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;

/**
 * 净利润统计界面
 */
public class JingLirunCountActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView refreshIcon;
    private TextView receivableText, costText, orderProfitText, dailyIncomeText,
            monthlyCostText, freightText, returnText, expiredText, stockInText, stockOutText,
            profitText;
    /**
     * Date strings from DateUtil, sent to the server exactly as stored; both are always written
     * before any load that follows a range change.
     */
    String startDate, endDate;

    public static void start(final Context context) {
        context.startActivity(new Intent(context, JingLirunCountActivity.class));
    }

    /**
     * Fills the labels from one response. With no data it returns after hiding the loading
     * message. Each of the three groups is written only when its object is present, so a missing
     * group keeps the text from the previous load. The net total is written whenever data exists.
     */
    private void handleCountData(@NonNull final LiRunCountResponse result) {
        hideLoading();

        if (result.success()) {
            final LirunCountObj countObj = result.getData();

            if (countObj == null) {
                return;
            }

            final ShouzhiCountObj zhiCountObj = countObj.getShouzhi_tj();
            final OrderCountObj orderCountObj = countObj.getOrder_tj();
            final StorageCountObj ckCountObj = countObj.getStorage_tongji();

            if (null != orderCountObj) {
                receivableText.setText(orderCountObj.getYs_price() + "元");
                costText.setText(orderCountObj.getCb_price() + "元");
                orderProfitText.setText(orderCountObj.getMl_price() + "元");
            }

            if (null != zhiCountObj) {
                dailyIncomeText.setText(zhiCountObj.getIn_price() + "元");
                monthlyCostText.setText(zhiCountObj.getOne_zc() + "元");
                freightText.setText(zhiCountObj.getFt_price() + "元");
            }

            if (null != ckCountObj) {
                returnText.setText(ckCountObj.getTh_price() + "元");
                expiredText.setText(ckCountObj.getGq_price() + "元");
                stockInText.setText(ckCountObj.getP_y_price() + "元");
                stockOutText.setText(ckCountObj.getP_k_price() + "元");
            }

            profitText.setText(countObj.getJly_price() + "元");
        }
    }

    private static void logError(@NonNull final Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Spins the refresh icon for two seconds and requests figures for the current range. A failure
     * only hides the loading message and prints the stack trace; no toast is shown.
     */
    private void loadCountData() {
        ObjectAnimator.ofFloat(refreshIcon, "rotation", 0F, 270F, 0F)
                .setDuration(2000)
                .start();

        final String token = AccountPrefs.getUserToken();

        final long timestamp = System.currentTimeMillis() / 1000;
        final String signature = AccountPrefs.encodeLong(timestamp);

        showLoadingMessage(getString(R.string.load_tips));
        apiService.loadProfitCount(startDate, endDate, token, timestamp, signature)
                .compose(SchedulerTransformers.<LiRunCountResponse>ioToMainThread())
                .subscribe(this::handleCountData, throwable -> {
                    hideLoading();
                    logError(throwable);
                });
    }

    private void initViews() {
        ImageView backIcon;
        TextView title;

        RadioGroup radioGroup;
        RelativeLayout receiveLayout, costLayout, orderProfitLayout, freightLayout;

        backIcon = (ImageView) findViewById(R.id.iv_back);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        title = (TextView) findViewById(R.id.tv_title);
        radioGroup = (RadioGroup) findViewById(R.id.rg_time);
        receiveLayout = (RelativeLayout) findViewById(R.id.rl_ddys);
        costLayout = (RelativeLayout) findViewById(R.id.rl_ddcb);
        orderProfitLayout = (RelativeLayout) findViewById(R.id.rl_ddml);
        freightLayout = (RelativeLayout) findViewById(R.id.rl_ftzc);

        receivableText = (TextView) findViewById(R.id.tv_ddys);
        costText = (TextView) findViewById(R.id.tv_ddcb);
        orderProfitText = (TextView) findViewById(R.id.tv_ddml);
        dailyIncomeText = (TextView) findViewById(R.id.tv_rcsr);
        monthlyCostText = (TextView) findViewById(R.id.tv_ycxzc);
        freightText = (TextView) findViewById(R.id.tv_ftzc);
        returnText = (TextView) findViewById(R.id.tv_cgth);
        expiredText = (TextView) findViewById(R.id.tv_gqtc);
        stockInText = (TextView) findViewById(R.id.tv_kcpy);
        stockOutText = (TextView) findViewById(R.id.tv_kcpk);
        profitText = (TextView) findViewById(R.id.tv_jlr);

        // Default range is a single day, today to today, matching the first preset.
        startDate = DateUtil.today();
        endDate = DateUtil.today();

        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        receiveLayout.setOnClickListener(this);
        costLayout.setOnClickListener(this);
        orderProfitLayout.setOnClickListener(this);
        freightLayout.setOnClickListener(this);
        findViewById(R.id.rb5).setOnClickListener(this);

        // Each preset sets both dates and reloads at once. rb3 spans DateUtil.lastMonth() to
        // today, and rb4 starts at the current month with "-01" appended, so the range runs from
        // the first of this month to today.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        startDate = DateUtil.today();
                        endDate = DateUtil.today();
                        loadCountData();
                        break;
                    case R.id.rb2:
                        startDate = DateUtil.yesterday();
                        endDate = DateUtil.yesterday();
                        loadCountData();
                        break;
                    case R.id.rb3:
                        startDate = DateUtil.lastMonth();
                        endDate = DateUtil.today();
                        loadCountData();
                        break;
                    case R.id.rb4:
                        startDate = DateUtil.currentMonth() + "-01";
                        endDate = DateUtil.today();
                        loadCountData();
                        break;
                    case R.id.rb5:
                        // Its dialog opens from the click listener, so a second tap reopens it.
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadCountData();
                break;
            // Opens the range dialog filled with the current dates. Confirming copies both dates
            // back, reloads, then dismisses the dialog.
            case R.id.rb5:
                TimeRangeDialog dialog;

                dialog = TimeRangeDialog.newInstance();
                dialog.setStartTime(startDate);
                dialog.setEndTime(endDate);
                dialog.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDate = dialog.getStartTime();
                        endDate = dialog.getEndTime();
                        JingLirunCountActivity.this.loadCountData();
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.rl_ddys:
                break;
            case R.id.rl_ddcb:
                break;
            case R.id.rl_ddml:
                break;
            case R.id.rl_ftzc:
                break;
            default:
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lirun_count);

        // initViews must come first, as it binds the labels and sets the default dates that
        // loadCountData sends.
        initViews();
        loadCountData();
    }
}
