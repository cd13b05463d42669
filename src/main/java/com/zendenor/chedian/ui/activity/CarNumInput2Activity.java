/*
 * Collects a seven-character vehicle plate, either through an on-screen keyboard or by
 * photographing the plate and sending it to Baidu OCR. It then either places an order for that
 * plate or hands the plate back to the caller. Slot taps, key presses and backspace all move one
 * shared selectedIndex. updatePlateSlots uses that index to highlight a slot and to swap the key
 * set in keyList that the grid adapter draws. A photo passes through the permission request, the
 * OCR token check, capture into a DCIM file, downscaling and rotation, and then recognition. Every
 * route ends in the same branch on mode: 0 calls addOrder with the user token, a seconds timestamp
 * and a signature, and 1 puts car_number into the result and finishes.
 */
package com.zendenor.chedian.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.response.AddOrderResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.LogUtil;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.CarNumDialog;
import com.zendenor.chedian.ui.util.FileUtil;
import com.zendenor.chedian.ui.util.PhoneUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every slot and for the back, camera, special-number, confirm and
 * backspace buttons, and onClick routes them by view id. Grid keys get their own listeners from
 * PlateCharAdapter.
 */
public class CarNumInput2Activity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * Seven slot views, one per plate character, bound in initViews from et1 to et7.
     */
    private TextView plateChar1;
    private TextView plateChar2;
    private TextView plateChar3;
    private TextView plateChar4;
    private TextView plateChar5;
    private TextView plateChar6;
    private TextView plateChar7;

    /**
     * Kept in the same order as plateChars, so index i names the same plate position on screen and
     * in the char array, and selectedIndex indexes both.
     */
    private TextView[] plateCharViews;

    /**
     * 输入的车牌
     */
    private char[] plateChars = new char[7];

     /**
      * Sent as the first addOrder argument. It is 1 for a plate that was typed or recognised, and
      * 0 only when the special-number dialog returns empty and the order is placed as a temporary
      * plate.
      */
     int plateType;

    //当前选中车牌字符
    private int selectedIndex = 0;


    /**
     * Used only by backspace, for a 30 ms pulse.
     */
    private Vibrator vibrator;


    /**
     * Shared by the three key loaders and PlateCharAdapter. The loaders clear and refill this same
     * list, so the adapter has to be told with notifyDataSetChanged after each swap.
     */
    List<String> keyList = new ArrayList<>();


    /**
     * Null during the first updatePlateSlots calls in initViews, because the adapter is built only
     * after the slots and the cached prefix are set up.
     */
    private PlateCharAdapter charAdapter;

    /**
     * 调用照相机
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    // 调用剪切
    private static final int REQUEST_CODE_CROP = 122;


    /**
     * One builder is reused for every result dialog, and each call sets title, message and button
     * again before show.
     */
    private AlertDialog.Builder dialogBuilder;

    // 根据入口（from）的不同，得到车牌之后功能不同。0. 下单并跳转订单详情； 1. 携带车牌返回前一个页面。
    private int mode;

    /**
     * imageName, imagePath and imageFile are set together by createImageFile before a capture.
     * They are read again when the camera returns, when compressPhoto rewrites the file and when
     * OCR reads the same path.
     */
    private String imageName;

    private String imagePath;

    private File imageFile;

    /**
     * Content URI for imageFile, handed to the camera as EXTRA_OUTPUT so the full-size photo lands
     * in that file instead of coming back in the result Intent.
     */
    private Uri imageUri;

    /**
     * Set true only by the OCR token callback. openCamera checks it through checkTokenReady, so no
     * photo is taken before recognition can run.
     */
    private boolean tokenReady = false;

    /**
     * Highlights exactly one slot and loads the key set for that position: index 0 gets the
     * province characters, 1 gets the letters, and 2 and above get letters plus digits. After the
     * seventh key selectedIndex is 7, so no slot is highlighted and the letter-digit keys stay
     * loaded.
     */
    private void updatePlateSlots(int selectedIndex) {
        for (int i = 0; i < plateCharViews.length; i++) {
            if (i == selectedIndex) {
                plateCharViews[i].setSelected(true);
            } else {
                plateCharViews[i].setSelected(false);
            }
        }

        if (selectedIndex == 0) {
            loadProvinceKeys();
        } else if (selectedIndex == 1) {
            loadLetterKeys();
        } else {
            loadLetterDigitKeys();
        }
        // charAdapter is still null when initViews calls this before building the grid; later
        // calls redraw the keys from the refilled keyList.
        if (charAdapter != null) {
            charAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts no from extra, so onCreate reads mode as 0 and a finished plate places an order.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CarNumInput2Activity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carnum_input2);
        dialogBuilder = new AlertDialog.Builder(this);
        // initViews runs before mode is read; it only touches views, keys and the cached prefix,
        // and none of these depend on mode.
        initViews();
        mode = getIntent().getIntExtra("from", 0);
        vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
        // Requests the OCR access token right away; the camera button refuses to start until the
        // callback sets tokenReady.
        initOcrToken();
    }

    /**
     * Result handler for the confirm button, which shows a loading message before calling
     * addOrder, so this hides it first. The server message is toasted either way, and only on
     * success does it open the order detail with the new order id and close this screen.
     */
    private void onOrderAdded(String carNum, AddOrderResponse response) {
        hideLoading();
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            OrderDetailActivity.start(CarNumInput2Activity.this, response.getData().getOrder_id(), carNum);
            finish();
        }
    }

    //下单结果处理（未显示加载框时使用）
    private void showOrderResult(String carNum, AddOrderResponse response) {
        // The message is toasted on failure too, and the screen then stays open so the user can
        // try again.
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            int orderId = response.getData().getOrder_id();
            OrderDetailActivity.start(CarNumInput2Activity.this, orderId, carNum);
            finish();
        }
    }

    /**
     * Posts to the UI thread so the OCR error callback can call it from whatever thread that
     * callback runs on.
     */
    private void showResultDialog(final String title, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogBuilder.setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    /**
     * Error consumer for the addOrder subscriptions that have no UI feedback of their own; it only
     * prints the stack trace.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    // 第三位及以后：字母和数字
    private void loadLetterDigitKeys() {
        // Clears before filling, so each change of position replaces the keys rather than adding
        // to them.
        keyList.clear();
        keyList.add("A");
        keyList.add("B");
        keyList.add("C");
        keyList.add("D");
        keyList.add("E");
        keyList.add("F");
        keyList.add("G");
        keyList.add("H");
        //跳过这个I
        keyList.add("J");
        keyList.add("K");
        keyList.add("L");
        keyList.add("M");
        keyList.add("N");

        // O is also left out, giving 24 letters and 10 digits, 34 keys in all.
        keyList.add("P");
        keyList.add("Q");
        keyList.add("R");
        keyList.add("S");
        keyList.add("T");
        keyList.add("U");
        keyList.add("V");
        keyList.add("W");
        keyList.add("X");
        keyList.add("Y");
        keyList.add("Z");

        keyList.add("0");
        keyList.add("1");
        keyList.add("2");
        keyList.add("3");
        keyList.add("4");
        keyList.add("5");
        keyList.add("6");
        keyList.add("7");
        keyList.add("8");
        keyList.add("9");
    }
    // 第二位：只有字母
    private void loadLetterKeys() {
        keyList.clear();
        keyList.add("A");
        keyList.add("B");
        keyList.add("C");
        keyList.add("D");
        keyList.add("E");
        keyList.add("F");
        keyList.add("G");
        keyList.add("H");
        keyList.add("J");
        keyList.add("K");
        keyList.add("L");
        keyList.add("M");
        keyList.add("N");
        keyList.add("P");
        keyList.add("Q");
        keyList.add("R");
        keyList.add("S");
        keyList.add("T");
        keyList.add("U");
        keyList.add("V");
        keyList.add("W");
        keyList.add("X");
        keyList.add("Y");
        keyList.add("Z");
    }


    private void loadProvinceKeys() {
        // Fills 31 provincial abbreviations followed by the three for Hong Kong, Macau and Taiwan,
        // 34 keys in all; in the six-column grid that makes five full rows and a row of four.
        keyList.clear();
        keyList.add("京");
        keyList.add("津");
        keyList.add("冀");
        keyList.add("鲁");
        keyList.add("晋");
        keyList.add("蒙");
        keyList.add("辽");
        keyList.add("吉");
        keyList.add("黑");
        keyList.add("沪");
        keyList.add("苏");
        keyList.add("浙");
        keyList.add("皖");
        keyList.add("闽");
        keyList.add("赣");
        keyList.add("豫");
        keyList.add("鄂");
        keyList.add("湘");
        keyList.add("粤");
        keyList.add("桂");
        keyList.add("渝");
        keyList.add("川");
        keyList.add("贵");
        keyList.add("云");
        keyList.add("藏");
        keyList.add("陕");
        keyList.add("甘");
        keyList.add("宁");
        keyList.add("青");
        keyList.add("琼");
        keyList.add("新");

        keyList.add("港");
        keyList.add("澳");

        keyList.add("台");
    }


    private void initViews() {

        plateChar1 = ((TextView) findViewById(R.id.et1));
        plateChar2 = ((TextView) findViewById(R.id.et2));
        plateChar3 = ((TextView) findViewById(R.id.et3));
        plateChar4 = ((TextView) findViewById(R.id.et4));
        plateChar5 = ((TextView) findViewById(R.id.et5));
        plateChar6 = ((TextView) findViewById(R.id.et6));
        plateChar7 = ((TextView) findViewById(R.id.et7));
        plateCharViews = new TextView[]{plateChar1, plateChar2, plateChar3, plateChar4, plateChar5, plateChar6, plateChar7};

        ImageView close = (ImageView) findViewById(R.id.iv_back);
        ImageView backspace = (ImageView) findViewById(R.id.iv_backspace);
        RecyclerView keyboardView = (RecyclerView) findViewById(R.id.recycleview);
        ImageView camera = (ImageView) findViewById(R.id.iv_camera);
        TextView special = (TextView) findViewById(R.id.tv_special_num);
        TextView ensure = (TextView) findViewById(R.id.tv_ensure);
        // The camera button is made visible here, whatever the layout sets.
        camera.setVisibility(View.VISIBLE);
        close.setOnClickListener(this);
        camera.setOnClickListener(this);
        special.setOnClickListener(this);
        ensure.setOnClickListener(this);

        plateChar1.setOnClickListener(this);
        plateChar2.setOnClickListener(this);
        plateChar3.setOnClickListener(this);
        plateChar4.setOnClickListener(this);
        plateChar5.setOnClickListener(this);
        plateChar6.setOnClickListener(this);
        plateChar7.setOnClickListener(this);
        backspace.setOnClickListener(this);

        // Starts at the first slot so the province keys are loaded before the cached prefix is
        // applied.
        selectedIndex = 0;
        updatePlateSlots(selectedIndex);

        //读取缓存的车牌前缀  依次填入格子并选中下一个
        String carPre = AccountPrefs.getCarPre();
        // Each prefix character is handled as a key press would be. For a cached prefix of 粤B the
        // first two slots are filled, selectedIndex ends at 2 and the letter-digit keys are
        // loaded.
        if (!TextUtils.isEmpty(carPre)) {
            char[] cp = carPre.toCharArray();
            for (int i = 0; i < cp.length; i++) {
                plateCharViews[selectedIndex].setText(cp[i] + "");
                plateChars[selectedIndex] = cp[i];
                selectedIndex++;
                updatePlateSlots(selectedIndex);
            }
        }

        // Six keys per row. The adapter reads keyList, which already holds the set for the slot
        // selected after the prefix.
        keyboardView.setLayoutManager(new GridLayoutManager(this, 6));
        charAdapter = new PlateCharAdapter();
        keyboardView.setAdapter(charAdapter);

    }

    /**
     * Shows a long toast when the token is not yet available, and returns the flag so the caller
     * can stop.
     */
    private boolean checkTokenReady() {
        if (!tokenReady) {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return tokenReady;
    }


    //初始化百度的token
    private void initOcrToken() {
        // On success only the flag is recorded; the token value itself is not kept here. On
        // failure a dialog shows the SDK message and tokenReady stays false, and this method runs
        // only from onCreate.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                tokenReady = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                showResultDialog("licence方式获取token失败", error.getMessage());
            }
        }, getApplicationContext());
    }

    private void openCamera() {

        // Returns before any file is created when the token is missing.
        if (!checkTokenReady()) {
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        //创建图片文件
        createImageFile();

        //授予临时读取uri的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        //通过provider获取图片uri
        imageUri = FileProvider.getUriForFile(this, "com.zendenor.chedian.provider", imageFile);
        // createImageFile has to run first, because getUriForFile needs imageFile. The authority
        // string has to match a FileProvider declared for the app, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);


        // The data Intent of the result is not read; the photo is taken from imageFile when
        // onActivityResult sees REQUEST_CODE_CAMERA.
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Shrinks, rotates and re-encodes the captured photo in place, so OCR reads a smaller upright
     * JPEG from the same path. The first pass reads only the size, and the second decodes with a
     * sample size chosen from the longer side. A 4000x3000 landscape photo gives 4000/480 = 8.33,
     * truncated to 8, and a 3000x4000 portrait photo gives 4000/800 = 5. A photo within those
     * bounds, or a square one, keeps 1.
     */
    private void compressPhoto() {

        //获取图片的角度
        int degree = PhoneUtil.getPhotoDegree(imagePath);

        //获取配置option
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//不读取图片内容  读取图片的宽高
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;//表示图片内容需要读取


        //获取原始的图片的宽高
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 800f;
        float ww = 480f;
        int inSampleSize = 1;
        if (w > h && w > ww) {
            inSampleSize = (int) (options.outWidth / ww);
        } else if (w < h && h > hh) {
            inSampleSize = (int) (options.outHeight / hh);
        }

        //inSampleSize 不能为0  要大于0
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }


        //重新赋值
        options.inSampleSize = inSampleSize;
        //再读
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        //图片旋转  原理是矩阵  整个图片就是一个矩阵
        Matrix matrix = new Matrix();
        //将图片矩阵旋转
        matrix.postRotate(degree);

        // If the second decode fails the method returns and the uncompressed original stays in the
        // file, and OCR then reads it as it is.
        if (bitmap == null) {
            return;
        }

        // The matrix turns the new bitmap by the degree read from the photo, so width and height
        // swap for 90 or 270.
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,false);


        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            // A quality-50 JPEG is written over the original capture. Try-with-resources closes
            // the stream, and write errors are only printed.
            bitmap2.compress(Bitmap.CompressFormat.JPEG,50,fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }

    }


    private void createImageFile() {
        // Names the file after the current milliseconds, so each capture gets a new file in DCIM.
        imageName = System.currentTimeMillis() + ".jpg";

        imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), imageName);

        imagePath = imageFile.getAbsolutePath();

        //创建文件夹路径
        File parentFile = imageFile.getParentFile();
        // Creates the DCIM folder when it does not exist yet, so the camera app has a place to
        // write.
        parentFile.mkdirs();
        imageFile.setWritable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 剪切返回后识别
        if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {
            //图片文件路径
            String filePath = FileUtil.getCropFile(getApplicationContext()).getAbsolutePath();
            // Reads the crop output location from FileUtil rather than from a stored field; the
            // callback then handles the result the same way the camera path does.
            OcrRecognizer.recognizeLicensePlate2(this, filePath, new OcrRecognizer.OcrCallback() {
                @Override
                public void onJsonResult(String json) {
                    //成功获取车牌json
                    LogUtil.logDebug("识别结果", json);

                    try {
                        // The recognition JSON holds words_result with a number field; the value
                        // is read as text and parsed again as an object. Any missing key throws
                        // JSONException, which is only printed, so the screen stays open with
                        // nothing changed.
                        JSONObject root = new JSONObject(json);
                        String wordsStr = root.getString("words_result");
                        JSONObject wordsResult = new JSONObject(wordsStr);
                        String number = wordsResult.getString("number");
                        // A recognised plate is always sent as a regular plate, type 1.
                        plateType = 1;

                        // Any mode other than 0 or 1 matches no case, and the recognised number is
                        // dropped.
                        switch (mode) {
                            case 0:
                                String token = AccountPrefs.getUserToken();

                                //时间戳/1000
                                long time = System.currentTimeMillis() / 1000;
                                String signature = AccountPrefs.encodeLong(time);
                                // time is in seconds, and the signature is encoded from the same
                                // time. Both must come from one reading of the clock.
                                apiService.addOrder(plateType, number, token, time, signature)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe(response -> showOrderResult(number, response),
                                                CarNumInput2Activity::logError);
                                break;
                            case 1:
                                // Reuses the launching Intent as the result, so the caller gets
                                // back its own extras plus car_number.
                                Intent intent = getIntent();
                                intent.putExtra("car_number", number);
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        //拍照返回后压缩并识别
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            //压缩照片
            compressPhoto();
            // compressPhoto runs on this thread before recognition starts, so OCR sees the
            // rewritten file whenever decoding succeeded.
            OcrRecognizer.recognizeLicensePlate2(this, imagePath, new OcrRecognizer.OcrCallback() {
                @Override
                public void onJsonResult(String json) {
                    //成功获取车牌json
                    LogUtil.logDebug("识别结果", json);

                    try {
                        JSONObject root = new JSONObject(json);
                        String wordsStr = root.getString("words_result");
                        JSONObject wordsResult = new JSONObject(wordsStr);
                        String number = wordsResult.getString("number");
                        plateType = 1;

                        switch (mode) {
                            case 0:
                                String token = AccountPrefs.getUserToken();
                                //时间戳/1000
                                long time = System.currentTimeMillis() / 1000;
                                String signature = AccountPrefs.encodeLong(time);
                                // Same request as in the crop path: errors go to logError only,
                                // with no toast.
                                apiService.addOrder(plateType, number, token, time, signature)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe(response -> showOrderResult(number, response),
                                                CarNumInput2Activity::logError);
                                break;
                            case 1:
                                Intent intent = getIntent();
                                intent.putExtra("car_number", number);
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Routes every listener set in initViews by view id. The seven slot cases only move the
     * selection, so the next key press overwrites that slot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                //申请存储和相机权限
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 200);
                } else {
                    openCamera();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ensure:
                StringBuilder sb = new StringBuilder();
                for (char c : plateChars) {
                    sb.append(c);
                }
                // trim() also strips '\0', because it sits below the space character. Slots never
                // filled, or cleared by backspace, hold 0, so empty trailing slots drop off here
                // and the plate fails the length check. A cleared slot in the middle is not at the
                // end of the string, so it stays in the result and is rejected by the '\0' check.
                final String carNum = sb.toString().trim();
                // Passing both tests means every one of the seven slots holds a key, because the
                // joined string is never longer than seven characters.
                if (carNum.length() < 7 || carNum.indexOf('\0') >= 0) {
                    ToastUtil.showToast("请输入完整车牌号");
                    return;
                }
                plateType = 1;
                switch (mode) {
                    case 0:
                        String token = AccountPrefs.getUserToken();
                        //时间戳/1000
                        long time = System.currentTimeMillis() / 1000;
                        String signature = AccountPrefs.encodeLong(time);
                        // Only this path shows a loading message, so it uses onOrderAdded and its
                        // own error handler, which hides the message and toasts a retry hint.
                        showLoadingMessage(getString(R.string.load_tips));
                        apiService.addOrder(plateType, carNum, token, time, signature)
                                .compose(SchedulerTransformers.ioToMainThread())
                                .subscribe(response -> onOrderAdded(carNum, response),
                                        throwable -> {
                                            hideLoading();
                                            ToastUtil.showToast("下单失败，请重试");
                                            logError(throwable);
                                        });
                        break;
                    case 1:
                        // Returns the typed plate without placing an order when the screen was
                        // launched with from set to 1.
                        Intent intent = getIntent();
                        intent.putExtra("car_number", carNum);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
                break;
            case R.id.iv_backspace:
                // Backspace clears the slot to the left of the selection and moves the selection
                // onto it. With slots 0 to 2 filled and selectedIndex 3, it empties slot 2 and
                // selects it; at index 0 it does nothing. If a slot was tapped directly, the one
                // before it is the slot that gets cleared.
                if (selectedIndex > 0) {
                    vibrator.vibrate(30);
                    selectedIndex -= 1;
                    plateCharViews[selectedIndex].setText("");
                    plateChars[selectedIndex] = 0;
                    updatePlateSlots(selectedIndex);
                }
                break;
            case R.id.tv_special_num:
                // Lets the user type a plate outside the seven-slot format, and its number is used
                // instead of the seven slots.
                final CarNumDialog dialog = CarNumDialog.newInstance();
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String carNum = dialog.getCarNum();

                        //车牌为空表示临牌
                        if (TextUtils.isEmpty(carNum)) {
                            plateType = 0;
                            carNum = "临牌";
                        } else {
                            plateType = 1;
                        }

                        switch (mode) {
                            case 0:
                                String token = AccountPrefs.getUserToken();
                                //时间戳/1000
                                long time = System.currentTimeMillis() / 1000;
                                String signature = AccountPrefs.encodeLong(time);
                                // A final copy is needed because carNum is reassigned above, and
                                // the lambda can only capture an effectively final value.
                                final String orderCarNum = carNum;
                                apiService.addOrder(plateType, carNum, token, time, signature)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe(response -> showOrderResult(orderCarNum, response),
                                                CarNumInput2Activity::logError);
                                break;
                            case 1:
                                Intent intent = getIntent();
                                intent.putExtra("car_number", carNum);
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            // Tapping a slot selects it and loads the keys for that position; its current text
            // stays until a key replaces it.
            case R.id.et1:
                selectedIndex = 0;
                updatePlateSlots(selectedIndex);
                break;
            case R.id.et2:
                selectedIndex = 1;
                updatePlateSlots(selectedIndex);
                break;
            case R.id.et3:
                selectedIndex = 2;
                updatePlateSlots(selectedIndex);
                break;
            case R.id.et4:
                selectedIndex = 3;
                updatePlateSlots(selectedIndex);
                break;
            case R.id.et5:
                selectedIndex = 4;
                updatePlateSlots(selectedIndex);
                break;
            case R.id.et6:
                selectedIndex = 5;
                updatePlateSlots(selectedIndex);
                break;
            case R.id.et7:
                selectedIndex = 6;
                updatePlateSlots(selectedIndex);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, the storage permission, decides whether the camera opens.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(CarNumInput2Activity.this, "程序需要写入权限才能运行", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Draws keyList as a grid of single-character keys; a tap writes that key into the selected
     * slot and advances the selection.
     */
    class PlateCharAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return keyList != null ? keyList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CharViewHolder h = (CharViewHolder) holder;
            String key = keyList.get(position);

            h.charText.setText(key);
            // The listener captures the key of this binding. notifyDataSetChanged rebinds every
            // visible key, so the captured key follows keyList after each swap.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the seventh slot selectedIndex is 7, so further key taps are ignored
                    // until backspace or a slot tap moves the selection back.
                    if (selectedIndex < plateCharViews.length) {
                        plateCharViews[selectedIndex].setText(key);
                        // Every key string is one character, so charAt(0) stores the whole key.
                        plateChars[selectedIndex] = key.charAt(0);
                        selectedIndex += 1;
                        updatePlateSlots(selectedIndex);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params on the root of item_carnum are not
            // applied by the grid.
            View view = View.inflate(CarNumInput2Activity.this, R.layout.item_carnum, null);
            return new CharViewHolder(view);
        }

        class CharViewHolder extends RecyclerView.ViewHolder {
            TextView charText;

            public CharViewHolder(View itemView) {
                super(itemView);
                // charText is looked up once per holder and reused on every rebind.
                charText = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }

    }
}
