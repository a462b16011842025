/*
 * Changes the account's phone number through two server calls. Tapping the code link requests a
 * "CHANGE-MOBILE" verification code for the current phone number read from preferences. On success
 * it starts a 60-second countdown whose label also locks the link. The next button validates the
 * input, asks for confirmation, and submits the code and new number. On success the user is logged
 * out and sent into a fresh login task.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.manager.UserManager;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 更改手机号步骤1
 */
public class ChangePhoneStep1Activity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.txt_oldPhone)
    TextView txtOldPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.txt_getCheckCode)
    TextView txtGetCheckCode;
    @BindView(R.id.edit_newPhone)
    EditText editNewPhone;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.txt_callService)
    TextView txtCallService;

    private Disposable disposable;
    /**
     * Loaded from SpManager. Element 0 is used as the current phone number: it is shown after
     * "+86", sent the code, and compared with the new number.
     */
    private String[] userMineInfo;
    /**
     * Set only by check(), then read by the confirm dialog and by changePhone, so check must pass
     * before either uses it.
     */
    private String paramCode;
    private String paramNewPhone;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_change_phone_step1;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("更换手机号码");
    }

    @Override
    protected void initView() {
        txtCallService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADKSystemUtils.callNumberDIAL(mContext, "10000000000");
            }
        });
    }

    @Override
    protected void bodyMethod() {
        txtGetCheckCode.setOnClickListener((view)->{
            String checkCodeText = txtGetCheckCode.getText().toString().trim();
            // The link text doubles as state. While the countdown shows "剩余N秒", taps are ignored;
            // the text returns to "获取短信验证" when the countdown reaches 0.
            if (!checkCodeText.equals("获取短信验证")) {
                return;
            }
            CustomDialog.showProgressDialog(mContext, "正在发送验证码");
            getChangePhoneCheckCode(userMineInfo[0]);
        });
        btnNext.setOnClickListener((view)->{
            if (check()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setMessage("您更换的新号码为：" + paramNewPhone + "\n是否确定更换为此手机号？");
                dialog.setNegativeButton("返回", null);
                dialog.setPositiveButton("确定更换", (dialogInterface, i) -> {
                    CustomDialog.showProgressDialog(mContext);
                    changePhone();
                });
                dialog.create().show();
            }
        });

        // Assigned after the listeners above are attached. They read it only when tapped, by which
        // point it is set.
        userMineInfo = SpManager.getUserMineInfo(mSetting);
        txtOldPhone.setText("+86 " + userMineInfo[0]);
    }

    /**
     * Checks, in order: a code is present, a new number is present, the format passes
     * isPhoneNumber, and the number differs from the old one. The first failure shows a toast and
     * returns false. The trimmed values are stored into paramCode and paramNewPhone as it goes.
     */
    private boolean check(){
        paramCode = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(paramCode)){
            ToastUtil.showShort(mContext, "请填写验证码");
            return false;
        }
        paramNewPhone = editNewPhone.getText().toString().trim();
        if (TextUtils.isEmpty(paramNewPhone)){
            ToastUtil.showShort(mContext, "请输入新手机号");
            return false;
        }
        if (!ADKSystemUtils.isPhoneNumber(paramNewPhone)){
            ToastUtil.showShort(mContext, "请输入正确的手机号码");
            return false;
        }
        if (userMineInfo[0].equals(paramNewPhone)){
            ToastUtil.showShort(mContext, "新手机号不能和旧手机号相同");
            return false;
        }
        return true;
    }

    private void getChangePhoneCheckCode(String phone){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("serviceCode", "CHANGE-MOBILE");
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getCheckCodeByRegister(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.code == 0){
                // The countdown starts only after the server accepts the request. On an error
                // response the link keeps its text and can be tapped again.
                countDown();
            } else {
                mErrorManager.serverResponseErrorHandler(response.code, response.message);
            }
            CustomDialog.closeProgressDialog();
        }, (e) -> {
            e.printStackTrace();
            ToastUtil.showShort(mContext, "网络异常，请稍后再试");
            CustomDialog.closeProgressDialog();
        });
    }

    private void changePhone() {
        Map<String, String> params = new HashMap<>();
        params.put("captcha", paramCode);
        params.put("newMobileNum", paramNewPhone);
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().changePhone(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.code == 0){
                // The local login is cleared right away, before the user taps the dialog button.
                UserManager.getInstance().loginOut(mContext, mSetting);
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                // Not cancelable, so back presses and outside taps cannot dismiss it; the re-login
                // button is the only way on.
                dialog.setCancelable(false);
                dialog.setMessage("手机号已更改成功，请重新登录");
                dialog.setPositiveButton("重新登录", (dialogInterface, i)->{
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing activities of the
                    // task, so pressing back from login cannot return to the signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                });
                dialog.create().show();
            } else {
                mErrorManager.serverResponseErrorHandler(response.code, response.message);
            }
            // Runs right after the dialog is shown and closes the progress dialog beneath it.
            CustomDialog.closeProgressDialog();
        }, (e) -> {
            e.printStackTrace();
            ToastUtil.showShort(mContext, "网络异常，请稍后再试");
            CustomDialog.closeProgressDialog();
        });
    }

    /**
     * 倒计时
     */
    private void countDown(){
        // Emits 60, 59, … 0, which is 61 values one second apart, while sleeping on an io thread.
        // Each value is turned into label text on the main thread.
        disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> subscriber) {
                int seconds = 60;
                // The isDisposed check lets dispose in onDestroy end the loop. An exception from
                // sleep is swallowed, and the next check then exits.
                while (seconds >= 0 && !subscriber.isDisposed()) {
                    subscriber.onNext(seconds);
                    try {
                        Thread.sleep(1000);
                    }catch (Exception e){}
                    seconds--;
                }
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((second)->{
                    // 0 is the last value emitted, so the label reverts to "获取短信验证" and the link
                    // becomes usable again.
                    if (second > 0){
                        // Unbinding nulls this field. onDestroy disposes the countdown before
                        // that, so no tick arrives after the screen is gone.
                        if (txtGetCheckCode != null) {
                            txtGetCheckCode.setText(MessageFormat.format("剩余{0}秒", second));
                        }
                    }else {
                        if (txtGetCheckCode != null) {
                            txtGetCheckCode.setText("获取短信验证");
                        }
                    }
                });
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
