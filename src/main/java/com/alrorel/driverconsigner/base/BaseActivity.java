/*
 * Gives every page the same startup. It creates the shared helpers, sets the layout from
 * setShowContentView, binds ButterKnife, and registers with EventBus and for a finish broadcast,
 * then runs the three setup steps in a fixed order. onDestroy undoes the registrations. Subclasses
 * only fill in the abstract steps and reuse the back listeners, the API service and the delayed
 * finish.
 */
package com.alrorel.driverconsigner.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.driverconsigner.http.ApiService;
import com.alrorel.driverconsigner.http.ErrorManager;

import org.simple.eventbus.EventBus;

/**
 * 所有页面的基类：setShowContentView -> ButterKnife -> initHeadView -> initView -> bodyMethod
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected SharedPreferences mSetting;

    protected ErrorManager mErrorManager;

    protected LocalBroadcastManager mBroadcastManager;

    private Unbinder unbinder;

    /**
     * Closes the page at once; headBackDialogListener below asks for confirmation first.
     */
    protected View.OnClickListener headBackListener = v -> finish();

    protected View.OnClickListener headBackDialogListener = v -> new AlertDialog.Builder(mContext)
            .setMessage("确定要离开当前页面吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", (dialog, which) -> finish())
            .show();

    /**
     * 收到 "finish_action" 广播时关闭页面（退出登录等）
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSetting = PreferenceManager.getDefaultSharedPreferences(this);
        mErrorManager = new ErrorManager(this);
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The layout must be set before ButterKnife.bind, which looks up the views it injects.
        setContentView(setShowContentView(savedInstanceState));
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Registered on the Context, not on mBroadcastManager, so a "finish_action" sent through
        // LocalBroadcastManager does not reach it; it needs a normal sendBroadcast.
        registerReceiver(finishReceiver, new IntentFilter("finish_action"));
        initHeadView(savedInstanceState);
        // If initHeadView called finish, initView and bodyMethod are skipped; onDestroy still
        // unregisters what was registered above.
        if (isFinishing()) {
            return;
        }
        initView();
        bodyMethod();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(finishReceiver);
        unbinder.unbind();
        super.onDestroy();
    }

    protected ApiService getApiService() {
        return ApiFactory.getApiService();
    }

    protected void finishDelayed(long delayMillis) {
        // new Handler() uses the calling thread's Looper, so this has to be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(this::finish, delayMillis);
    }

    protected abstract int setShowContentView(Bundle savedInstanceState);

    protected abstract void initHeadView(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void bodyMethod();
}
