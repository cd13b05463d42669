/*
 * Screen for entering a vehicle record. The user types or scans owner and vehicle details, picks a
 * body colour, a vehicle type and two dates, then submits them to the backend. Each scan opens the
 * camera activity, which writes a photo to the temp file from FileUtil.getTempFile.
 * onActivityResult then picks an OCR call by request code 1, 2 or 3, and the result fills the edit
 * fields. Scans only start once initOcrToken, launched from onCreate, has set tokenReady; on
 * submit the form is checked, and addCar or updateCar is chosen by whether carInfo is null.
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
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.ColorSelectDialog;
import com.zendenor.chedian.ui.util.FileUtil;
import com.zendenor.chedian.ui.util.PhoneUtil;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆新增界面
 */
public class ClklActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView insuranceTimeText;
    private TextView inspectionTimeText;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText phoneEdit;
    private EditText brandEdit;
    private View colorView;
    private EditText frameNumberEdit;
    private EditText engineNumberEdit;
    private EditText remarkEdit;
    private RadioButton carTypeRadio1;
    private RadioButton carTypeRadio2;
    private RadioButton carTypeRadio3;
    private EditText plateEdit;

    /**
     * Vehicle type code sent with add and update. The radio listener maps rb_type1, rb_type2 and
     * rb_type3 to 2, 3 and 4, so this default equals the value for the first radio.
     */
    private int carType=2;
    /**
     * Hex colour string sent with add and update. Each colour-dialog option overwrites it and
     * repaints colorView with the same string, so the two stay in step.
     */
    private String colorValue="#ffffff";
    /**
     * Set only by the date pickers, as year-month-day with the month shifted to 1-based and no
     * zero padding.
     */
    private String insuranceDate,inspectionDate;
    /**
     * When null, submit creates a new car with addCar; when set, submit calls updateCar with its
     * id, and the insurance-history action uses its id and plate.
     */
    private CardCarObj carInfo;

    /**
     * Starts the screen with no extras, so every field opens with its default.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ClklActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clkl);
        initViews();
        // The token is requested at creation so it can arrive before a scan button is pressed;
        // until its callback fires, checkTokenReady refuses every scan.
        initOcrToken();
    }

    /**
     * Binds the form widgets and sends every clickable view to this activity's onClick. Only
     * widgets read later are kept in fields; the rest stay local.
     */
    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        TextView carPhotoText = (TextView) findViewById(R.id.tv_car_photo);
        TextView tvAddCard = (TextView) findViewById(R.id.tv_add_card);
        insuranceTimeText = (TextView) findViewById(R.id.tv_bx_time);
        TextView tvInsuranceHistory = (TextView) findViewById(R.id.tv_insurance_history);
        inspectionTimeText = (TextView) findViewById(R.id.tv_nj_time);
        TextView tvEnsure = (TextView) findViewById(R.id.tv_ensure);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idCardEdit = (EditText) findViewById(R.id.et_sfz);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        brandEdit = (EditText) findViewById(R.id.et_brand);
        colorView = findViewById(R.id.view_color);
        frameNumberEdit = (EditText) findViewById(R.id.et_chejia);
        engineNumberEdit = (EditText) findViewById(R.id.et_fadongji);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        TextView jszBtn = (TextView) findViewById(R.id.btn_jsz);
        TextView idcardBtn = (TextView) findViewById(R.id.btn_sfz);
        TextView xszBtn = (TextView) findViewById(R.id.btn_xsz);
        RadioGroup carTypeGroup = (RadioGroup) findViewById(R.id.rg_car_type);
        carTypeRadio1 = (RadioButton) findViewById(R.id.rb_type1);
        carTypeRadio2 = (RadioButton) findViewById(R.id.rb_type2);
        carTypeRadio3 = (RadioButton) findViewById(R.id.rb_type3);
        TextView queryVinBtn = (TextView) findViewById(R.id.btn_query_vin);
        plateEdit=(EditText) findViewById(R.id.et_car_num);
        TextView xszBtn_not_click=(TextView)findViewById(R.id.btnxsz);

        // Both actions are hidden but still get listeners, so their onClick branches run only if
        // something shows them again.
        tvAddCard.setVisibility(View.GONE);
        tvInsuranceHistory.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        carPhotoText.setOnClickListener(this);
        tvAddCard.setOnClickListener(this);
        colorView.setOnClickListener(this);
        jszBtn.setOnClickListener(this);
        idcardBtn.setOnClickListener(this);
        xszBtn.setOnClickListener(this);
        tvInsuranceHistory.setOnClickListener(this);
        tvEnsure.setOnClickListener(this);
        insuranceTimeText.setOnClickListener(this);
        inspectionTimeText.setOnClickListener(this);
        queryVinBtn.setOnClickListener(this);
        // This second vehicle-licence button shares the btn_xsz branch in onClick, so both start
        // the same scan.
        xszBtn_not_click.setOnClickListener(this);
        carTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other checked id leaves carType unchanged.
                switch (checkedId){
                    case R.id.rb_type1:
                        carType=2;
                        break;
                    case R.id.rb_type2:
                        carType=3;
                        break;
                    case R.id.rb_type3:
                        carType=4;
                        break;
                }
            }
        });
    }

    /**
     * Single dispatcher for all clicks, keyed by view id. The Calendar is built on every click,
     * but only the two date branches use it, to open their picker on today's date.
     */
    @Override
    public void onClick(View view) {
        DatePickerDialog dialog;
        Calendar c = Calendar.getInstance();
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_card:
                AddVipActivity.startWithCar(this, carInfo);
                break;
            case R.id.tv_ensure:
                String carNum = plateEdit.getText().toString();
                String name = nameEdit.getText().toString();
                String idcard = idCardEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String brand = brandEdit.getText().toString();
                String frameNumber = frameNumberEdit.getText().toString();
                String engineNumber = engineNumberEdit.getText().toString();
                // These locals take the text shown on the two date labels, not the fields of the
                // same name, so the submitted dates are whatever the labels display.
                String insuranceDate = insuranceTimeText.getText().toString();
                String inspectionDate = inspectionTimeText.getText().toString();
                String remark = remarkEdit.getText().toString();
                String msg = "";
                // Validation stops at the first failure, checking plate, then name, then phone
                // through PhoneUtil.isValidPhone. ID card, brand, frame, engine and remark may be
                // empty.
                if (TextUtils.isEmpty(carNum)){
                    msg = "请输入车牌号";
                } else if (TextUtils.isEmpty(name)){
                    msg = "请输入姓名";
                } else if (!PhoneUtil.isValidPhone(phone)){
                    msg = "请输入正确的手机号";
                } else {
                    if (carInfo == null){
                        // Each request gets a fresh nonce and a timestamp in whole seconds. The
                        // sign is built from that same ts, so the ts sent must be the one that was
                        // signed.
                        String nonce = ApiUtils.getNonce();
                        long ts = System.currentTimeMillis() / 1000;
                        String sign = ApiUtils.getSign(ts);
                        // The call runs off the main thread and delivers on the main thread, so
                        // onAddResponse can show toasts and finish the activity. Errors are only
                        // logged.
                        apiService.addCar(
                                ApiUtils.getToken(),
                                carNum,
                                idcard,
                                name,
                                phone,
                                carType,
                                brand,
                                colorValue,
                                frameNumber,
                                engineNumber,
                                insuranceDate,
                                inspectionDate,
                                remark,
                                nonce,
                                ts,
                                sign)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(( BaseResponse response) -> onAddResponse(response), ( Throwable e) -> logAddError(e));

                    } else {
                        String nonce = ApiUtils.getNonce();
                        long ts = System.currentTimeMillis() / 1000;
                        String sign = ApiUtils.getSign(ts);
                        // The update sends the id from carInfo and no nonce. The plate is not
                        // passed, so it cannot be changed through this path.
                        apiService.updateCar(carInfo.getId(),name,idcard,phone,carType,brand,colorValue,frameNumber,engineNumber,insuranceDate,inspectionDate,remark,ApiUtils.getToken(),ts,sign)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(( BaseResponse response)->onUpdateResponse(response), ( Throwable e)->logUpdateError(e));
                    }
                    // Returning here means the empty msg is never toasted; the toast below runs
                    // only when a check failed.
                    return;
                }
                ToastUtil.showToast(msg);
                break;
            case R.id.view_color:
                // A new dialog is built on each click. Every option dismisses it, then sets
                // colorValue and the swatch background to the same hex string, so the submitted
                // colour matches what the swatch shows.
                final ColorSelectDialog colorPicker = ColorSelectDialog.newInstance();
                colorPicker.setColor1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPicker.dismiss();
                        colorValue="#000000";
                        colorView.setBackgroundColor(Color.parseColor("#000000"));
                    }
                });
                colorPicker.setColor2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPicker.dismiss();
                        colorValue="#ffffff";
                        colorView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                });
                colorPicker.setColor3ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPicker.dismiss();
                        colorValue="#ff0000";
                        colorView.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                });
                colorPicker.setColor4ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPicker.dismiss();
                        colorValue="#ffff00";
                        colorView.setBackgroundColor(Color.parseColor("#ffff00"));
                    }
                });
                colorPicker.setColor5ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPicker.dismiss();
                        colorValue="#f0f0f0";
                        colorView.setBackgroundColor(Color.parseColor("#f0f0f0"));
                    }
                });
                colorPicker.setColor6ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPicker.dismiss();
                        colorValue="#a67d3d";
                        colorView.setBackgroundColor(Color.parseColor("#a67d3d"));
                    }
                });
                colorPicker.show(getSupportFragmentManager(), "");
                break;
            case R.id.btn_sfz:
                // Shows a toast and does nothing until the OCR token has arrived.
                if (!checkTokenReady()){
                    return;
                }
                // 身份证正面拍摄
                Intent intent = new Intent(this, CameraActivity.class);
                // The camera writes its photo to this temp file, and onActivityResult reads the
                // same path back, so both calls must resolve to one file.
                intent.putExtra("outputFilePath",
                        FileUtil.getTempFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType",
                        "IDCardFront");
                // Request code 2 is the ID-card front, 1 the driving licence and 3 the vehicle
                // licence; these match the cases in onActivityResult.
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_jsz:
                if (!checkTokenReady()){
                    return;
                }
                // 驾驶证识别界面
                intent = new Intent(this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        FileUtil.getTempFile(getApplication()).getAbsolutePath());
                // Both licences use the generic capture type, so only the request code decides
                // which parser runs afterwards.
                intent.putExtra("contentType",
                        "general");
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_xsz:
            case R.id.btnxsz:
                if (!checkTokenReady()){
                    return;
                }
                // 行驶证识别界面
                intent = new Intent(this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        FileUtil.getTempFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType",
                        "general");
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_nj_time:
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, hence month+1, and no padding is added:
                        // month index 2 and day 7 give a string ending in -3-7. The label shows
                        // the same text, and submit reads it from there.
                        ClklActivity.this.inspectionDate=year + "-" + (month+1) + "-" + dayOfMonth;
                        inspectionTimeText.setText(ClklActivity.this.inspectionDate);
                    }
                }, c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.tv_bx_time:
                dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int date) {
                        // Same format as the inspection date, stored in the field and mirrored on
                        // the label that submit reads.
                        ClklActivity.this.insuranceDate=year + "-" + (month+1) + "-" + date;
                        insuranceTimeText.setText(ClklActivity.this.insuranceDate);
                    }
                }, c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.btn_query_vin:
                // Passes the current frame-number text, which may be empty, to the VIN lookup
                // screen.
                VINQueryActivity.startWithVin(this, frameNumberEdit.getText().toString());
                break;
            case R.id.tv_insurance_history:
                // Without a loaded car there is no id or plate to look up, so the click is
                // ignored.
                if (carInfo == null) {
                    return;
                } else {
                    CarBxListActivity.start(this, carInfo.getId(), carInfo.getCar_num());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,@Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures are ignored. Request codes come from the scan branches in onClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 1:
                    // Requests 1 and 3 do not check data. They read the image back from
                    // FileUtil.getTempFile, so this path must resolve to the same file the
                    // camera was given when it was launched.
                    OcrRecognizer.recognizeDrivingLicense(this,
                            FileUtil.getTempFile(getApplicationContext()).getAbsolutePath(),
                            new OcrRecognizer.OcrCallback() {
                                @Override
                                public void onJsonResult(String result) {
                                    System.out.println("驾驶证识别信息：" + result);
                                    try {
                                        // The JSON is walked one level at a time: words_result is
                                        // read as a string and parsed again, then each named entry
                                        // is parsed to take its words value. A missing key throws
                                        // JSONException, which is only printed; both setText calls
                                        // come after the last lookup, so either both fields fill
                                        // or neither does.
                                        String words_result = new JSONObject(result).getString("words_result");
                                        String idCard = new JSONObject(words_result).getString("证号");
                                        String card = new JSONObject(idCard).getString("words");
                                        String name = new JSONObject(words_result).getString("姓名");
                                        String username = new JSONObject(name).getString("words");
                                        nameEdit.setText(username);
                                        idCardEdit.setText(card);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    break;
                case 2:
                    // Unlike cases 1 and 3, this case needs data and its contentType extra. Only
                    // the front side is recognised; a back-side photo just asks for the front.
                    if (data != null){
                        String contentType=data.getStringExtra("contentType");
                        String filePath = FileUtil.getTempFile(getApplicationContext()).getAbsolutePath();
                        if (!TextUtils.isEmpty(contentType)) {
                            if ("IDCardFront".equals(contentType)) {
                                recognizeIdCard("front", filePath);
                            } else if ("IDCardBack".equals(contentType)) {
                                ToastUtil.showToast("请拍摄正面");
                            }
                        }
                    }
                    break;
                case 3:
                    OcrRecognizer.recognizeVehicleLicense2(this,
                            FileUtil.getTempFile(getApplicationContext()).getAbsolutePath(),
                            new OcrRecognizer.OcrCallback() {
                                @Override
                                public void onJsonResult(String result) {
                                    try {
                                        // Same nested parsing as the driving licence. All five
                                        // keys must be present, because any missing one throws
                                        // before the first setText and no field is filled.
                                        String words_result = new JSONObject(result).getString("words_result");
                                        String engineNumber = new JSONObject(words_result).getString("发动机号码");
                                        String engineNum = new JSONObject(engineNumber).getString("words");
                                        String vinNumber = new JSONObject(words_result).getString("车辆识别代号");
                                        String vinNum = new JSONObject(vinNumber).getString("words");
                                        String Car_brand = new JSONObject(words_result).getString("品牌型号");
                                        String carBrand = new JSONObject(Car_brand).getString("words");
                                        String Car_license = new JSONObject(words_result).getString("号牌号码");
                                        String carLicense = new JSONObject(Car_license).getString("words");
                                        String Car_owner = new JSONObject(words_result).getString("所有人");
                                        String carOwner = new JSONObject(Car_owner).getString("words");
                                        // These overwrite anything typed earlier, including a name
                                        // filled in by an ID-card scan.
                                        frameNumberEdit.setText(vinNum);
                                        engineNumberEdit.setText(engineNum);
                                        brandEdit.setText(carBrand);
                                        plateEdit.setText(carLicense);
                                        nameEdit.setText(carOwner);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    break;
            }
        }

    }

    /**
     * Asks the OCR SDK for an access token. Success sets tokenReady, which every scan button
     * checks. On error the flag stays false and no retry is made here, so scanning stays blocked
     * for this instance of the screen.
     */
    private void initOcrToken(){
        //提前初始化，拿到access_token
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                tokenReady = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext());
    }

    /**
     * Set by the token callback and read by checkTokenReady when a scan button is clicked.
     */
    private boolean tokenReady = false;

    /**
     * Shows a long toast when the token is missing and returns the flag, so callers only need to
     * return on false.
     */
    private boolean checkTokenReady() {
        if (!tokenReady) {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return tokenReady;
    }

    /**
     * side goes to the SDK as the card side, and only "front" is passed from here. Direction
     * detection is switched on and the image quality is set to 20 for the request.
     */
    private void recognizeIdCard(String side, String filePath){
        IDCardParams params=new IDCardParams();
        params.setImageFile(new File(filePath));
        params.setIdCardSide(side);
        params.setDetectDirection(true);
        params.setImageQuality(20);
        //调用身份证识别接口
        OCR.getInstance(this).recognizeIDCard(params, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result leaves the fields as they were; otherwise name and ID number
                // replace whatever was entered.
                if (result != null){
                    nameEdit.setText(result.getName().toString());
                    idCardEdit.setText(result.getIdNumber().toString());
                }
            }

            @Override
            public void onError(OCRError error) {
                // The failure is printed and also shown to the user with the SDK's error message.
                error.printStackTrace();
                ToastUtil.showToast("身份证识别失败：" + error.getMessage());
            }
        });
    }
    /**
     * The server message is toasted in every case. Success closes the screen, a logout response
     * goes to handleLoginOut, and any other failure keeps the form open for correction.
     */
    private void onUpdateResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }else if (response.loginOut()){
            handleLoginOut(response.getMsg());
        }
    }

    /**
     * Transport or parsing failures are only printed; the user sees no message.
     */
    private static void logUpdateError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Handles the add response the same way onUpdateResponse handles the update.
     */
    private void onAddResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }else if (response.loginOut()){
            handleLoginOut(response.getMsg());
        }
    }

    /**
     * Add failures are only printed, with no message to the user.
     */
    private static void logAddError(Throwable error) {
        error.printStackTrace();
    }
}
