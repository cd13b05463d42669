/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge named "android" through which the
 * page can start camera capture for ID card or vehicle license recognition. Capture runs in the
 * OCR SDK's CameraActivity. onActivityResult then runs recognition on the image file and pushes
 * the outcome back into the page by loading a JavaScript: URL that calls androidShowIDCard or
 * androidShow with an escaped string literal. Opening the camera is gated by tokenReady, which
 * only the access-token callback started in onCreate sets. The toolbar offers back navigation,
 * reload and copying the current URL.
 */
package com.zendenor.chedian.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.util.FileUtil;

import java.io.File;
import java.util.Locale;

public class WebViewActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private String url;

    /**
     * The page address travels in the "url" extra, which onCreate reads before initWebView loads
     * it.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        url = getIntent().getStringExtra("url");
        // initWebView uses the url field, so the extra must be read first; initOcr starts the
        // token request that later enables the camera buttons.
        initWebView();
        initOcr();
        try {
            // Status bar colouring needs API 21 or later; any failure here is only printed, so the
            // screen still opens.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.color2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * idCardSide is "front" or "back". The recognition result, or the error message, is handed to
     * the page's androidShowIDCard function as an escaped string, and a null result sends nothing
     * to the page.
     */
    private void recognizeIdCard(String idCardSide, String filePath) {
        // 身份证识别参数设置
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像压缩质量
        param.setImageQuality(20);

        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(final IDCardResult result) {
                if (result != null) {
                    String msg = result.toString();
                    webView.loadUrl("JavaScript:androidShowIDCard(" + toJsStringLiteral(msg) + ")");
                }
            }

            @Override
            public void onError(OCRError error) {
                webView.loadUrl("JavaScript:androidShowIDCard(" + toJsStringLiteral(error.getMessage()) + ")");
            }
        });

    }


    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        sb.append('"');
        return sb.toString();
    }

    private void initWebView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webview);
        TextView tvTitle = (TextView) findViewById(R.id.tv_copy);
        ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        // JavaScript and DOM storage are enabled because the page calls into the bridge and the
        // OCR results are delivered by running script.
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        webView.loadUrl(url);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // The page reaches JsBridge as window.android; on API 17 and later only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new JsBridge(), "android");
    }

    /**
     * Puts text on the clipboard and shows a confirmation toast; any exception, such as a missing
     * clipboard service, is swallowed and gives false.
     */
    private boolean copyToClipboard(String text) {
        try {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("Label", text));
            ToastUtil.showToast("链接已复制");
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The toolbar back button walks the web history first and closes the screen only
                // when there is nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_refresh:
                webView.reload();
                break;
            case R.id.tv_copy:
                // Copies the address currently shown, which can differ from the launch url after
                // in-page navigation.
                copyToClipboard(webView.getUrl());
                break;
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webview_tag", "拦截url:" + url);
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(WebViewActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    };


    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webview_tag", "网页标题:" + title);
        }

        // Shows the page's alert() text in a native dialog that the back key cannot dismiss.
        // result.confirm() runs right away, so the script continues without waiting for the
        // button. Returning true stops WebView from showing its own alert.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            // Disable the back key
            b.setCancelable(false);
            b.create().show();
            result.confirm();// 处理结果为确定状态
            return true;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back in web history before it falls through to the default
        // behaviour, which closes the activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Methods the page calls through window.android. Each one checks only the storage permission
     * before opening the camera.
     */
    public class JsBridge {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void recIDCard() {
            // If storage is not granted, storage and camera are both requested with code 200 and
            // the camera does not open on this call; the page has to call again once access is
            // granted.
            if (ActivityCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebViewActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        200);
            } else {
                openIdCardCamera();
            }
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void recVehicleLicense() {
            if (ActivityCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebViewActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        200);
            } else {
                openVehicleCamera();
            }
        }

    }

    /**
     * Does nothing but toast until the OCR token has arrived. The capture is saved to the path
     * from FileUtil.createImageFile, and request code 1 routes the result to ID card recognition
     * in onActivityResult.
     */
    private void openIdCardCamera() {
        if (!isTokenReady()) {
            return;
        }
        Intent intent = new Intent(WebViewActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.createImageFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "IDCardFront");
        startActivityForResult(intent, 1);

    }

    /**
     * Uses request code 120 and the "general" capture type; onActivityResult maps 120 to vehicle
     * license recognition.
     */
    private void openVehicleCamera() {
        if (!isTokenReady()) {
            return;
        }
        Intent intent = new Intent(WebViewActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.createImageFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, 120);

    }

    /**
     * Starts false and is set to true only by the success callback in initOcr; nothing resets it
     * for the life of the activity.
     */
    private boolean tokenReady = false;

    private boolean isTokenReady() {
        if (!tokenReady) {
            Toast.makeText(getApplicationContext(),"token还未成功获取",Toast.LENGTH_LONG).show();
        }

        return tokenReady;
    }


    /**
     * Asks the SDK for an access token. Success only flips tokenReady; an error is only printed,
     * so tokenReady stays false and both camera openers keep refusing with a toast.
     */
    private void initOcr() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                tokenReady = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image path is recomputed with the same FileUtil.createImageFile call used when the
        // camera was opened, not read from data, so this branch does not need data to be non-null.
        if (requestCode == 120 && resultCode == RESULT_OK) {
            OcrRecognizer.recognizeVehicleLicense2(WebViewActivity.this,
                    FileUtil.createImageFile(getApplicationContext()).getAbsolutePath(),
                    new OcrRecognizer.OcrCallback() {
                        @Override
                        public void onJsonResult(String json) {
                            String jsonClean = json.replaceAll("\"", "'");
                            webView.loadUrl("JavaScript:androidShow(" + toJsStringLiteral(jsonClean) + ")");
                        }
                    });
            return;
        }
        // ID card results need non-null data carrying a contentType extra, and the contentType
        // picks the side passed to recognizeIdCard. A missing or unknown value does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                String filePath = FileUtil.createImageFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        recognizeIdCard("front", filePath);
                    } else if ("IDCardBack".equals(contentType)) {
                        recognizeIdCard("back", filePath);
                    }
                }
            }
        }
    }

}
