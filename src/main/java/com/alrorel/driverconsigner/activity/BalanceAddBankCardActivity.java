/*
 * Lets the user bind a bank card. submit checks the three inputs in order and fills in the bank
 * name from the card number when that field is left blank. It then sends a signed request while a
 * progress dialog is open. On success it posts "refresh_bank_card_info" and closes the screen;
 * server errors go to the shared error manager, and network failures show a toast.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.BankUtil;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 添加银行卡：绑定成功后通知银行卡页和提现页刷新（"refresh_bank_card_info"）
 */
public class BalanceAddBankCardActivity extends BaseActivity {

    private EditText editRealName;
    private EditText editBankCardNo;
    private EditText editBankName;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_balance_add_bank_card;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("添加银行卡");
    }

    @Override
    protected void initView() {
        editRealName = findViewById(R.id.edit_realName);
        editBankCardNo = findViewById(R.id.edit_bankCardNo);
        editBankName = findViewById(R.id.edit_bankName);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void bodyMethod() {

    }

    private void submit() {
        ADKSystemUtils.hideKeyboard(this);
        String realName = editRealName.getText().toString().trim();
        String cardNo = editBankCardNo.getText().toString().trim();
        String bankName = editBankName.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showShort(mContext, "请输入持卡人姓名");
            return;
        }
        // Numbers shorter than 16 digits are rejected before BankUtil is asked, so a 15-digit
        // entry, for example, never reaches the card check.
        if (cardNo.length() < 16 || !BankUtil.isBankCard(cardNo)) {
            ToastUtil.showShort(mContext, "请输入正确的银行卡号");
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            // 没填开户银行时按卡号查出银行名（"中国工商银行·牡丹卡" 取 "中国工商银行"）
            String name = BankUtil.getNameOfBank(cardNo);
            // Adding 2 to indexOf keeps the two characters of "银行" themselves, so the cut ends
            // right after the bank word; a name that lacks that word is kept whole.
            bankName = name.contains("银行") ? name.substring(0, name.indexOf("银行") + 2) : name;
            // If the lookup also yields nothing, the user is asked to type the bank and no request
            // is sent.
            if (TextUtils.isEmpty(bankName)) {
                ToastUtil.showShort(mContext, "请输入开户银行");
                return;
            }
        }

        CustomDialog.showProgressDialog(mContext, "正在绑定银行卡");
        Map<String, String> params = new HashMap<>();
        params.put("realName", realName);
        params.put("bankCardNo", cardNo);
        params.put("bankName", bankName);
        // The sign entry goes in last, so the signature is computed over the three card fields.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().addBankInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The progress dialog is closed on both the success path and the error path,
                    // so it never stays up after the request ends.
                    CustomDialog.closeProgressDialog();
                    if (response.code == 0) {
                        ToastUtil.showShort(mContext, "绑定成功");
                        // The event is posted only on code 0, so a rejected binding leaves the
                        // other screens unchanged.
                        EventBus.getDefault().post(true, "refresh_bank_card_info");
                        finish();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }
}
