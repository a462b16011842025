/*
 * Shows the welcome page and records the current app version code when it loads. Pressing start
 * opens the home screen if the user is logged in, or the login screen otherwise, and then closes
 * this page.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;

import application.activity.HomeActivity;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;

/**
 * 新版本欢迎页：保存当前版本号，之后的启动不再显示
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Filled by WelcomeActivity_ViewBinding; it must be bound before initView adds the click
     * listener.
     */
    @BindView(R.id.btn_start)
    Button btnStart;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_welcome;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        btnStart.setOnClickListener(v -> {
            // Login state is read from the shared settings at click time, not when the page opens.
            if (SpManager.isLogin(mSetting)) {
                startActivity(new Intent(mContext, HomeActivity.class));
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            // Finishing removes the welcome page from the back stack, so Back does not return to
            // it.
            finish();
        });
    }

    @Override
    protected void bodyMethod() {
        // Saved when the page loads, so the version is recorded even if start is never pressed.
        SpManager.saveWelcomeGuideVersion(mSetting, ADKSystemUtils.getVersionCode(mContext));
    }
}
