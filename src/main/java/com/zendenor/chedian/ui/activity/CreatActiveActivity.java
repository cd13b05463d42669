/*
 * Collects an event's title, theme, content, rules, start and end dates and a shop photo, then
 * publishes them with `apiService.addActive`. The theme is either a preset id "1" to "3" or a
 * custom picked image, whose uploaded URL is stored in `themeId`. The shop photo's uploaded URL is
 * stored in `shopImageUrl` the same way. Picked images flow through `onActivityResult`,
 * `uploadImage` and `handleUploadResult`, and publishing is blocked meanwhile. The form can be
 * saved as a draft through the `ApiUtils` setters and restored on start when the user confirms.
 * Leaving with any content offers to save, and a successful publish clears the draft flag and
 * opens `ActiveShareActivity`.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.response.AddActiveResponse;
import com.zendenor.chedian.support.api.models.response.UploadImageResponse;
import com.zendenor.chedian.support.utils.BitmapEncoder;
import com.zendenor.chedian.support.utils.ApiUtils;
import android.graphics.BitmapFactory;
import com.zendenor.chedian.support.util.ImageLoader;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.ConfirmDialog2;
import com.zendenor.chedian.ui.dialog.ExitConfirmDialog;

import java.util.Calendar;

public class CreatActiveActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * Empty means no theme is chosen, "1" to "3" are the presets, and anything longer is an
     * uploaded image URL; `loadDraft` tells these apart by length.
     */
    private String themeId = "";
    /**
     * Stays empty until a shop photo upload succeeds, and publishing is refused while it is empty.
     */
    private String shopImageUrl = "";
    private EditText themeInput;
    private EditText contentInput;
    private EditText ruleInput;
    private ImageView startTimeIcon;
    private TextView startTimeText;
    private ImageView endTimeIcon;
    private TextView endTimeText;
    private EditText shopNameInput;
    private EditText shopAddressInput;
    private ImageView shopImage;
    private TextView ensureButton;
    private ImageView themeAddImage;
    private ImageView themeDiyImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creatactive);
        // Besides binding the views, `initViews` may show the restore-draft dialog, so the views
        // must exist before it runs.
        initViews();
    }

    private void initViews() {
        ImageView backImage = findViewById(R.id.iv_back);
        LinearLayout theme1 = findViewById(R.id.ll_theme1);
        LinearLayout theme2 = findViewById(R.id.ll_theme2);
        LinearLayout theme3 = findViewById(R.id.ll_theme3);
        LinearLayout themeDIY = findViewById(R.id.ll_theme_diy);
        themeAddImage = findViewById(R.id.iv_theme_add);
        themeDiyImage = findViewById(R.id.iv_theme_diy);
        contentInput = findViewById(R.id.et_content);
        ruleInput = findViewById(R.id.et_rule);
        startTimeIcon = findViewById(R.id.iv_start_time);
        endTimeIcon = findViewById(R.id.iv_end_time);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        shopNameInput = findViewById(R.id.et_shop_name);
        shopAddressInput = findViewById(R.id.et_shop_address);
        shopImage = findViewById(R.id.iv_shop);
        ensureButton = findViewById(R.id.tv_ensure);
        TextView saveButton = findViewById(R.id.tv_save);
        themeInput = findViewById(R.id.et_theme);
        backImage.setOnClickListener(this);
        theme1.setOnClickListener(this);
        theme2.setOnClickListener(this);
        theme3.setOnClickListener(this);
        startTimeIcon.setOnClickListener(this);
        endTimeIcon.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        shopImage.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        themeDiyImage.setOnClickListener(this);
        themeAddImage.setOnClickListener(this);

        // Declining only closes the dialog; nothing here clears the draft flag, so the same offer
        // appears on the next launch.
        if (ApiUtils.hasDraft()) {
            final ConfirmDialog2 dialog=ConfirmDialog2.newInstance();
            dialog.setPositiveListener(v -> {dialog.dismiss(); loadDraft();}).setNegativeListener(v -> dialog.dismiss()).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Copies every stored draft value back into the form and the two id fields; this runs only
     * after the user accepts the restore dialog.
     */
    private void loadDraft() {
        String theme = ApiUtils.getThemeText();
        String content = ApiUtils.getContentText();
        String rule = ApiUtils.getRuleText();
        String startTime = ApiUtils.getStartTime();
        String endTime = ApiUtils.getEndTime();
        themeId = ApiUtils.getThemeId();
        shopImageUrl = ApiUtils.getShopImageUrl();
        themeInput.setText(theme);
        contentInput.setText(content);
        ruleInput.setText(rule);
        // Empty stored dates leave the date text alone and keep the calendar icon visible, so an
        // unset date still looks unset.
        if (!TextUtils.isEmpty(startTime)) {
            startTimeText.setText(startTime);
            startTimeIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(endTime)) {
            endTimeText.setText(endTime);
            endTimeIcon.setVisibility(View.GONE);
        }
        // The length check separates an uploaded URL from a preset id: "2" leaves the add icon in
        // place, while a URL is loaded into the custom theme view and the add icon is hidden.
        if (!TextUtils.isEmpty(themeId) && themeId.length() > 1) {
            themeDiyImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(themeId, themeDiyImage);
            themeAddImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(shopImageUrl)) {
            ImageLoader.loadImage(shopImageUrl, shopImage);
        }
    }

    /**
     * Stores the displayed texts, including the date strings as shown, plus both ids, then sets
     * the draft flag that `ApiUtils.hasDraft` is expected to report on the next `onCreate`.
     */
    private void saveDraft() {
        String theme = themeInput.getText().toString();
        String content = contentInput.getText().toString();
        String rule = ruleInput.getText().toString();
        String startTime = startTimeText.getText().toString();
        String endTime = endTimeText.getText().toString();
        ApiUtils.setThemeText(theme);
        ApiUtils.setContentText(content);
        ApiUtils.setRuleText(rule);
        ApiUtils.setStartTime(startTime);
        ApiUtils.setEndTime(endTime);
        ApiUtils.setThemeId(themeId);
        ApiUtils.setShopImageUrl(shopImageUrl);
        ApiUtils.setDraftSaved(true);
        ToastUtil.showToast("保存成功");
    }

    /**
     * True when any text field, date text or id is non-empty; both the back icon and the back key
     * use it to decide whether to ask about saving before closing.
     */
    private boolean hasDraftContent() {
        String theme = themeInput.getText().toString();
        String content = contentInput.getText().toString();
        String rule = ruleInput.getText().toString();
        String startTime = startTimeText.getText().toString();
        String endTime = endTimeText.getText().toString();
        return !TextUtils.isEmpty(theme) || !TextUtils.isEmpty(content) || !TextUtils.isEmpty(rule) ||
                !TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime) || !TextUtils.isEmpty(themeId)
                || !TextUtils.isEmpty(shopImageUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored, so the form and ids keep their
        // previous values.
        if (resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // Resolves the picked content `Uri` to a file path through the DATA column. It returns
            // without any message if the cursor is null, has no row or lacks the column, or if the
            // file cannot be decoded.
            String[] filePathCol = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, filePathCol, null,
                    null, null);
            if (cursor == null) {
                return;
            }
            String filePath = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathCol[0]);
                if (columnIndex >= 0) {
                    filePath = cursor.getString(columnIndex);
                }
            }
            // The cursor is closed before decoding, so it is released on every path that reached
            // this point.
            cursor.close();
            Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                return;
            }
            // request code 1: custom theme image, 2: shop photo
            if (requestCode == 1) {
                themeDiyImage.setVisibility(View.VISIBLE);
                themeAddImage.setVisibility(View.GONE);
                themeDiyImage.setImageBitmap(bitmap);
                // Fills the title with a fixed custom-theme label and moves the caret to its end.
                themeInput.setText("自定义活动");
                themeInput.setSelection(themeInput.getText().toString().length());
            } else if (requestCode == 2) {
                shopImage.setImageBitmap(bitmap);
            }
            // The preview is shown before the upload, but `themeId` or `shopImageUrl` changes only
            // when the upload succeeds, so a failed upload leaves the preview with the old value.
            uploadImage(bitmap, "png", requestCode);
        }
    }

    /**
     * Encodes the bitmap with `BitmapEncoder` and sends it with the given type. The
     * `ioToMainThread` transformer delivers both callbacks on the main thread, where they touch
     * the views.
     */
    private void uploadImage(Bitmap bitmap, String type, int requestCode) {
        // Publishing stays disabled during the upload. It is re-enabled when the upload ends,
        // whether or not it succeeds.
        ensureButton.setClickable(false);
        ensureButton.setText("图片上传中请稍等");
        String encodedImage = BitmapEncoder.encode(bitmap);
        apiService.uploadImage(encodedImage, type)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(uploadImageResponse -> handleUploadResult(requestCode, uploadImageResponse)
                ,e -> {
                    logError(e);
                    ensureButton.setClickable(true);
                    ensureButton.setText("确认发布");
                });
    }

    /**
     * On success, the returned URL goes to the field chosen by the request code. A logged-out
     * response is passed to `handleLoginOut`, and any other failure is silent. The publish button
     * is restored in every case.
     */
    private void handleUploadResult(int requestCode, UploadImageResponse uploadImageResponse) {
        if (uploadImageResponse.success()) {
            String imageUrl = uploadImageResponse.getImgUrl();
            if (requestCode == 1) {
                themeId = imageUrl;
            } else if (requestCode == 2) {
                shopImageUrl = imageUrl;
            }
        } else if (uploadImageResponse.loginOut()) {
            handleLoginOut(uploadImageResponse.getMsg());
        }
        ensureButton.setClickable(true);
        ensureButton.setText("确认发布");
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Launches the screen with no extras; all initial state comes from the layout and the optional
     * draft.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CreatActiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_theme1:
                // A preset sets its id and a fixed title; choosing one after a custom image
                // replaces the uploaded URL in `themeId`, but the custom image view stays visible.
                themeId = "1";
                themeInput.setText("周年大回馈");
                themeInput.setSelection(themeInput.getText().toString().length());
                break;
            case R.id.ll_theme2:
                themeId = "2";
                themeInput.setText("感恩老客户");
                themeInput.setSelection(themeInput.getText().toString().length());
                break;
            case R.id.ll_theme3:
                themeId = "3";
                themeInput.setText("开业大酬宾");
                themeInput.setSelection(themeInput.getText().toString().length());
                break;
            // Both the add icon and the custom preview open the gallery with request code 1, so
            // tapping the preview picks a replacement image.
            case R.id.iv_theme_add:
            case R.id.iv_theme_diy:
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, 1);
                break;
            case R.id.iv_start_time:
            case R.id.tv_start_time:
                // The picker opens on today's date. `DatePicker` months are zero-based, hence the
                // +1: month index 2 is shown as "3", and no field is zero-padded.
                Calendar startCalendar = Calendar.getInstance();
                DatePickerDialog startDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        startTimeText.setText(year + "-" + (month + 1) + "-" + day);
                        startTimeIcon.setVisibility(View.GONE);
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                startDatePickerDialog.show();
                break;
            case R.id.iv_end_time:
            case R.id.tv_end_time:
                // Same as the start date, but it writes to the end-date text and hides the end
                // icon.
                final Calendar endCalendar = Calendar.getInstance();
                DatePickerDialog endDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        endTimeText.setText(year + "-" + (month + 1) + "-" + day);
                        endTimeIcon.setVisibility(View.GONE);
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
                endDatePickerDialog.show();
                break;
            case R.id.iv_shop:
                // Request code 2 routes the picked image to the shop photo in `onActivityResult`
                // and `handleUploadResult`.
                Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent2, 2);
                break;
            case R.id.iv_back:
                // This mirrors `onKeyDown`, so the back icon and the hardware back key behave
                // alike.
                if (hasDraftContent()) {
                    final ExitConfirmDialog dialog = ExitConfirmDialog.newInstance();
                    // The positive button saves the draft and then closes; the negative button
                    // closes without saving.
                    dialog.setPositiveListener(v -> {dialog.dismiss(); saveDraft(); finish();}).setNegativeListener(v -> {dialog.dismiss(); finish();}).show(getSupportFragmentManager(), "");
                } else {
                    finish();
                }
                break;
            // Checks run in this order: title, theme, content and rule, both dates, then shop
            // photo. The first failure shows its prompt; the first two toast and break directly,
            // and the rest fall through to the shared toast below.
            case R.id.tv_ensure:
                String theme = themeInput.getText().toString();
                String tips = "";
                if (TextUtils.isEmpty(theme)) {
                    tips = "请填写活动标题";
                    ToastUtil.showToast(tips);
                    break;
                } else if (TextUtils.isEmpty(themeId)) {
                    tips = "请选择活动主题";
                    ToastUtil.showToast(tips);
                    break;
                }
                String content = contentInput.getText().toString();
                String rule = ruleInput.getText().toString();
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(rule)) {
                    String startTime = startTimeText.getText().toString();
                    String endTime = endTimeText.getText().toString();
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        if (!TextUtils.isEmpty(shopImageUrl)) {
                            // The loading message is hidden again in both the success and the
                            // error callback.
                            showLoadingMessage(getString(R.string.load_tips));
                            String nonce = ApiUtils.nonce();
                            // The timestamp is in seconds, and the signature is computed from that
                            // same value, so both must be sent together.
                            long timeStamp = System.currentTimeMillis() / 1000;
                            String md5 = ApiUtils.sign(timeStamp);
                            final String finalContent = content;
                            final String finalTheme = theme;
                            apiService.addActive(startTime, endTime, rule, finalContent, themeId, shopImageUrl, finalTheme, ApiUtils.getToken(), timeStamp, md5)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(addActiveResponse -> handleAddActiveResult(finalTheme, finalContent, addActiveResponse),
                                            e -> {
                                                hideLoading();
                                                ToastUtil.showToast("网络异常，请重试");
                                                logErrorDetail(e);
                                            });
                            // This break skips the shared validation toast after a request has
                            // been sent.
                            break;
                        } else {
                            tips = "请上传门店照片";
                        }
                    } else {
                        tips = "请选择活动起始时间";
                    }
                } else {
                    tips = "请填写活动内容和活动规则";
                }
                ToastUtil.showToast(tips);
                break;
            case R.id.tv_save:
                saveDraft();
                break;
        }
    }

    /**
     * Always hides the loading message and shows the server's message. On success it clears the
     * draft flag so the next launch offers no restore, opens the share screen with the returned
     * URL, title, content and theme id, and then closes.
     */
    private void handleAddActiveResult(String finalTheme, String finalContent, AddActiveResponse addActiveResponse) {
        hideLoading();
        ToastUtil.showToast(addActiveResponse.getMsg());
        if (addActiveResponse.success()) {
            ApiUtils.setDraftSaved(false);
            ActiveShareActivity.start3(this, addActiveResponse.getUrl(), finalTheme, finalContent, themeId);
            finish();
        } else if (addActiveResponse.loginOut()) {
            handleLoginOut(addActiveResponse.getMsg());
        }
    }

    /**
     * Prints the stack trace and also the message to standard output.
     */
    private static void logErrorDetail(Throwable e) {
        e.printStackTrace();
        System.out.println(e.getMessage());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled. Returning true consumes it, so the
        // system does not close the screen before the save question is answered; other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (hasDraftContent()) {
                final ExitConfirmDialog dialog = ExitConfirmDialog.newInstance();
                dialog.setPositiveListener(v -> {dialog.dismiss(); saveDraft(); finish();}).setNegativeListener(v -> {dialog.dismiss(); finish();}).show(getSupportFragmentManager(), "");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
