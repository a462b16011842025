/*
 * Shipper order screen: shows a fixed header and, in a plain info layout, the tab index it was
 * launched with.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;

/**
 * 货主订单：显示传入的标签 "int_index"（0 全部，1..4 各状态）
 */
public class OrderContainerShipperActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_plain_info;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("我的订单");
    }

    /**
     * No views need setup here; all content is set in bodyMethod.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void bodyMethod() {
        // A missing extra gives 0, shown as '订单标签：0'.
        int index = getIntent().getIntExtra("int_index", 0);
        ((TextView) findViewById(R.id.txt_info)).setText("订单标签：" + index);
    }
}
