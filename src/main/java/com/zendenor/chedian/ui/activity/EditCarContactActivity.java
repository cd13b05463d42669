/*
 * Edits or deletes one contact of a car whose contacts are held as two parallel lists, names and
 * phones, where one index gives one contact's name and phone. The launching Intent carries the car
 * id, both whole lists and the index being edited, and the screen prefills that entry. Confirming
 * overwrites the entry in the lists and sends the full lists to updateCarContacts. Deleting, after
 * a confirmation dialog, sends copies with that index removed. In both cases the screen closes
 * only when the server reports success.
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
import com.zendenor.chedian.ui.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;

public class EditCarContactActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 用来保存的联系人姓名集合
    private List<String> names = new ArrayList<>();
    // 用来保存的联系人电话集合
    private List<String> phones = new ArrayList<>();
    // 车辆ID
    private int carId;
    // 车牌号
    private String carNum;
    /**
     * Index of the contact being edited, used for both names and phones.
     */
    private int position;

    private EditText nameEdit;
    private EditText phoneEdit;

    /**
     * names and phones are cast to ArrayList to be put in the Intent, so callers must pass
     * ArrayList instances of equal length that contain position.
     */
    public static void start(Context context, int carId, String carNum, List<String> names, List<String> phones, int position) {
        Intent intent = new Intent(context, EditCarContactActivity.class);
        intent.putExtra("car_id", carId);
        intent.putExtra("car_num", carNum);
        intent.putStringArrayListExtra("name_list", (ArrayList<String>) names);
        intent.putStringArrayListExtra("phone_list", (ArrayList<String>) phones);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_contact);
        Intent intent = getIntent();
        carId = intent.getIntExtra("car_id", 0);
        carNum = intent.getStringExtra("car_num");
        // position defaults to 0 when the extra is absent, which selects the first contact.
        position = intent.getIntExtra("position", 0);
        // These replace the empty lists created at declaration with the lists carried by the
        // Intent.
        names = intent.getStringArrayListExtra("name_list");
        phones = intent.getStringArrayListExtra("phone_list");
        initViews();
    }

    private void initViews() {
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("修改车辆联系人");
        TextView deleteTv = (TextView) findViewById(R.id.tv_delete);
        deleteTv.setVisibility(View.VISIBLE);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        TextView ensureTv = (TextView) findViewById(R.id.tv_ensure);
        ensureTv.setText("确认修改");
        // Both lists are read at the same index, so they must be aligned and hold at least
        // position + 1 entries.
        nameEdit.setText(names.get(position));
        phoneEdit.setText(phones.get(position));
        ensureTv.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ensure:
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // An empty name or phone stops the update before the lists are touched.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请完善信息");
                    return;
                }
                // The lists are changed in place, so the server receives the whole contact list
                // with this entry replaced. For example, with three contacts and position 1, all
                // three pairs are sent with the second pair changed.
                names.set(position, name);
                phones.set(position, phone);
                String token = AccountPrefs.getUserToken();
                long timestamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(timestamp);
                apiService.updateCarContacts(carId, names, phones, token, timestamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> EditCarContactActivity.this.handleResponse(response),
                                throwable -> logError(throwable));
                break;
            case R.id.tv_delete:
                final StandardDialog dialog = StandardDialog.newInstance();
                dialog.setTitle("确认删除？");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // The delete request is sent only from the positive button, after the dialog is
                // dismissed.
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // This is remove(int), so it deletes by index. Both copies shrink together,
                        // which keeps names and phones aligned; the screen's lists stay whole if
                        // the request fails.
                        List<String> keptNames = new ArrayList<>(names);
                        List<String> keptPhones = new ArrayList<>(phones);
                        keptNames.remove(position);
                        keptPhones.remove(position);
                        String token = AccountPrefs.getUserToken();
                        long timestamp = System.currentTimeMillis() / 1000;
                        String sign = AccountPrefs.encodeLong(timestamp);
                        apiService.updateCarContacts(carId, keptNames, keptPhones, token, timestamp, sign)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(response -> this.handleResponse(response),
                                        throwable -> logError(throwable));
                    }

                    // Declared inside the anonymous listener, so this.handleResponse above calls
                    // this copy. finish still reaches the activity because the listener has no
                    // finish of its own.
                    private void handleResponse(BaseResponse response) {
                        ToastUtil.showToast(response.getMsg());
                        if (response.success()) {
                            finish();
                        }
                    }

                    private void logError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
                // The dialog fragment is shown with an empty tag.
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Shows the server message and closes the screen on success; on failure the screen stays open
     * with the edited values in the boxes.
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
}
