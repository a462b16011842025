/*
 * Shows a page with a back button, the title 选择图片 and a line giving how many pictures the caller
 * reports already having; it loads nothing.
 */
package com.alrorel.driverconsigner.activity.camera_album;

import android.os.Bundle;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;

/**
 * 拍照与相册合一的选图页（没有页面打开它：只显示收到的参数）
 */
public class CameraGridActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_camera_grid;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("选择图片");
    }

    /**
     * With no "int_pic_number" extra the count reads 0, so the line shows 已有图片：0张.
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.txt_content)).setText("已有图片：" + getIntent().getIntExtra("int_pic_number", 0) + "张");
    }

    @Override
    protected void bodyMethod() {
    }
}
