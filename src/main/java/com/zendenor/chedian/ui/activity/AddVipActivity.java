/*
 * Creates a VIP membership card from a name, phone number, member type, optional custom number and
 * a list of bound cars, all sent in one apiService.addCard call. Member types are fetched at
 * startup and the first one is preselected; VipCardTypeDialog can change it. Bound cars live in
 * the shared cars list, which the inner CarAdapter renders. The list grows when
 * CarNumInput2Activity returns a plate and BindCarDialog collects its details, and it shrinks
 * through each row's delete confirmation. The car list and the "bind car" prompt swap visibility
 * depending on whether the list is empty, and a successful submit opens the new card's detail
 * screen and closes this one.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.bean.VipMemberTypeObj;
import com.zendenor.chedian.support.api.models.response.AddCardResponse;
import com.zendenor.chedian.support.api.models.response.VipMemberTypedResponse;
import com.zendenor.chedian.support.listener.VipMemberTypeCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.BindCarDialog;
import com.zendenor.chedian.ui.dialog.VipCardTypeDialog;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import com.zendenor.chedian.ui.util.PhoneUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddVipActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView typeText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private LinearLayout pointLayout;
    private LinearLayout genderLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout tipLayout;
    private TextView moreInfoText;
    private RelativeLayout typeLayout;
    private EditText pointEdit;
    private EditText tipEdit;
    private TextView birthdayText;
    private RadioGroup genderGroup;
    private TextView bindCarText;
    private RecyclerView carList;
    private CarAdapter carAdapter;
    /**
     * Optional car passed in by startWithCar; when present it prefills the name and phone and
     * becomes the first bound car.
     */
    private CardCarObj carObj;
    /**
     * Single backing list read directly by CarAdapter, so every add or remove must be followed by
     * notifyDataSetChanged.
     */
    private List<CardCarObj> cars;
    /**
     * Stays null until loadMemberTypes succeeds and is handed as-is to VipCardTypeDialog.
     */
    private List<VipMemberTypeObj> memberTypes;
    /**
     * Request code used for CarNumInput2Activity; case 0 in onActivityResult handles its result.
     */
    private final int initialValue = 0;
    /**
     * Stays 0 until a type is loaded or picked, and the value 0 blocks submission.
     */
    private int memberTypeId;
    private String memberTypeName;
    /**
     * Holds month/day only, with no year, as set by the birthday date picker.
     */
    private String birthday;
    private EditText diyNumberEdit;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddVipActivity.class);
        context.startActivity(intent);
    }

    /**
     * The car travels as a Serializable extra under "car_obj" and is read back in onCreate.
     */
    public static void startWithCar(Context context, CardCarObj carObj) {
        Intent intent = new Intent(context, AddVipActivity.class);
        intent.putExtra("car_obj", carObj);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vip);
        // cars and carObj must be set before initViews, which prefills from carObj and gives
        // cars to the adapter.
        cars = new ArrayList<>();
        carObj = (CardCarObj) getIntent().getSerializableExtra("car_obj");
        if (carObj != null) {
            cars.add(carObj);
        }

        initViews();
        loadMemberTypes();
    }

    /**
     * Uses the same token, seconds timestamp and sign as the submit request; failures are only
     * logged, which leaves the type unselected.
     */
    private void loadMemberTypes() {
        String token = AccountPrefs.getUserToken();
        long ts = System.currentTimeMillis() / 1000L;
        String sign = AccountPrefs.encodeLong(ts);

        apiService.getVipMemberTypes(token, ts, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> handleMemberTypes(response), e -> logFailure(e));
    }

    private static void logFailure(Throwable e1) {
        e1.printStackTrace();
    }

    /**
     * Preselecting the first type lets a user who never opens the dialog still pass the
     * memberTypeId check; an empty list leaves memberTypeId at 0.
     */
    private void handleMemberTypes(VipMemberTypedResponse response) {
        if (response.success()) {
            memberTypes = response.getData();
            if (memberTypes.size() > 0) {
                memberTypeId = memberTypes.get(0).getId();
                memberTypeName = memberTypes.get(0).getName();
                typeText.setText(memberTypeName);
            }
        }
    }

    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);

        pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);

        moreInfoText = (TextView) findViewById(R.id.tv_more_info);
        pointEdit = (EditText) findViewById(R.id.et_point);
        tipEdit = (EditText) findViewById(R.id.et_tip);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        RadioButton rb_unknow = (RadioButton) findViewById(R.id.rb_unknow);
        RadioButton rb_male = (RadioButton) findViewById(R.id.rb_male);
        RadioButton myfemale = (RadioButton) findViewById(R.id.rb_female);

        bindCarText = (TextView) findViewById(R.id.tv_bindcar);
        ImageView iv_add_car = (ImageView) findViewById(R.id.iv_add_car);
        TextView tv_ensure = (TextView) findViewById(R.id.tv_ensure_add_card);
        carList = (RecyclerView) findViewById(R.id.rv_car);

        diyNumberEdit = (EditText) findViewById(R.id.et_diy_number);


        typeLayout.setOnClickListener(this);
        moreInfoText.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        iv_add_car.setOnClickListener(this);
        bindCarText.setOnClickListener(this);
        tv_ensure.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // Prefills the customer fields from the car passed by startWithCar.
        if (carObj != null) {
            nameEdit.setText(carObj.getReal_name());
            phoneEdit.setText(carObj.getMobile());
        }

        // When started with a car, the list is shown in place of the bind-car prompt from the
        // start.
        if (cars.size() > 0) {
            carList.setVisibility(View.VISIBLE);
            bindCarText.setVisibility(View.GONE);
        }
        // The adapter reads the outer cars list, so it reflects the prefilled car as soon as it is
        // attached.
        carList.setLayoutManager(new LinearLayoutManager(this));
        carAdapter = new CarAdapter();
        carList.setAdapter(carAdapter);
        carList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled and the result code is not checked; the plate arrives in
        // the "car_number" extra.
        if (data == null) {
            return;
        }
        BindCarDialog dialog;
        switch (requestCode) {
            case 0:
                final String carNumber = data.getStringExtra("car_number");
                // Each returned plate gets a fresh dialog, and its confirm listener reads the
                // entered details back from that dialog.
                dialog = BindCarDialog.newInstance();
                dialog.setCarNumber(carNumber);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Values are read before dismiss, while the dialog's fields are still
                        // available.
                        String brand = dialog.getCarType();
                        String bxTime = dialog.getInsuranceDate();
                        String njTime = dialog.getInspectionDate();
                        dialog.dismiss();

                        // The new car is appended at the end, so the adapter shows cars in the
                        // order they were added.
                        cars.add(new CardCarObj(carNumber, brand, bxTime, njTime));
                        carAdapter.notifyDataSetChanged();
                        // After an add the list is never empty, so this branch always swaps the
                        // prompt for the list.
                        if (cars.size() > 0) {
                            bindCarText.setVisibility(View.GONE);
                            carList.setVisibility(View.VISIBLE);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        VipCardTypeDialog dialog;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_birthday:
                // The picker opens on today's date; only month and day are kept.
                final Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear + 1;
                        // monthOfYear is zero-based, so monthOfYear 4 with day 9 gives "5/9".
                        birthday = month + "/" + dayOfMonth;
                        birthdayText.setText(birthday);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
                break;
            case R.id.tv_bindcar:
            case R.id.iv_add_car:
                // The bind-car text and the add icon both open plate entry with "from" set to 1.
                Intent intent = new Intent(this, CarNumInput2Activity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, initialValue);
                break;
            case R.id.rl_type:
                // A new dialog is built on each tap; memberTypes may still be null if the type
                // request has not finished.
                dialog = VipCardTypeDialog.newInstance();
                dialog.setMemberTypes(memberTypes);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // A selection overwrites both the id and the name and updates the label, so the
                // preselected first type can be replaced.
                dialog.setSelectListener(new VipMemberTypeCallback() {
                    @Override
                    public void onVipMemberTypeSelected(VipMemberTypeObj memberTypeObj) {
                        dialog.dismiss();
                        memberTypeId = memberTypeObj.getId();
                        memberTypeName = memberTypeObj.getName();
                        typeText.setText(memberTypeName);
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            // Reveals the optional sections; this cannot be undone because the link hides itself.
            case R.id.tv_more_info:
                pointLayout.setVisibility(View.VISIBLE);
                genderLayout.setVisibility(View.VISIBLE);
                birthdayLayout.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                moreInfoText.setVisibility(View.GONE);
                break;
            case R.id.tv_ensure_add_card:
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // Checks run in order (name, then phone through PhoneUtil, then member type), and
                // only the first failure's message is shown.
                String msg = "";
                if (TextUtils.isEmpty(name)) {
                    msg = "请输入客户姓名";
                } else if (!PhoneUtil.isPhoneValid(phone)) {
                    msg = "请输入正确的手机号";
                } else if (memberTypeId == 0) {
                    msg = "请选择会员类型";
                } else {
                    String diyNumber = diyNumberEdit.getText().toString();

                    // Cars are flattened into four parallel lists in which index i of each list
                    // describes the same car; two bound cars give four lists of length two, and no
                    // cars give four empty lists.
                    List<String> carNumbers = new ArrayList<>();
                    List<String> brands = new ArrayList<>();
                    List<String> bxTimes = new ArrayList<>();
                    List<String> njTimes = new ArrayList<>();
                    for (int i = 0; i < cars.size(); i++) {
                        carNumbers.add(cars.get(i).getCarNumber());
                        brands.add(cars.get(i).getBrand());
                        bxTimes.add(cars.get(i).getBx_time_str());
                        njTimes.add(cars.get(i).getNj_time_str());
                    }

                    String token = AccountPrefs.getUserToken();
                    long ts = System.currentTimeMillis() / 1000L;
                    String sign = AccountPrefs.encodeLong(ts);
                    showLoadingMessage(getString(R.string.load_tips));
                    apiService.addCard(name, phone, memberTypeId, diyNumber, carNumbers, brands, bxTimes, njTimes, token, ts, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe(response -> handleAddCardResponse(response), e -> {
                                hideLoading();
                                ToastUtil.showToast("提交失败，请重试");
                                logError(e);
                            });
                    // Returning here skips the toast below, because msg is still empty on this
                    // path.
                    return;
                }

                ToastUtil.showToast(msg);
                break;
        }
    }

    /**
     * Shows the server's message whatever the outcome; on success card_id is parsed with
     * Integer.valueOf, which throws NumberFormatException if it is not numeric.
     */
    private void handleAddCardResponse(AddCardResponse response) {
        hideLoading();
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            VipDetailActivity.start(this, Integer.valueOf(response.getCard_id()));
            finish();
        }
    }

    private static void logError(Throwable e1) {
        e1.printStackTrace();
    }

    /**
     * Renders the outer cars list and lets each row delete its car after a confirmation dialog.
     */
    class CarAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout parameters are not resolved
            // against the RecyclerView.
            View view = View.inflate(AddVipActivity.this, R.layout.item_bind_car, null);
            return new CarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CarViewHolder holder1 = (CarViewHolder) holder;
            final CardCarObj car = cars.get(position);
            holder1.carNumberText.setText(car.getCarNumber());
            holder1.brandText.setText(car.getBrand());

            // The listener is set again on every bind and captures the car at that position, so a
            // recycled holder always deletes the car it currently shows.
            holder1.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(car.getCarNumber());
                    dialog.setNegativeButton("取消", v1 -> dismissDialog(dialog, v1));
                    dialog.setPositiveButton("确定", v1 -> removeCar(car, dialog, v1));
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        /**
         * List.remove(Object) removes the first element equal to car; when the list becomes empty,
         * the bind-car prompt comes back and the list is hidden.
         */
        private void removeCar(CardCarObj car, StandardDialog dialog, View v) {
            cars.remove(car);
            carAdapter.notifyDataSetChanged();
            dialog.dismiss();
            if (cars.size() == 0) {
                bindCarText.setVisibility(View.VISIBLE);
                carList.setVisibility(View.GONE);
            }
        }

        private void dismissDialog(StandardDialog dialog, View v1) {
            dialog.dismiss();
        }

        @Override
        public int getItemCount() {
            // Returns 0 if cars is null, which keeps the RecyclerView empty.
            return cars != null ? cars.size() : 0;
        }

        class CarViewHolder extends RecyclerView.ViewHolder {
            TextView carNumberText;
            TextView brandText;
            ImageView deleteIcon;

            public CarViewHolder(View itemView) {
                super(itemView);
                carNumberText = (TextView) itemView.findViewById(R.id.tv_car_number);
                brandText = (TextView) itemView.findViewById(R.id.tv_car_brand);
                deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
