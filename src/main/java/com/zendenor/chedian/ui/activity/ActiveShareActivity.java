/*
 * Shows one activity's web page and lets the user share it. start3 packs url, title, content and
 * imgUrl into the Intent, and onCreate reads them back by the same keys before initViews enables
 * JavaScript and DOM storage and loads the url. The back, refresh and share buttons are handled in
 * onClick, and the two client objects block one fixed address and show page alerts as native
 * dialogs.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.utils.ShareUtils;

public class ActiveShareActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private String url;
    private String title;
    private String content;
    private String imgUrl;
    private ImageView refreshIcon;

    /**
     * The extra keys here must match the getStringExtra keys in onCreate; a mismatched key arrives
     * as null.
     */
    public static void start3(Context context, String url, String title, String content, String imgUrl) {
        Intent intent = new Intent(context, ActiveShareActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title",title);
        intent.putExtra("content",content);
        intent.putExtra("imgUrl",imgUrl);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_share);
        // The extras are read before initViews because initViews loads url straight away.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        imgUrl = getIntent().getStringExtra("imgUrl");
        initViews();
    }
    private void initViews() {
        ImageView back = (ImageView)findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webview);
        TextView share = (TextView)findViewById(R.id.tv_share);
         refreshIcon = (ImageView)findViewById(R.id.iv_refresh);
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        // JavaScript and DOM storage are turned on before loadUrl, so the first page load already
        // has them.
        WebSettings websettings = webView.getSettings();
        // 支持WEB页面上的javascript
        websettings.setJavaScriptEnabled(true);
        // 支持F3页面上的键值对本地存储机制
        websettings.setDomStorageEnabled(true);

        webView.loadUrl(url);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);



    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                // Spins the refresh icon to 270 degrees and back over 2000 ms, the same feedback
                // the list screen uses, and reloads the current page.
                ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 270f, 0f);
                animator.setDuration(2000);
                animator.start();
                webView.reload();
                break;
            case R.id.tv_share:
                // Shares the url, title and content, with the bundled icon_zhuti2 drawable as the
                // image; the drawable is decoded again on every click.
                ShareUtils.share(ActiveShareActivity.this,url,title,content, BitmapFactory.decodeResource(getResources(),R.drawable.icon_zhuti2));
                break;
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("ActiveShare", "拦截url:" + url);
            // Only this exact string is blocked, and returning true cancels the navigation. A url
            // without the trailing slash, or with https, passes through to super, which lets the
            // WebView load it.
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(ActiveShareActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 监听网页开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        // 监听网页加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Shows the page's alert text in a dialog that back presses and outside taps cannot
            // cancel; only its button closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.show();

            result.confirm();// 处理结果为确定状态同时唤醒WebCore线程
            // The result is confirmed before the user presses the button, so the page's script
            // carries on at once. Returning true tells the WebView the alert was handled here, so
            // it shows no dialog of its own.
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The received title is only logged and does not change the share title.
            Log.i("ActiveShare", "网页标题:" + title);
        }

        // 进度条的进度发生改变的时候的回调
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

}
