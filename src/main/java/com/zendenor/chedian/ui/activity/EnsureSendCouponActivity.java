/*
 * Shows a confirmation screen for a coupon whose details arrive as intent extras, and sends them
 * to the server when the user confirms. start packs its arguments under string keys that onCreate
 * reads back into fields, and bindViews copies those fields into the text views. Tapping send
 * passes the same fields, the stored user token, a seconds timestamp and a code derived from it to
 * sendCoupon off the main thread. handleSendResult shows the server message and closes the screen
 * only on success.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;

public class EnsureSendCouponActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private String couponName;
    private String couponValue;
    private String remark;
    private String expireTime;
    private int couponNumber;
    private String sendTo;
    private int userType;
    private int cardId;
    private int userSelectType;

    /**
     * Each key written here must match the one read in onCreate; "overTime" ends up in expireTime.
     * The parameter order differs from the later sendCoupon call, where userSelectType comes
     * before couponNumber and userType.
     */
    public static void start(Context context, String name, String value, String remark, String overTime, int number, int userSelectType, int userType, int cardId, String sendTo) {
        Intent intent = new Intent(context, EnsureSendCouponActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("value", value);
        intent.putExtra("number", number);
        intent.putExtra("remark", remark);
        intent.putExtra("overTime", overTime);
        intent.putExtra("user_select_type", userSelectType);
        intent.putExtra("user_type", userType);
        intent.putExtra("card_id",cardId);
        intent.putExtra("send_to", sendTo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_send_coupon);
        Intent intent = getIntent();
        couponName = intent.getStringExtra("name");
        couponValue = intent.getStringExtra("value");
        // Missing int extras read as 0, so an absent number is shown and sent as 0; missing string
        // extras come back null.
        couponNumber = intent.getIntExtra("number", 0);
        remark = intent.getStringExtra("remark");
        expireTime = intent.getStringExtra("overTime");
        sendTo = intent.getStringExtra("send_to");
        userSelectType = intent.getIntExtra("user_select_type", 0);
        userType = intent.getIntExtra("user_type", 0);
        cardId = intent.getIntExtra("card_id", 0);
        bindViews();
    }

    private void bindViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TextView name = (TextView) findViewById(R.id.tv_name);
        TextView money = (TextView) findViewById(R.id.tv_money);
        TextView number = (TextView) findViewById(R.id.tv_number);
        TextView remarkContent = (TextView) findViewById(R.id.tv_remark);
        TextView time = (TextView) findViewById(R.id.tv_time);
        TextView to = (TextView) findViewById(R.id.tv_sendto);
        TextView send = (TextView) findViewById(R.id.tv_send);
        name.setText(couponName);
        money.setText(couponValue);
        // Appending "" turns the int into text; passing the bare int to setText would be read as a
        // string resource id.
        number.setText(couponNumber + "");
        remarkContent.setText(remark);
        time.setText(expireTime);
        to.setText(sendTo);
        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                String token = AccountPrefs.getUserToken();
                // Seconds since the epoch; this one reading is both sent and encoded, so the two
                // values always agree.
                long timestamp = System.currentTimeMillis() / 1000;
                String code = AccountPrefs.encodeLong(timestamp);
                apiService.sendCoupon(couponName, couponValue,expireTime,
                        remark,userSelectType,couponNumber,
                        userType,cardId,token,
                        timestamp,code)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(this::handleSendResult, EnsureSendCouponActivity::logError);
                break;
        }
    }

    /**
     * The server message is toasted whether or not the send succeeded; on failure the screen stays
     * open so the user can press send again.
     */
    private void handleSendResult(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    /**
     * Static, so the method reference captures no activity; network or parsing errors end here and
     * show a fixed toast instead of a server message.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
        ToastUtil.showToast("优惠券发送失败，请重试");
    }
}
