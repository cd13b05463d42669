/*
 * Lets the user view and edit one car record passed in through the Intent, and save it to the
 * server. The form is filled from that record in initViews. Taps on the colour swatch, radio group
 * and date fields update the carType and colorHex fields and the date labels. The camera button
 * starts CameraActivity only after the OCR access token from initOcr arrives; onActivityResult
 * then copies recognised licence fields into the form. Saving reads every input, validates name
 * and phone only for VIP owners, and calls editCarInfo. The activity closes when the server
 * reports success.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.ColorSelectDialog;
import com.zendenor.chedian.ui.util.FileUtil;
import com.zendenor.chedian.ui.util.PhoneUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改车辆信息
 */

public class EditCarInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Passes the car as a Serializable extra under "car_obj" and the VIP flag under "is_vip";
     * onCreate reads both keys back, so the key strings must match there.
     */
    public static void start(Context context, CardCarObj obj, boolean isVip) {
        Intent intent = new Intent(context, EditCarInfoActivity.class);
        intent.putExtra("car_obj", obj);
        intent.putExtra("is_vip", isVip);
        context.startActivity(intent);
    }

    /**
     * May be null when the activity was started without the extra; the form then stays blank, and
     * the contact, insurance-history and save actions return without doing anything.
     */
    private CardCarObj carObj;
    private EditText nameEdit, phoneEdit, brandEdit, chejiaEdit, fadongjiEdit, remarkEdit;
    private boolean isVip;

    /**
     * Server code for the selected vehicle type: 2, 3 and 4 map to the first, second and third
     * radio buttons. It stays 2 when nothing is checked.
     */
    private int carType = 2;

    private TextView bxTimeText, njTimeText;
    /**
     * Set by the date pickers, but the save step sends the label text instead, so these strings
     * matter only through the labels they are written to.
     */
    private String bxDate, njDate;

    private View colorView;
    /**
     * Hex string that is sent as the colour when saving; it starts as white and is replaced by the
     * car's stored colour or by a dialog choice.
     */
    private String colorHex = "#ffffff";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car_info);
        // The record is read before initViews, because initViews fills the form from it and isVip
        // decides whether the add-card action is shown.
        carObj = (CardCarObj) getIntent().getSerializableExtra("car_obj");
        isVip = getIntent().getBooleanExtra("is_vip", false);
        initViews();
        initOcr();
    }

    private void initViews() {
        ImageView backImageView;
        TextView titleText, carPhotoText, addCardText, phoneText, insuranceHistoryText, ensureText;
        
        ImageView cameraImg;
        RadioGroup rg;
        RadioButton rb1, rb2, rb3;

        backImageView = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        carPhotoText = (TextView) findViewById(R.id.tv_car_photo);
        addCardText = (TextView) findViewById(R.id.tv_add_card);
        phoneText = (TextView) findViewById(R.id.tv_other_phone);
        bxTimeText = (TextView) findViewById(R.id.tv_bx_time);
        insuranceHistoryText = (TextView) findViewById(R.id.tv_insurance_history);
        njTimeText = (TextView) findViewById(R.id.tv_nj_time);
        ensureText = (TextView) findViewById(R.id.tv_ensure);

        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        brandEdit = (EditText) findViewById(R.id.et_brand);
        colorView = findViewById(R.id.view_color);
        chejiaEdit = (EditText) findViewById(R.id.et_chejia);
        fadongjiEdit = (EditText) findViewById(R.id.et_fadongji);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        cameraImg = (ImageView) findViewById(R.id.iv_camera);

        rg = (RadioGroup) findViewById(R.id.rg_car_type);
        rb1 = (RadioButton) findViewById(R.id.rb_type1);
        rb2 = (RadioButton) findViewById(R.id.rb_type2);
        rb3 = (RadioButton) findViewById(R.id.rb_type3);

        // VIP cars hide the add-card entry; the same flag later makes name and phone mandatory on
        // save.
        if (isVip) {
            addCardText.setVisibility(View.GONE);
        }

        backImageView.setOnClickListener(this);
        carPhotoText.setOnClickListener(this);
        addCardText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        colorView.setOnClickListener(this);
        cameraImg.setOnClickListener(this);
        insuranceHistoryText.setOnClickListener(this);
        ensureText.setOnClickListener(this);

        bxTimeText.setOnClickListener(this);
        njTimeText.setOnClickListener(this);

        // Registered before the prefill below, so checking a button from the stored type also runs
        // this listener and sets carType to match.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_type1:
                        carType = 2;
                        break;
                    case R.id.rb_type2:
                        carType = 3;
                        break;
                    case R.id.rb_type3:
                        carType = 4;
                        break;
                }
            }
        });

        // Prefill from the existing record. Empty colour strings are skipped, so the swatch and
        // colorHex keep their white default.
        if (carObj != null) {
            titleText.setText(carObj.getCarNumber());
            nameEdit.setText(carObj.getReal_name());
            phoneEdit.setText(carObj.getMobile());
            brandEdit.setText(carObj.getBrand());
            if (!TextUtils.isEmpty(carObj.getColor())) {
                colorView.setBackgroundColor(Color.parseColor(carObj.getColor()));
                // keep the existing colour unless the user picks another one
                colorHex = carObj.getColor();
            }
            // A stored type outside 2 to 4 leaves every button unchecked, and carType then stays
            // at 2.
            switch (carObj.getXinghao()) {
                case 2: {
                    rb1.setChecked(true);
                    break;
                }
                case 3: {
                    rb2.setChecked(true);
                    break;
                }
                case 4: {
                    rb3.setChecked(true);
                    break;
                }
            }

            chejiaEdit.setText(carObj.getChejia());
            fadongjiEdit.setText(carObj.getFadongji());

            // The labels get the server's formatted date strings. If the user never opens a
            // picker, this text is what gets sent back on save.
            bxTimeText.setText(carObj.getBx_time_str());
            njTimeText.setText(carObj.getNj_time_str());
            remarkEdit.setText(carObj.getRemark());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_add_card: {
                AddVipActivity.startWithCar(EditCarInfoActivity.this, carObj);
                break;
            }
            // Opens the extra-contacts screen for this car by id and car number; with no record
            // there is no id, so the tap is ignored.
            case R.id.tv_other_phone: {
                if (carObj == null) {
                    return;
                }
                CarContactActivity.start(EditCarInfoActivity.this, carObj.getId(), carObj.getCar_num());
                break;
            }
            case R.id.view_color: {
                // Each of the six swatch listeners closes the dialog, stores its fixed hex string
                // in colorHex and repaints the preview view with it.
                final ColorSelectDialog colorSelectDialog = ColorSelectDialog.newInstance();
                colorSelectDialog.setColor1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorSelectDialog.dismiss();
                        colorHex = "#000000";
                        colorView.setBackgroundColor(Color.parseColor(colorHex));
                    }
                });
                colorSelectDialog.setColor2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorSelectDialog.dismiss();
                        colorHex = "#ffffff";
                        colorView.setBackgroundColor(Color.parseColor(colorHex));
                    }
                });
                colorSelectDialog.setColor3ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorSelectDialog.dismiss();
                        colorHex = "#ff0000";
                        colorView.setBackgroundColor(Color.parseColor(colorHex));
                    }
                });
                colorSelectDialog.setColor4ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorSelectDialog.dismiss();
                        colorHex = "#ffff00";
                        colorView.setBackgroundColor(Color.parseColor(colorHex));
                    }
                });
                colorSelectDialog.setColor5ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorSelectDialog.dismiss();
                        colorHex = "#f0f0f0";
                        colorView.setBackgroundColor(Color.parseColor(colorHex));
                    }
                });
                colorSelectDialog.setColor6ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorSelectDialog.dismiss();
                        colorHex = "#a67d3d";
                        colorView.setBackgroundColor(Color.parseColor(colorHex));
                    }
                });
                colorSelectDialog.show(getSupportFragmentManager(), "");
                break;
            }
            // OCR needs the access token from initOcr; until it arrives the tap only shows a
            // toast.
            case R.id.iv_camera: {
                if (!checkTokenReady()) {
                    return;
                }

                Intent intent = new Intent(this, CameraActivity.class);
                // The camera writes its photo to the temp file, and onActivityResult reads the
                // same path for request code 120.
                intent.putExtra("outputFilePath", FileUtil.getTempFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType", "general");
                startActivityForResult(intent, 120);
                break;
            }
            case R.id.tv_insurance_history: {
                if (carObj == null) {
                    return;
                }
                CarBxListActivity.start(EditCarInfoActivity.this, carObj.getId(), carObj.getCar_num());
                break;
            }
            case R.id.tv_bx_time: {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added. Month 2 and day 5 give
                        // "year-3-5", with no zero padding.
                        bxDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                        bxTimeText.setText(bxDate);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            }
            case R.id.tv_nj_time: {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        njDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                        njTimeText.setText(njDate);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            }
            case R.id.tv_ensure: {
                // Values are read at tap time, including the date labels, so prefilled text is
                // sent unchanged if it was not edited.
                String name = nameEdit.getText().toString();
                String mobile = phoneEdit.getText().toString();
                String brand = brandEdit.getText().toString();
                String chejia = chejiaEdit.getText().toString();
                String fadongji = fadongjiEdit.getText().toString();
                String bx_time = bxTimeText.getText().toString();
                String nj_time = njTimeText.getText().toString();
                String remark = remarkEdit.getText().toString();

                String errMsg = null;
                // Only VIP cars need an owner name and a phone number that passes
                // PhoneUtil.isValidPhone. The name is checked first, so only one message shows at
                // a time.
                if (isVip && TextUtils.isEmpty(name)) {
                    errMsg = "请输入姓名";
                } else if (isVip && !PhoneUtil.isValidPhone(mobile)) {
                    errMsg = "请输入正确的手机号";
                }

                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(errMsg);
                    return;
                }

                // Checked after validation, so a missing record still shows validation toasts but
                // never sends a request.
                if (carObj == null) {
                    return;
                }

                // Every request carries the user token, the current time in seconds, and a sign
                // derived from that timestamp by AccountPrefs.encodeLong.
                String token = AccountPrefs.getUserToken();
                long stamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(stamp);
                // The request runs on the IO scheduler and the result comes back on the main
                // thread, so handleResponse may touch views and call finish.
                apiService.editCarInfo(carObj.getId(), name, mobile, carType, brand, colorHex, chejia, fadongji, bx_time, nj_time, remark, token, stamp, sign)
                        .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                        .subscribe(this::handleResponse, EditCarInfoActivity::logError);
                break;
            }
        }
    }

    /**
     * The server message is always shown; only a successful response closes the screen, so after a
     * failure the user can correct the form and try again.
     */
    private void handleResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    /**
     * Network or parsing failures are only printed; the user sees no toast and the screen stays
     * open.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Written from the OCR callback and read on camera taps; it never goes back to false once it
     * is set.
     */
    private boolean tokenReady = false;

    private boolean checkTokenReady() {
        if (!tokenReady) {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return tokenReady;
    }

    private void initOcr() {
        // Requests the OCR access token as soon as the activity is created; success sets
        // tokenReady, which enables the camera button.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                tokenReady = true;
            }

            @Override
            public void onError(OCRError ocrError) {
                // On failure tokenReady stays false, so the camera button keeps showing the toast
                // for the rest of this activity's life.
                ocrError.printStackTrace();
            }
        }, getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes are ignored.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            // Runs recognition on the photo at the temp-file path that was handed to
            // CameraActivity in onClick.
            OcrRecognizer.recognizeVehicleLicense2(EditCarInfoActivity.this, FileUtil.getTempFile(getApplicationContext()).getAbsolutePath(), new OcrRecognizer.OcrCallback() {
                @Override
                public void onJsonResult(String json) {
                    // fill VIN, engine number and brand from the recognised licence fields
                    try {
                        // words_result holds one object per licence field, each with a "words"
                        // value. Each nested object is read as a string and parsed again.
                        JSONObject jsonObject = new JSONObject(json);
                        String data = jsonObject.getString("words_result");
                        JSONObject engineJsonObject = new JSONObject(data);
                        String engineNo = engineJsonObject.getString("发动机号码");
                        JSONObject engineNoJSONObject = new JSONObject(engineNo);
                        String engine_no = engineNoJSONObject.getString("words");

                        JSONObject vinJsonObject = new JSONObject(data);
                        String car_vin = vinJsonObject.getString("车辆识别代号");
                        JSONObject vinWordsJsonObject = new JSONObject(car_vin);
                        String vin = vinWordsJsonObject.getString("words");

                        JSONObject brandJsonObject = new JSONObject(data);
                        String brand = brandJsonObject.getString("品牌型号");
                        JSONObject brandWordJsonObject = new JSONObject(brand);
                        String brand_model = brandWordJsonObject.getString("words");

                        // All three lookups finish before any field is written, so a missing key
                        // throws before these lines and leaves the form unchanged.
                        chejiaEdit.setText(vin);
                        fadongjiEdit.setText(engine_no);
                        brandEdit.setText(brand_model);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
