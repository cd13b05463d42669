/*
 * Lets the user type a five-character plate suffix on an on-screen keyboard, then either creates
 * an order for it or hands it back to the calling screen. Key taps write into five boxes at the
 * cursor index pos, tapping a box moves the cursor there, and backspace clears the box before it.
 * The typed characters are kept in chars in step with the box texts. On confirm, or from the
 * special-plate dialog, the integer "from" extra picks the path. A value of 0 calls addOrder and
 * opens the order detail on success, and 1 returns the plate in the "car_number" extra with
 * RESULT_OK.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.response.AddOrderResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.CarNumDialog;

public class CarNumInputActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "from" extra in onCreate, with 0 as the default; it picks what happens when a
     * plate is confirmed.
     */
    private int fromSource;
    /**
     * One slot per box. A new char array holds '\0' in every slot, and backspace writes '\0' back,
     * so '\0' marks an unfilled box for the confirm check.
     */
    private char[] chars = new char[5];
    /**
     * Index of the box the next key fills, from 0 to 5. At 5 all five boxes are filled and further
     * key taps are ignored.
     */
    private int pos = 0;
    /**
     * Sent to addOrder: 1 for a typed or dialog-entered plate, 0 when the dialog was left empty.
     */
    int plateType;
    private TextView et1;
    private TextView et2;
    private TextView et3;
    private TextView et4;
    private TextView et5;
    private Vibrator vibrator;
    /**
     * Built in initViews in on-screen order, so ets[i] shows the character held in chars[i].
     */
    private TextView[] ets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carnum_input);
        // Must run before any click can arrive, because it builds ets and selects the first box
        // that the click handling indexes into.
        initViews();
        fromSource = getIntent().getIntExtra("from", 0);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Highlights only the box at index and clears the rest. An index of 5, reached after the last
     * box is filled, matches no box and leaves none highlighted.
     */
    private void selectCharBox(int index) {
        for (int i = 0; i < ets.length; i++) {
            if (i == index) {
                ets[i].setSelected(true);
            } else {
                ets[i].setSelected(false);
            }
        }
    }

    private void initViews() {
        et1 = (TextView) findViewById(R.id.et1);
        et2 = (TextView) findViewById(R.id.et2);
        et3 = (TextView) findViewById(R.id.et3);
        et4 = (TextView) findViewById(R.id.et4);
        et5 = (TextView) findViewById(R.id.et5);
        ets = new TextView[]{et1, et2, et3, et4, et5};
        ImageView backspace = (ImageView) findViewById(R.id.iv_backspace);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TextView et_A = (TextView) findViewById(R.id.tv_A);
        TextView et_B = (TextView) findViewById(R.id.tv_B);
        TextView et_C = (TextView) findViewById(R.id.tv_C);
        TextView et_D = (TextView) findViewById(R.id.tv_D);
        TextView et_E = (TextView) findViewById(R.id.tv_E);
        TextView et_F = (TextView) findViewById(R.id.tv_F);
        TextView et_G = (TextView) findViewById(R.id.tv_G);
        TextView et_H = (TextView) findViewById(R.id.tv_H);
        TextView et_I = (TextView) findViewById(R.id.tv_I);
        TextView et_J = (TextView) findViewById(R.id.tv_J);
        TextView et_K = (TextView) findViewById(R.id.tv_K);
        TextView et_L = (TextView) findViewById(R.id.tv_L);
        TextView et_M = (TextView) findViewById(R.id.tv_M);
        TextView et_N = (TextView) findViewById(R.id.tv_N);
        TextView et_O = (TextView) findViewById(R.id.tv_O);
        TextView et_P = (TextView) findViewById(R.id.tv_P);
        TextView et_Q = (TextView) findViewById(R.id.tv_Q);
        TextView et_R = (TextView) findViewById(R.id.tv_R);
        TextView et_S = (TextView) findViewById(R.id.tv_S);
        TextView et_T = (TextView) findViewById(R.id.tv_T);
        TextView et_U = (TextView) findViewById(R.id.tv_U);
        TextView et_V = (TextView) findViewById(R.id.tv_V);
        TextView et_W = (TextView) findViewById(R.id.tv_W);
        TextView et_X = (TextView) findViewById(R.id.tv_X);
        TextView et_Y = (TextView) findViewById(R.id.tv_Y);
        TextView et_Z = (TextView) findViewById(R.id.tv_Z);
        TextView et_0 = (TextView) findViewById(R.id.tv_0);
        TextView et_1 = (TextView) findViewById(R.id.tv_1);
        TextView et_2 = (TextView) findViewById(R.id.tv_2);
        TextView et_3 = (TextView) findViewById(R.id.tv_3);
        TextView et_4 = (TextView) findViewById(R.id.tv_4);
        TextView et_5 = (TextView) findViewById(R.id.tv_5);
        TextView et_6 = (TextView) findViewById(R.id.tv_6);
        TextView et_7 = (TextView) findViewById(R.id.tv_7);
        TextView et_8 = (TextView) findViewById(R.id.tv_8);
        TextView et_9 = (TextView) findViewById(R.id.tv_9);
        ImageView iv_camera = (ImageView) findViewById(R.id.iv_camera);
        TextView tv_special = (TextView) findViewById(R.id.tv_special_num);
        TextView tv_ensure = (TextView) findViewById(R.id.tv_ensure);
        et_A.setOnClickListener(this);
        et_B.setOnClickListener(this);
        et_C.setOnClickListener(this);
        et_D.setOnClickListener(this);
        et_E.setOnClickListener(this);
        et_F.setOnClickListener(this);
        et_G.setOnClickListener(this);
        et_H.setOnClickListener(this);
        et_I.setOnClickListener(this);
        et_J.setOnClickListener(this);
        et_K.setOnClickListener(this);
        et_L.setOnClickListener(this);
        et_M.setOnClickListener(this);
        et_N.setOnClickListener(this);
        et_O.setOnClickListener(this);
        et_P.setOnClickListener(this);
        et_Q.setOnClickListener(this);
        et_R.setOnClickListener(this);
        et_S.setOnClickListener(this);
        et_T.setOnClickListener(this);
        et_U.setOnClickListener(this);
        et_V.setOnClickListener(this);
        et_W.setOnClickListener(this);
        et_X.setOnClickListener(this);
        et_Y.setOnClickListener(this);
        et_Z.setOnClickListener(this);
        et_0.setOnClickListener(this);
        et_1.setOnClickListener(this);
        et_2.setOnClickListener(this);
        et_3.setOnClickListener(this);
        et_4.setOnClickListener(this);
        et_5.setOnClickListener(this);
        et_6.setOnClickListener(this);
        et_7.setOnClickListener(this);
        et_8.setOnClickListener(this);
        et_9.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        tv_special.setOnClickListener(this);
        tv_ensure.setOnClickListener(this);
        et1.setOnClickListener(this);
        et2.setOnClickListener(this);
        et3.setOnClickListener(this);
        et4.setOnClickListener(this);
        et5.setOnClickListener(this);
        backspace.setOnClickListener(this);
        back.setOnClickListener(this);
        // Starts with the cursor on the first box, matching the initial pos of 0.
        selectCharBox(0);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_backspace:
                // Deletes the box before the cursor, not the one under it. With three boxes filled
                // pos is 3, so this clears ets[2] and chars[2] and moves the cursor to 2. Nothing
                // happens at pos 0, including after the user has tapped the first box.
                if (pos > 0) {
                    // Gives a 30 ms buzz, and only when something is actually deleted.
                    vibrator.vibrate(30);
                    pos--;
                    ets[pos].setText("");
                    chars[pos] = '\0';
                    selectCharBox(pos);
                }
                break;
            case R.id.tv_ensure:
                // Unfilled slots are '\0', which trim() strips only at the ends. Two prefix
                // characters plus 5 slots give 7. With only four keys typed, one trailing '\0' is
                // trimmed, the length is 6, and the toast is shown. An unfilled box between filled
                // ones shows it too.
                String carNum = "皖A" + new String(chars);
                if (carNum.trim().length() < 7 || carNum.indexOf('\0') >= 0) {
                    ToastUtil.showToast("请输入完整车牌号");
                    return;
                } else {
                    // Typed plates are always sent with type 1.
                    plateType = 1;
                    // A from value of 0 creates the order here and 1 returns the plate to the
                    // caller. Any other value returns without finishing, so the screen stays open.
                    switch (fromSource) {
                        case 0:
                            String token = AccountPrefs.getUserToken();
                            // Request time in whole seconds. The sign passed with it is derived
                            // from this same value by AccountPrefs.encodeLong.
                            long timestamp = System.currentTimeMillis() / 1000;
                            String sign = AccountPrefs.encodeLong(timestamp);
                            apiService.addOrder(plateType, carNum.trim(), token, timestamp, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(response -> openOrderDetail(carNum.trim(), response),
                                            CarNumInputActivity::logError);
                            // Returns instead of breaking, so the finish() below is skipped. The
                            // screen closes in openOrderDetail, and only once the server reports
                            // success.
                            return;
                        case 1:
                            // Reuses the launching intent as the result and adds the full plate
                            // with its prefix. For example, 皖A plus the boxes 12345 gives 皖A12345.
                            Intent intent = getIntent();
                            intent.putExtra("car_number", carNum.trim());
                            setResult(RESULT_OK, intent);
                            break;
                        default:
                            return;
                    }
                    // Reached only from the from == 1 branch.
                    finish();
                }
                break;
            case R.id.tv_special_num:
                // A plate that does not fit the five boxes is entered in a dialog instead. The
                // typed boxes are not used on this path.
                final CarNumDialog dialog = CarNumDialog.newInstance();
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String carNum = dialog.getCarNum();
                        // An empty dialog entry is sent as the fixed text 临牌 with plate type 0.
                        // Any other entry is sent as typed with type 1.
                        if (TextUtils.isEmpty(carNum)) {
                            plateType = 0;
                            carNum = "临牌";
                        } else {
                            plateType = 1;
                        }
                        // Same routing as the confirm button. A from value other than 0 or 1 just
                        // leaves the dialog dismissed and this screen open.
                        switch (fromSource) {
                            case 0:
                                String token = AccountPrefs.getUserToken();
                                long timestamp = System.currentTimeMillis() / 1000;
                                String sign = AccountPrefs.encodeLong(timestamp);
                                // Copied into a local that is never reassigned, because carNum is
                                // reassigned above and the lambda below can only capture an
                                // effectively final variable.
                                String finalCarNum = carNum;
                                apiService.addOrder(plateType, finalCarNum, token, timestamp, sign)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe(response -> openOrderDetail(finalCarNum, response),
                                                CarNumInputActivity::logError);
                                break;
                            case 1:
                                Intent intent = getIntent();
                                intent.putExtra("car_number", carNum);
                                setResult(RESULT_OK, intent);
                                // Unlike the confirm path, this branch finishes right here,
                                // because there is no shared finish() after the switch.
                                finish();
                                break;
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            // Tapping a box moves the cursor there without clearing it. The next key then
            // overwrites that box and the cursor carries on from the following one.
            case R.id.et1:
                pos = 0;
                selectCharBox(pos);
                break;
            case R.id.et2:
                pos = 1;
                selectCharBox(pos);
                break;
            case R.id.et3:
                pos = 2;
                selectCharBox(pos);
                break;
            case R.id.et4:
                pos = 3;
                selectCharBox(pos);
                break;
            case R.id.et5:
                pos = 4;
                selectCharBox(pos);
                break;
            case R.id.iv_camera:
                break;
            case R.id.tv_A:
            case R.id.tv_B:
            case R.id.tv_C:
            case R.id.tv_D:
            case R.id.tv_E:
            case R.id.tv_F:
            case R.id.tv_G:
            case R.id.tv_H:
            case R.id.tv_I:
            case R.id.tv_J:
            case R.id.tv_K:
            case R.id.tv_L:
            case R.id.tv_M:
            case R.id.tv_N:
            case R.id.tv_O:
            case R.id.tv_P:
            case R.id.tv_Q:
            case R.id.tv_R:
            case R.id.tv_S:
            case R.id.tv_T:
            case R.id.tv_U:
            case R.id.tv_V:
            case R.id.tv_W:
            case R.id.tv_X:
            case R.id.tv_Y:
            case R.id.tv_Z:
            case R.id.tv_0:
            case R.id.tv_1:
            case R.id.tv_2:
            case R.id.tv_3:
            case R.id.tv_4:
            case R.id.tv_5:
            case R.id.tv_6:
            case R.id.tv_7:
            case R.id.tv_8:
            case R.id.tv_9:
                // Once pos reaches 5, key taps fall through without writing past the fifth box.
                if (pos < ets.length) {
                    TextView textView = (TextView) v;
                    String s = textView.getText().toString();
                    ets[pos].setText(s);
                    // Stores the first character of the key's label, so chars stays in step with
                    // the text shown in the box.
                    chars[pos] = s.charAt(0);
                    pos++;
                    selectCharBox(pos);
                }
                break;
        }
    }

    /**
     * Opens the order detail with the new order id and closes this screen only when the response
     * reports success. Otherwise the screen stays as it is.
     */
    private void openOrderDetail(String carNum, AddOrderResponse response) {
        if (response.success()) {
            int orderId = response.getData().getOrder_id();
            OrderDetailActivity.start(this, orderId, carNum);
            finish();
        }
    }

    /**
     * Error handler for the addOrder calls. It prints the stack trace and leaves the screen
     * unchanged.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
