/*
 * Shows the "my reviews" header and a fixed "no reviews yet" text in the plain info layout.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;

/**
 * 我的评价
 */
public class TalkMineActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        // Reuses the generic plain-info layout, which provides the txt_info view set below.
        return R.layout.ac_plain_info;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("我的评价");
    }

    @Override
    protected void initView() {

    }

    /**
     * Text only; nothing is loaded, so the screen shows this placeholder every time.
     */
    @Override
    protected void bodyMethod() {
        ((TextView) findViewById(R.id.txt_info)).setText("暂无评价");
    }
}
