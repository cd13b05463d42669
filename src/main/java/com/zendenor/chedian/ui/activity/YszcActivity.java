/*
 * Shows the HTML text of the yszc string resource in a WebView inside a minimal html/body wrapper,
 * with a back button that closes the screen.
 */
package com.zendenor.chedian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zendenor.chedian.R;

public class YszcActivity extends BaseAppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yszc);
        initViews();
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        WebView webView = (WebView) findViewById(R.id.webview);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null base URL loads the content as about:blank, and the resource text is inserted as
        // raw markup, so any tags it contains are rendered.
        webView.loadDataWithBaseURL(null, "<html><body>"
                + getString(R.string.yszc)
                + "</body></html>", "text/html", "utf-8", null);
    }
}
