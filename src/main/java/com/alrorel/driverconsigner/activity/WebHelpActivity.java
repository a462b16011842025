/*
 * Loads the URL passed in the "string_url" extra into a WebView under a fixed help title.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;

/**
 * 帮助详情：加载传入的 "string_url"
 */
public class WebHelpActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_webview;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("帮助详情");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bodyMethod() {
        WebView webView = findViewById(R.id.webView);
        // With a plain WebViewClient attached, links the page follows load inside this WebView
        // instead of leaving the app.
        webView.setWebViewClient(new WebViewClient());
        // The URL is read straight from the intent with no null check.
        webView.loadUrl(getIntent().getStringExtra("string_url"));
    }
}
