/*
 * Opens the page given by the "string_url" extra in a WebView. The title comes from headTitle(),
 * so subclasses can reuse the screen under another title.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;

/**
 * 运输协议（简单页面）：打开 string_url
 */
public class WebNoticeActivity extends BaseActivity {

    /**
     * Kept as a field so bodyMethod can load into the view found in initView.
     */
    private WebView webView;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_webview;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText(headTitle());
    }

    /**
     * Hook for subclasses; initHeadView calls it to fill the header.
     */
    protected String headTitle() {
        return "运输协议";
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webView);
    }

    @Override
    protected void bodyMethod() {
        String url = getIntent().getStringExtra("string_url");
        // With no URL passed, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
