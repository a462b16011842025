/*
 * Shows plate number, vehicle type and brand model from the BltUserAll in the intent, as three
 * lines in the shared plain-info layout under a fixed title.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.BltUserAll;

/**
 * 行驶证信息：显示传入的 "Domain_BltUserAll"
 */
public class CardDriverLicenseInfoActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_plain_info;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        // The title is constant. Only bodyMethod reads the intent.
        txtHeadTitle.setText("行驶证信息");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bodyMethod() {
        BltUserAll user = (BltUserAll) getIntent().getSerializableExtra("Domain_BltUserAll");
        // A missing extra returns early and leaves the layout's own text in place.
        if (user == null) {
            return;
        }
        ((TextView) findViewById(R.id.txt_info)).setText("车牌号：" + user.plateNum + "\n车辆类型：" + user.vehicleType + "\n品牌型号：" + user.brandModel);
    }
}
