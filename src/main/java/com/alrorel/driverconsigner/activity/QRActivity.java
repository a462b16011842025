/*
 * QR screen: sets its own header and back action, then fills a portrait view and one info text
 * from intent extras "string_portrait", "string_name" and "string_phone_number"; it makes no
 * request and initView does nothing.
 */
package com.alrorel.driverconsigner.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 我的二维码：显示传入的头像、姓名和手机号
 */
public class QRActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_qr;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("我的二维码");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bodyMethod() {
        SimpleDraweeView imgPortrait = findViewById(R.id.img_portrait);
        String portrait = getIntent().getStringExtra("string_portrait");
        // A null or empty portrait URL leaves the drawee's layout default in place instead of
        // parsing an empty Uri.
        if (!TextUtils.isEmpty(portrait)) {
            imgPortrait.setImageURI(Uri.parse(portrait));
        }
        ((TextView) findViewById(R.id.txt_info)).setText("姓名：" + getIntent().getStringExtra("string_name")
                + "\n手机号：" + getIntent().getStringExtra("string_phone_number"));
    }
}
