/*
 * Shows vehicle details read once from the "Domain_BltUserAll" extra: plate number, type with
 * length, weight and brand model. No view here reacts to input, so bodyMethod is empty.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.BltUserAll;

/**
 * 车辆信息
 */

public class CarInfoActivity extends BaseActivity{
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_carName)
    TextView txtCarName;
    @BindView(R.id.txt_carNumber)
    TextView txtCarNumber;
    @BindView(R.id.txt_carInfo)
    TextView txtCarInfo;
    @BindView(R.id.txt_carWeight)
    TextView txtCarWeight;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_car_info;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("车辆信息");
    }

    @Override
    protected void initView() {
        BltUserAll bltUserAll = (BltUserAll) getIntent().getSerializableExtra("Domain_BltUserAll");
        txtCarNumber.setText(bltUserAll.plateNum);
        // A vehicleType of "X" and a carLong of "9.6" produce "X 9.6米".
        txtCarInfo.setText(bltUserAll.vehicleType + " " + bltUserAll.carLong + "米");
        // The weight string is parsed as a float and divided by 1000, so "15000" is shown as
        // "15.0吨". A non-numeric weight makes parseFloat throw NumberFormatException.
        txtCarWeight.setText((Float.parseFloat(bltUserAll.weight)/1000) + "吨");
        txtCarName.setText(bltUserAll.brandModel);
    }

    @Override
    protected void bodyMethod() {

    }
}
