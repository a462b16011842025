/*
 * Shows a fixed customer service phone line under a fixed title on the shared plain-info layout,
 * with a back button.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;

/**
 * 微信客服
 */
public class HelpServiceActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_plain_info;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("微信客服");
    }

    @Override
    protected void initView() {

    }

    /**
     * Nothing is read from the intent; the body text is constant.
     */
    @Override
    protected void bodyMethod() {
        ((TextView) findViewById(R.id.txt_info)).setText("客服电话：19800000000");
    }
}
