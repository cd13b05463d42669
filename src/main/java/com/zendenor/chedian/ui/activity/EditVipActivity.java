/*
 * Edits a member card: the card and its bound cars arrive together as a serialized extra, and
 * initViews prefills the form and the car list from them. The profile and the bound cars are saved
 * separately. Save checks the name and the phone and then sends the profile fields; only a
 * successful response closes the screen. Adding a car (the car-number input activity, then a
 * details dialog) and deleting a car (a confirm dialog in the adapter) both change the shared cars
 * list first. Each change then sends the whole list to the server and undoes itself if the call
 * fails or is rejected. The member-type list loads asynchronously and feeds the type dialog.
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
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.bean.CardDetailObj;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.bean.VipMemberTypeObj;
import com.zendenor.chedian.support.api.models.response.VipMemberTypedResponse;
import com.zendenor.chedian.support.listener.VipMemberTypeCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.BindCarDialog;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import com.zendenor.chedian.ui.dialog.VipCardTypeDialog;
import com.zendenor.chedian.ui.util.PhoneUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditVipActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Set from the detail extra. initViews reads it without a null check, so the activity has to
     * be started with "card_info".
     */
    private VipCardObj card;

    private TextView numberView;
    private RelativeLayout typeLayout;
    private LinearLayout pointLayout;
    private TextView moreInfoView;
    private TextView typeView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText pointEdit;
    private EditText tipEdit;
    private LinearLayout genderLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout tipLayout;
    private TextView bindCarView;
    private EditText diyNumberEdit;
    private TextView birthdayView;
    private RadioGroup genderGroup;
    private RecyclerView carList;
    /**
     * Created by setupCarList. Car adds, deletes and both rollbacks call notifyDataSetChanged on
     * it.
     */
    private CarListAdapter carAdapter;

    /**
     * Null until loadMemberTypes succeeds; the type dialog gets whatever value it holds at that
     * moment.
     */
    private List<VipMemberTypeObj> memberTypes;
    /**
     * The server's list as received; initViews copies it into cars, and only that copy is changed
     * afterwards.
     */
    private List<CardCarObj> cardCars;
    /**
     * The working list. The adapter, the sync requests and the rollbacks all read and change this
     * one list.
     */
    private List<CardCarObj> cars = new ArrayList<>();

    private final int flag = 0;
    /**
     * Starts at the card's user type, and the type dialog can replace it. Save sends it even if
     * the user never opens the dialog.
     */
    private int typeId;
    /**
     * Written by the date picker. Save reads the label text instead, so a prefilled birthday is
     * sent even when the picker is never used.
     */
    private String birthday;

    /**
     * The card detail travels as a Serializable extra under "card_info", the key that onCreate
     * reads.
     */
    public static void start(Context context, CardDetailObj obj) {
        Intent intent = new Intent(context, EditVipActivity.class);
        intent.putExtra("card_info", obj);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_vip);

        CardDetailObj cardDetail = (CardDetailObj) getIntent().getSerializableExtra("card_info");
        if (cardDetail != null) {
            this.card = cardDetail.getCard();
            this.cardCars = cardDetail.getCard_car();
            // Keeps the current member type, so a save with no new choice sends the same type
            // back.
            this.typeId = this.card.getUser_type();
        }

        // Order matters. initViews fills cars, then setupCarList attaches the adapter that
        // reads it. The adapter must exist before a car-add callback calls notifyDataSetChanged.
        initViews();
        // Asynchronous; the type dialog can open before this finishes, while memberTypes is still
        // null.
        loadMemberTypes();
        setupCarList();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        numberView = (TextView) findViewById(R.id.tv_vip_number);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        typeView = (TextView) findViewById(R.id.tv_type);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        moreInfoView = (TextView) findViewById(R.id.tv_more_info);

        pointEdit = (EditText) findViewById(R.id.et_point);
        tipEdit = (EditText) findViewById(R.id.et_tip);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        RadioButton unknowView = (RadioButton) findViewById(R.id.rb_unknow);
        RadioButton maleView = (RadioButton) findViewById(R.id.rb_male);
        RadioButton femaleView = (RadioButton) findViewById(R.id.rb_female);

        bindCarView = (TextView) findViewById(R.id.tv_bindcar);
        ImageView addCarView = (ImageView) findViewById(R.id.iv_add_car);
        TextView saveView = (TextView) findViewById(R.id.tv_save);
        carList = (RecyclerView) findViewById(R.id.rv_car);
        diyNumberEdit = (EditText) findViewById(R.id.et_diy_number);

        typeLayout.setOnClickListener(this);
        moreInfoView.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addCarView.setOnClickListener(this);
        bindCarView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        backView.setOnClickListener(this);

        numberView.setText(card.getCard_num());
        diyNumberEdit.setText(card.getKa_bieming());
        typeView.setText(card.getUser_type_name());
        // Appending "" turns the numeric points value into text for the field.
        pointEdit.setText(card.getIntegral() + "");
        nameEdit.setText(card.getUser_name());
        phoneEdit.setText(card.getMobile());
        birthdayView.setText(card.getBirthday());
        tipEdit.setText(card.getRemark());

        // Sex 0 checks female and 1 checks male; any other value, such as 2, checks unknown. This
        // matches the mapping save sends back.
        switch (card.getSex()) {
            case 0:
                femaleView.setChecked(true);
                break;
            case 1:
                maleView.setChecked(true);
                break;
            default:
                unknowView.setChecked(true);
                break;
        }

        // The server's cars are copied into the working list. When there is at least one, the list
        // replaces the bind prompt.
        cars.addAll(cardCars);
        if (cars.size() > 0) {
            bindCarView.setVisibility(View.GONE);
            carList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled car input returns no data, so nothing happens.
        if (data == null)
            return;

        // Request code 0 is the only one used, from the car-number input started in onClick.
        switch (requestCode) {
            case 0:
                // The car number comes from the input activity; the car type and the two dates are
                // read from the dialog when it is confirmed.
                final String carNumber = data.getStringExtra("car_number");
                final BindCarDialog dialog = BindCarDialog.newInstance();
                dialog.setCarNumber(carNumber);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String carType = dialog.getCarType();
                        String insuranceDate = dialog.getInsuranceDate();
                        String inspectionDate = dialog.getInspectionDate();
                        dialog.dismiss();

                        // Kept final so that a rollback removes this exact object, even if other
                        // cars have changed position since.
                        final CardCarObj added = new CardCarObj(carNumber, carType, insuranceDate, inspectionDate);
                        cars.add(added);
                        carAdapter.notifyDataSetChanged();

                        // The list has just gained a car, so it has at least one entry and the
                        // list is shown.
                        if (cars.size() > 0) {
                            bindCarView.setVisibility(View.GONE);
                            carList.setVisibility(View.VISIBLE);
                        }

                        // Time in seconds, signed the same way as the other requests.
                        long time = System.currentTimeMillis() / 1000;
                        String sign = AccountPrefs.encodeLong(time);

                        // The whole bound car list is sent on every change
                        List<Integer> ids = new ArrayList<>();
                        List<String> carNumbers = new ArrayList<>();
                        List<String> carTypes = new ArrayList<>();
                        List<String> insuranceDates = new ArrayList<>();
                        List<String> inspectionDates = new ArrayList<>();

                        // The five lists are parallel: index i in each one describes cars.get(i).
                        // The brand is sent in the car-type list.
                        for (int i = 0; i < cars.size(); i++) {
                            CardCarObj item = cars.get(i);
                            ids.add(item.getId());
                            carNumbers.add(item.getCarNumber());
                            carTypes.add(item.getBrand());
                            insuranceDates.add(item.getBx_time_str());
                            inspectionDates.add(item.getNj_time_str());
                        }

                        // The local list has already changed, so a failed or rejected update
                        // removes the car again and tells the user.
                        apiService.updateCardCars(card.getId(), ids, carNumbers, carTypes, insuranceDates, inspectionDates,
                                AccountPrefs.getUserToken(), time, sign)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe((BaseResponse response) -> {
                                    // On success the local list already matches, so nothing is
                                    // reloaded.
                                    if (!response.success())
                                        rollbackCarAdd(added, response.getMsg());
                                }, e -> {
                                    logError(e);
                                    // A network error puts the list back as well, with a fixed
                                    // message instead of the server's.
                                    rollbackCarAdd(added, "车辆同步失败，请检查网络");
                                });
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more_info:
                // Reveals the four optional sections and hides the link; nothing here hides them
                // again.
                pointLayout.setVisibility(View.VISIBLE);
                genderLayout.setVisibility(View.VISIBLE);
                birthdayLayout.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                moreInfoView.setVisibility(View.GONE);
                break;
            case R.id.rl_type:
                final VipCardTypeDialog dialog = VipCardTypeDialog.newInstance();
                // Can be null if the member-type request has not succeeded yet.
                dialog.setMemberTypes(memberTypes);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setSelectListener(new VipMemberTypeCallback() {
                    @Override
                    public void onVipMemberTypeSelected(VipMemberTypeObj memberType) {
                        dialog.dismiss();
                        // The id and the label change together, so save sends the type that is
                        // shown.
                        typeId = memberType.getId();
                        typeView.setText(memberType.getName());
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_save:
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();

                String msg = null;
                // Only the first failing check shows a message: the name is checked before the
                // phone.
                if (TextUtils.isEmpty(name)) {
                    msg = "请输入客户姓名";
                } else if (!PhoneUtil.isPhoneNumberValid(phone)) {
                    msg = "请输入正确的手机号";
                } else {
                    String diyNumber = diyNumberEdit.getText().toString();
                    String point = pointEdit.getText().toString();
                    // Any checked id other than unknown or male, female included, maps to 0.
                    int genderId = genderGroup.getCheckedRadioButtonId();
                    // 2 = unknown, 1 = male, 0 = female
                    int gender;
                    switch (genderId) {
                        case R.id.rb_unknow:
                            gender = 2;
                            break;
                        case R.id.rb_male:
                            gender = 1;
                            break;
                        default:
                            gender = 0;
                    }
                    // This local variable hides the birthday field; the value sent is the label
                    // text, whether it came from the card or from the picker.
                    String birthday = birthdayView.getText().toString();
                    String tip = tipEdit.getText().toString();
                    String token = AccountPrefs.getUserToken();
                    long time = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(time);

                    // Points go out as the raw text from the field, without parsing.
                    apiService.editVip(
                            card.getId(), diyNumber, name, phone, typeId,
                            point, gender, birthday, tip, token, time, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe((BaseResponse res) -> onSaveResult(res), e -> {
                                logError(e);
                                ToastUtil.showToast("保存失败，请检查网络");
                            });
                }
                if (msg != null)
                    ToastUtil.showToast(msg);
                break;
            case R.id.ll_birthday:
                // The picker opens on today's date, not on the current birthday.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months count from zero, hence the +1. Nothing is zero-padded,
                        // so 5 March 2001 becomes "2001-3-5".
                        birthday = year + "-" + (month + 1) + "-" + day;
                        birthdayView.setText(birthday);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.tv_bindcar:
            // The bind prompt and the add icon open the same car-number input, with "from" set to
            // 1 and request code 0.
            case R.id.iv_add_car:
                Intent intent = new Intent(this, CarNumInput2Activity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Signs the request the same way as the others, with the current time in seconds.
     */
    private void loadMemberTypes() {
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.getVipMemberTypes(token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onMemberTypesLoaded(response), e -> logFailure(e));
    }

    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }

    /**
     * A failed response leaves memberTypes as it was, null at first.
     */
    private void onMemberTypesLoaded(VipMemberTypedResponse response) {
        if (response.success()) {
            memberTypes = response.getData();
        }
    }

    /**
     * Prints only; callers that need to tell the user show their own toast.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Removes the car whose add failed; when the list becomes empty the bind prompt comes back in
     * place of the list.
     */
    private void rollbackCarAdd(CardCarObj car, String msg) {
        cars.remove(car);
        carAdapter.notifyDataSetChanged();
        if (cars.size() == 0) {
            bindCarView.setVisibility(View.VISIBLE);
            carList.setVisibility(View.GONE);
        }
        ToastUtil.showToast(msg);
    }

    /**
     * The car is added back only if it is absent, so nothing is duplicated. It goes to the end of
     * the list, not to its old position. At least one car is then present, so the list is shown.
     */
    private void rollbackCarRemove(CardCarObj car, String msg) {
        if (!cars.contains(car))
            cars.add(car);
        carAdapter.notifyDataSetChanged();
        bindCarView.setVisibility(View.GONE);
        carList.setVisibility(View.VISIBLE);
        ToastUtil.showToast(msg);
    }

    private void onSaveResult(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    /**
     * A vertical linear list with dividers; it must be set up before any add or delete callback
     * uses carAdapter.
     */
    private void setupCarList() {
        carList.setLayoutManager(new LinearLayoutManager(EditVipActivity.this));
        carAdapter = new CarListAdapter();
        carList.setAdapter(carAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        carList.addItemDecoration(itemDecoration);
    }

    /**
     * Reads the activity's cars field directly instead of keeping its own copy, so every change to
     * cars needs a notifyDataSetChanged call.
     */
    class CarListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(EditVipActivity.this, R.layout.item_bind_car, null);
            return new CarViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CarViewHolder viewHolder = (CarViewHolder) holder;

            // Captured as final so that the delete and its rollback act on this object even after
            // positions shift.
            final CardCarObj sourceItem = cars.get(position);
            viewHolder.nameView.setText(sourceItem.getCarNumber());
            viewHolder.brandView.setText(sourceItem.getBrand());

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    // The confirm dialog shows the number of the car about to be removed.
                    dialog.setMessage(sourceItem.getCarNumber());
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The car is removed locally before the request, the same way an add
                            // updates the list first.
                            cars.remove(sourceItem);
                            notifyDataSetChanged();
                            dialog.dismiss();

                            // Removing the last car brings the bind prompt back in place of the
                            // list.
                            if (cars.size() == 0) {
                                bindCarView.setVisibility(View.VISIBLE);
                                carList.setVisibility(View.GONE);
                            }

                            long time = System.currentTimeMillis() / 1000;
                            String sign = AccountPrefs.encodeLong(time);

                            // Built after the removal, so the request carries the remaining cars
                            // only; deleting the last car sends five empty lists.
                            List<Integer> ids = new ArrayList<>();
                            List<String> carNumbers = new ArrayList<>();
                            List<String> carTypes = new ArrayList<>();
                            List<String> insuranceDates = new ArrayList<>();
                            List<String> inspectionDates = new ArrayList<>();

                            for (int i = 0; i < cars.size(); i++) {
                                CardCarObj item = cars.get(i);
                                ids.add(item.getId());
                                carNumbers.add(item.getCarNumber());
                                carTypes.add(item.getBrand());
                                insuranceDates.add(item.getBx_time_str());
                                inspectionDates.add(item.getNj_time_str());
                            }

                            apiService.updateCardCars(card.getId(), ids, carNumbers, carTypes, insuranceDates, inspectionDates,
                                    AccountPrefs.getUserToken(), time, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe((BaseResponse response) -> {
                                        // A rejection puts the car back and shows the server's
                                        // message.
                                        if (!response.success())
                                            rollbackCarRemove(sourceItem, response.getMsg());
                                    }, e -> {
                                        logError(e);
                                        rollbackCarRemove(sourceItem, "车辆同步失败，请检查网络");
                                    });
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Falls back to 0 if cars is null.
            return cars != null ? cars.size() : 0;
        }

        /**
         * Holds the number label, the brand label and the delete icon of one row, looked up once
         * per inflated view.
         */
        class CarViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView brandView;
            ImageView deleteView;

            public CarViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.tv_car_number);
                brandView = (TextView) itemView.findViewById(R.id.tv_car_brand);
                deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
