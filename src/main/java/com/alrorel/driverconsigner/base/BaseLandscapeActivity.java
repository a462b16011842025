/*
 * Landscape, full-screen variant of BaseActivity that also keeps the screen on while the page is
 * visible.
 */
package com.alrorel.driverconsigner.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 横屏全屏页面的基类（自定义相机）：方向和全屏标志在 setContentView 之前设置，其余同 BaseActivity
 */
public abstract class BaseLandscapeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that BaseActivity's whole setup runs with the orientation
        // request already made.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }
}
