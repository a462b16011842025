/*
 * Shows the publish guide page. As soon as it opens it records in settings that the guide has been
 * seen, and its button closes the page with no closing animation.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.manager.SpManager;

/**
 * 第一次发布货源时的引导页：记下已看过，之后不再显示
 */
public class GuidePublishActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_guide_publish;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_know).setOnClickListener(v -> {
            finish();
            // Called right after finish, with 0 and 0 so that neither an enter nor an exit
            // animation plays.
            overridePendingTransition(0, 0);
        });
    }

    @Override
    protected void bodyMethod() {
        // Saved when the page opens, before the button is pressed, so the flag is set however the
        // page is left.
        SpManager.saveGuidePublish(mSetting, true);
    }
}
