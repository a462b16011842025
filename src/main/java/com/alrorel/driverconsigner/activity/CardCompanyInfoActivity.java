/*
 * Shows a company's name and unified social credit code, read from the BltUserAll passed in the
 * intent, in the shared plain-info layout with a back button and a fixed title.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.BltUserAll;

/**
 * 企业信息：显示传入的 "Domain_BltUserAll"
 */
public class CardCompanyInfoActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_plain_info;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        // headBackListener is inherited from BaseActivity. The title is fixed text and is not read
        // from the intent.
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("企业信息");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bodyMethod() {
        BltUserAll user = (BltUserAll) getIntent().getSerializableExtra("Domain_BltUserAll");
        // If the extra is missing, the info text keeps whatever the layout defines.
        if (user == null) {
            return;
        }
        ((TextView) findViewById(R.id.txt_info)).setText("企业名称：" + user.companyName + "\n统一社会信用代码：" + user.creditCode);
    }
}
