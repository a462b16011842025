/*
 * Freight-data screen on the shared plain info layout: it sets its header and back action, then
 * writes a fixed no-data message into the single info text, reading no extras and making no
 * request.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;

/**
 * 运费数据（本月支付运费）
 */
public class ShipperDataMoneyActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        // Same layout as the shipment-data screen; only the title and message differ.
        return R.layout.ac_plain_info;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("运费数据");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bodyMethod() {
        ((TextView) findViewById(R.id.txt_info)).setText("暂无运费数据");
    }
}
