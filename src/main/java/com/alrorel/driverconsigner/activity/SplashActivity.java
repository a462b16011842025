/*
 * Entry screen that decides which page the app opens on. A relaunch that only brings an existing
 * task forward closes it at once; otherwise it registers the push alias once for a saved user. It
 * shows the privacy dialog unless it was accepted before, and refusal closes the screen. After
 * acceptance it requests permissions, then after 1500 ms opens the welcome guide if the stored
 * guide version differs from the app version code, the login page if no one is logged in, or the
 * home page. Those delayed jumps run on the handler field, whose pending posts onDestroy removes.
 * loginJumpWithAuth is a second route that chooses the page from a server auth-status request.
 */
package com.alrorel.driverconsigner.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import application.activity.HomeActivity;

import cn.jpush.android.api.JPushInterface;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.acfm.SplashPrivacyFragment;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.manager.UserManager;
import com.alrorel.driverconsigner.service.LocationService;
import com.alrorel.driverconsigner.service.RongIMService;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    /**
     * 延时跳转用的 Handler，页面销毁时移除还没执行的跳转
     */
    private Handler handler = new Handler();

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        // Android sets this flag when a launch brings an existing task forward; finishing avoids a
        // second splash on top of it, and return skips the alias work.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        String userId = SpManager.getLoginUserId(mSetting);
        // The alias is set only when it has not been recorded and a user id is saved, using
        // sequence 1; the status flag is not changed here.
        if (!SpManager.getAliasStatus(mSetting)) {
            if (!TextUtils.isEmpty(userId)) {
                Log.e(TAG, "没有设置过极光别名，现在开始设置，别名=" + userId);
                JPushInterface.setAlias(mContext, 1, userId);
            }
        } else {
            Log.e(TAG, "已设置了极光别名：" + userId);
        }
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_spalsh;
    }

    @Override
    protected void initView() {
        if (SpManager.getSplashPrivacyStatus(mSetting)) { //以前同意过了就不弹出了
            requestPermission();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            SplashPrivacyFragment splashPrivacyFm = new SplashPrivacyFragment();
            splashPrivacyFm.init(new SplashPrivacyFragment.SplashDialogCallback() {
                @Override
                public void onRefuse() {
                    // Saving false means the dialog appears again on the next launch.
                    SpManager.saveSplashPrivacyStatus(mSetting, false);
                    finish();
                }

                @Override
                public void onAgree() {
                    SpManager.saveSplashPrivacyStatus(mSetting, true);
                    requestPermission();
                }
            });
            splashPrivacyFm.show(fm, "splash_privacy_fm");
        }
    }

    @Override
    protected void bodyMethod() {
        // Starts the location service on every open, whatever the permission result.
        startService(new Intent(mContext, LocationService.class));
    }

    private void requestPermission() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA
        };
        RxPermissions rxPermission = RxPermissions.getInstance(this);
        // The request emits true only when every listed permission is granted; both branches jump
        // after the same 1500 ms, and only a full grant starts the location service again.
        rxPermission.request(permissions)
                .subscribe(granted -> {
                    if (granted) {
                        startService(new Intent(mContext, LocationService.class));
                        loginJump(1500);
                    } else {
                        loginJump(1500);
                    }
                });
    }

    private void loginJump(int delayMillis) {
        int storageVersion = SpManager.getWelcomeGuideVersion(mSetting);
        // For example, a stored guide version of 3 and a version code of 4 open WelcomeActivity
        // with int_type 1 instead of login or home.
        if (ADKSystemUtils.getVersionCode(mContext) != storageVersion) {
            // Posted on the handler field so onDestroy can drop the jump if the user leaves during
            // the wait.
            handler.postDelayed(() -> {
                Intent intent = new Intent(mContext, WelcomeActivity.class);
                intent.putExtra("int_type", 1);
                startActivity(intent);
                finish();
            }, delayMillis);
        } else {
            if (!SpManager.isLogin(mSetting)) { //没有登录
                handler.postDelayed(() -> {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }, delayMillis);
            } else {//登录
                // The IM service starts immediately; only the page change waits for the delay.
                startService(new Intent(mContext, RongIMService.class));
                handler.postDelayed(() -> {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }, delayMillis);
            }
        }
    }


    private void loginJumpWithAuth(int delayMillis) {
        int storageVersion = SpManager.getWelcomeGuideVersion(mSetting);
        if (ADKSystemUtils.getVersionCode(mContext) != storageVersion) {
            // A new Handler is used here, so onDestroy does not remove these posts.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(mContext, WelcomeActivity.class);
                intent.putExtra("int_type", 1);
                startActivity(intent);
                finish();
            }, delayMillis);
        } else {
            if (!SpManager.isLogin(mSetting)) { //没有登录
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }, delayMillis);
            } else {//登录
                // With a logged-in user there is no delay; the next page comes from the
                // getUserAuthStatus response, and get7788Info runs alongside without being
                // awaited.
                startService(new Intent(mContext, RongIMService.class));
                get7788Info();
                getUserAuthStatus();
            }
        }
    }

    private void get7788Info() {
        Map<String, String> map = new HashMap<>();
        // The sign is computed over an empty map, since no other parameters are sent.
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().get7788(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (response.code == 0) {
                                // Only servicePhone is stored; a non-zero code is just logged and
                                // no page change depends on it.
                                SpManager.saveApp7788Info(mSetting, response.data.servicePhone);
                            } else {
                                Log.e(TAG, response.message);
                            }
                        },
                        Throwable::printStackTrace);
    }

    private void getUserAuthStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().isAuth(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (response.code == 0) {
                                Auth auth = response.data;
                                // Cached before navigating so later screens can read it under
                                // "user_auth".
                                App.getInstance().setCache("user_auth", auth);
                                //认证信息 0通过  1 未填写 , 2 填写审核中 3被拒绝
                                if (auth.renzhenStatus == 0) {
                                    SpManager.saveShowAuthFailedDialog(mSetting);
                                }
                                if (auth.renzhenStatus == 0) {
                                    //认证通过
                                    startActivity(new Intent(mContext, HomeActivity.class));
                                } else if (auth.renzhenStatus == 1) {
                                    //未填写
                                    startActivity(new Intent(mContext, AuthDriverActivity.class));
                                } else if (auth.renzhenStatus == 2) {
                                    //填写审核中
                                    Intent intent = new Intent(mContext, AuthReviewActivity.class);
                                    intent.putExtra("int_type", 0);
                                    startActivity(intent);
                                } else if (auth.renzhenStatus == 3) {
                                    //审核失败
                                    Intent intent = new Intent(mContext, AuthReviewActivity.class);
                                    intent.putExtra("int_type", 1);
                                    intent.putExtra("Domain_auth", auth);
                                    startActivity(intent);
                                }
                                // Runs after any code 0 response, so a renzhenStatus outside 0 to
                                // 3 closes the splash without opening another page.
                                finish();
                            } else {
                                // A non-zero code leaves the splash open and hands the error to
                                // the shared handler.
                                mErrorManager.serverResponseErrorHandler(response.code, response.message);
                            }
                        }
                        , throwable -> {
                            throwable.printStackTrace();
                            // Any failure logs the user out and clears the task, so login becomes
                            // the only page left.
                            UserManager.getInstance().loginOut(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                );
    }

    @Override
    protected void onDestroy() {
        // 用户在等待期间离开时，不再打开下一个页面
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
