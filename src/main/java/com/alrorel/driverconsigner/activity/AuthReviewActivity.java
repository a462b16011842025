/*
 * Shows the status of a submitted verification, driven by two intent extras. The int "int_type"
 * picks the wording, and for a rejection a serializable Auth under "Domain_auth" supplies the
 * reason. The views are looked up by hand in initView, so bodyMethod depends on running after it.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.Auth;

/**
 * 认证审核状态：int_type 0 审核中；1 审核未通过（Domain_auth 带失败原因）
 */
public class AuthReviewActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView txtHeadTitle;
    private TextView txtStatus;
    private TextView txtReason;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_auth_review;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack = findViewById(R.id.img_back);
        txtHeadTitle = findViewById(R.id.txt_headTitle);
        txtHeadTitle.setText("认证审核");
        imgBack.setOnClickListener(headBackListener);
    }

    @Override
    protected void initView() {
        txtStatus = findViewById(R.id.txt_status);
        txtReason = findViewById(R.id.txt_reason);
    }

    @Override
    protected void bodyMethod() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, and any value other than 1 falls through to the
        // under-review branch.
        int type = intent.getIntExtra("int_type", 0);
        if (type == 1) {
            txtStatus.setText("审核未通过");
            Auth auth = (Auth) intent.getSerializableExtra("Domain_auth");
            // A missing Auth object and an empty reason both show the "none" text; for example,
            // examine_fail "照片模糊" displays as "未通过原因：照片模糊".
            String reason = auth == null ? null : auth.examine_fail;
            txtReason.setText(TextUtils.isEmpty(reason) ? "未通过原因：无" : "未通过原因：" + reason);
        } else {
            txtStatus.setText("审核中");
            txtReason.setText("您的认证资料已提交，请耐心等待审核结果");
        }
    }
}
