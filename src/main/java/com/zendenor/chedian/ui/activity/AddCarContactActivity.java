/*
 * Appends one contact name and phone to the lists passed in by the caller and sends the full lists
 * for a car with updateCarContacts, closing when the server reports success. start packs the car
 * id, plate and both lists into the intent, and onCreate unpacks them before initViews wires the
 * back and confirm clicks. The confirm click rejects empty input with a toast and works on copies,
 * so the lists taken from the intent stay unchanged if the request fails.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class AddCarContactActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private int carId;
    private String carNum;
    private EditText nameInput;
    private EditText phoneInput;
    private List<String> nameList = new ArrayList<String>();
    private List<String> phoneList = new ArrayList<String>();

    /**
     * The casts need ArrayList instances; any other List implementation throws ClassCastException
     * here.
     */
    public static void start(Context context, int carId, String carNum, List<String> nameList, List<String> phoneList) {
        Intent intent = new Intent(context, AddCarContactActivity.class);
        intent.putExtra("car_id", carId);
        intent.putExtra("car_num", carNum);
        intent.putStringArrayListExtra("name_list", (ArrayList<String>) nameList);
        intent.putStringArrayListExtra("phone_list", (ArrayList<String>) phoneList);
        context.startActivity(intent);
    }

    /**
     * The server message is always shown; the screen closes only on success(), so a failed save
     * keeps what was typed.
     */
    private void handleResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        TextView tv_ensure = (TextView) findViewById(R.id.tv_ensure);

        tv_ensure.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ensure:
                String name = nameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                // Both fields must be non-empty; otherwise nothing is sent.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请完善信息");
                    return;
                }
                // Working on copies means a failed request leaves nameList and phoneList as
                // received, so a retry does not add the entry twice.
                List<String> names = new ArrayList<String>(nameList);
                List<String> phones = new ArrayList<String>(phoneList);
                // The lists pair by index: the new name and phone both land last, at the same
                // position.
                names.add(name);
                phones.add(phone);
                String token = AccountPrefs.getUserToken();
                long timeStamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(timeStamp);
                AddCarContactActivity context = this;

                apiService
                        .updateCarContacts(carId, names, phones, token, timeStamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> context.handleResponse(response),
                                error -> {
                                    logError(error);
                                    // Every error shows the same retry toast; the details go only
                                    // to the log.
                                    ToastUtil.showToast("网络异常，请重试");
                                });
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_contact);
        //设置属性
        Intent intent = getIntent();
        carId = intent.getIntExtra("car_id", 0);
        carNum = intent.getStringExtra("car_num");
        // These replace the empty lists from the field initialisers; start always supplies both
        // extras, and without them these fields would be null.
        nameList = intent.getStringArrayListExtra("name_list");
        phoneList = intent.getStringArrayListExtra("phone_list");
        initViews();
    }
}
