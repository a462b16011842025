/*
 * Full-screen variant of BaseActivity: it sets the fullscreen window flag and then runs
 * BaseActivity's startup.
 */
package com.alrorel.driverconsigner.base;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * 全屏页面的基类（引导页）：全屏标志在 setContentView 之前设置，其余同 BaseActivity
 */
public abstract class BaseFullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Anything placed after this line would run only after bodyMethod.
        super.onCreate(savedInstanceState);
    }
}
