/*
 * Second login step: shows the phone number it was given, lets the user ask for the code again
 * after a countdown, and submits phone plus code to log in. phoneNumber is read from the launching
 * intent and feeds both the resend request and the login request. Each request is signed with
 * HttpSignUtil, runs on an io thread and is handled on the main thread. A successful login stores
 * the token, sets it on ApiFactory, registers a push alias and replaces the whole task with
 * HomeActivity. The countdown timer is kept in a field so onDestroy can cancel it.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import application.activity.HomeActivity;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.LoginResp;
import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * >>>>>>>>>>>>>>>>>>>登录页面：输入验证码>>>>>>>>>>>>>>>>>>>>
 */
public class LoginCheckActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.txt_phone)
    TextView txtPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.txt_getCheckCode)
    TextView txtGetCheckCode;
    @BindView(R.id.btn_login)
    Button btnLogin;

    /**
     * Taken from the 'string_phone_number' extra; it is sent with both the resend request and the
     * login request.
     */
    private String phoneNumber;

    /**
     * Current resend countdown; kept so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_login_check;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("输入验证码");
        phoneNumber = getIntent().getStringExtra("string_phone_number");
        txtPhone.setText("验证码已发送至 " + phoneNumber);
    }

    @Override
    protected void initView() {
        txtGetCheckCode.setOnClickListener(v -> {
            // The dialog stays up until getCheckCodeFromServer closes it, in either its success or
            // its error callback.
            CustomDialog.showProgressDialog(mContext, "正在发送验证码");
            getCheckCodeFromServer();
        });
        btnLogin.setOnClickListener(v -> {
            // The code is trimmed, so input of only spaces counts as empty and gets a toast before
            // any request is made.
            String code = editCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShort(mContext, "请输入验证码");
                return;
            }
            CustomDialog.showProgressDialog(mContext, "正在登录");
            login(code);
        });
    }

    @Override
    protected void bodyMethod() {
        // The extra sets the length of the first countdown; when it is absent the countdown runs
        // for 60 seconds.
        countDown(getIntent().getIntExtra("int_countdown_time", 60));
    }

    /**
     * 重新获取验证码的倒计时，结束后可以再次获取
     */
    private void countDown(int seconds) {
        // The resend label is disabled while counting, so it can only be tapped again after
        // onFinish enables it.
        txtGetCheckCode.setEnabled(false);
        // seconds * 1000L multiplies in long arithmetic; ticks come once per second.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds the remaining time up to whole seconds: 59,400 ms gives (59400
                // + 999) / 1000 = 60, so the label starts at the full count rather than one less.
                txtGetCheckCode.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                txtGetCheckCode.setEnabled(true);
                txtGetCheckCode.setText("重新获取");
            }
        }.start();
    }

    private void getCheckCodeFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("serviceCode", "SHIPPER-REGIST");
        // sign is computed over the map before it is put in, so the signature covers only phone
        // and serviceCode.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getCheckCodeByRegister(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Code 0 means success, and the countdown restarts at a fixed 60 seconds; any
                    // other code goes to the shared error handler with the server message.
                    if (response.code == 0) {
                        countDown(60);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    // Closed after both branches; the error callback closes it separately.
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    private void login(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("captcha", code);
        // The signature covers phone and captcha only, because it is computed before sign itself
        // is added.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Closed first because a success finishes this screen.
                    CustomDialog.closeProgressDialog();
                    if (response.code == 0) {
                        LoginResp data = response.data;
                        // The token is persisted through SpManager and also set in memory on
                        // ApiFactory.apiToken.
                        SpManager.saveLoginToken(mSetting, data.signKey, data.token, data.userId);
                        ApiFactory.apiToken = data.token;
                        // Registers the user id as the push alias; 1 is the sequence number passed
                        // to setAlias.
                        JPushInterface.setAlias(mContext, 1, data.userId);
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the home
                        // screen cannot return to the login pages.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks before the views are torn down.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
