/*
 * Login screen that sends a verification code to the entered phone number and opens
 * LoginCheckActivity so the code can be entered. A click on the code button checks the number,
 * then either requests a new code or, when a countdown for the same number is still running,
 * reopens the check page with the remaining seconds and makes no request. When a request succeeds,
 * the number is remembered and countDown restarts a timer that counts from 60 to 0, once per
 * second. The timer's current value is kept in countDownInteger, and its Disposable is stopped on
 * restart and in onDestroy.
 */
package com.alrorel.driverconsigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * >>>>>>>>>>>>>>>>>>>登录页面>>>>>>>>>>>>>>>>>>>>
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.btn_getCheckCode)
    Button btnGetCheckCode;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.edit_inputPhone)
    EditText editInputPhone;
    @BindView(R.id.txt_agree)
    TextView txtAgree;
    @BindView(R.id.txt_agree2)
    TextView txtAgree2;
    @BindView(R.id.img_clearEdit)
    ImageView imgClearEdit;
    @BindView(R.id.txt_callUs)
    TextView txtCallUs;


    /**
     * 保存了一个倒计时的数字，在登录页面进行倒计时，如果点击后返回登录页面还有时间显示，点击获取验证码后直接跳转插入密码页
     */
    private int countDownInteger;

    /**
     * 保存一个输入了的手机号码，每次登录前对比这个号码有没有改变，未改变的情况则根据时间进行操作
     */
    private String inputPhoneNumber = "";

    /**
     * 正在进行的倒计时，重新倒计时或页面销毁时停止
     */
    private Disposable disposable;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_login;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
    }

    @Override
    protected void initView() {

        btnGetCheckCode.setOnClickListener((v) -> {

            ADKSystemUtils.hideKeyboard((Activity) mContext);

            // Leading and trailing spaces are removed before the empty check and the format check,
            // so input made only of spaces counts as empty.
            String phone = editInputPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShort(mContext, "请输入手机号码");
                return;
            } else if (!ADKSystemUtils.isPhoneNumber(phone)) {
                ToastUtil.showShort(mContext, "请输入正确的手机号码");
                return;
            } else {
                // 请求验证码前先看有没有上次的验证码在进行倒计时
                if (countDownInteger > 0) {

                    // 有时间显示的情况下进行判断当前输入的电话号码是否是进行计时的电话号码，如果和上次的不同，就请求一次，如果相同就直接跳过
                    if (!inputPhoneNumber.equals(phone)) {
                        // With a different number while a timer is still running, a new code is
                        // requested. The old timer keeps running until this request succeeds and
                        // countDown replaces it.
                        CustomDialog.showProgressDialog(mContext, "正在发送验证码");
                        getCheckCodeFromServer(phone);
                    } else {
                        // With the same number and time left, no new code is requested. For
                        // example, about 20 seconds after sending, countDownInteger is near 40,
                        // and that remaining time is passed on.
                        Intent intent = new Intent(mContext, LoginCheckActivity.class);
                        intent.putExtra("string_phone_number", phone);
                        intent.putExtra("int_countdown_time", countDownInteger);
                        startActivity(intent);
                    }
                } else {
                    CustomDialog.showProgressDialog(mContext, "正在发送验证码");
                    getCheckCodeFromServer(phone);
                }
            }
        });

        // Both agreement links open WebViewActivity, which is told which page to show only through
        // int_index (0 here, 4 below).
        txtAgree.setOnClickListener((v) -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("int_index", 0);
            startActivity(intent);
        });
        txtAgree2.setOnClickListener((v) -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("int_index", 4);
            startActivity(intent);
        });

        txtCallUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADKSystemUtils.callNumberDIAL(mContext, "19800000000");
            }
        });
        imgClearEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the phone input; no timer or stored number is reset.
                editInputPhone.setText("");
            }
        });
    }

    /**
     * 请求网络获取验证码
     */
    private void getCheckCodeFromServer(String phoneNumber) {

        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("serviceCode", "SHIPPER-REGIST");
        // sign is computed from phone and serviceCode and must be put last, because the map is
        // signed as it stands, before the sign entry exists.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getCheckCodeByRegister(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // 验证码发送成功后才记下这个号码
                        inputPhoneNumber = phoneNumber;
                        // Restarts the timer for the new number. The check page is given 60
                        // directly instead of countDownInteger, which may still hold the previous
                        // timer's value until the first tick reaches the main thread.
                        countDown();
                        Intent intent = new Intent(mContext, LoginCheckActivity.class);
                        intent.putExtra("string_phone_number", phoneNumber);
                        intent.putExtra("int_countdown_time", 60);
                        startActivity(intent);
                    } else {
                        // For any non-zero code, inputPhoneNumber and the timer are left
                        // unchanged, so a countdown for an earlier number keeps running.
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 倒计时
     */
    private void countDown() {

        // 先停止上一个号码的倒计时
        if (disposable != null) {
            disposable.dispose();
        }
        // Emits 61 values, 60 down to 0, one second apart on an io thread, and the loop stops
        // early once disposed. Each value is written to countDownInteger on the main thread, where
        // the click handler reads it. The final 0 makes the next click request a new code.
        disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                for (int i = 60; i >= 0 && !e.isDisposed(); i--) {
                    e.onNext(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException stopped) {
                        // 倒计时被停止，循环随即退出
                    }
                }
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((integer) -> countDownInteger = integer);

    }

    /**
     * Nothing is loaded when the page opens; all work starts from the code button.
     */
    @Override
    protected void bodyMethod() {
    }

    @Override
    protected void onDestroy() {
        // 页面销毁时停止倒计时
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

}
