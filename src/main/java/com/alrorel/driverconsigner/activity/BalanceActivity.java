/*
 * Shows the user's account balance and links to the fund detail list, the bank card screen and the
 * withdrawal screen. getBalance fetches the balance on an IO thread, switches back to the main
 * thread and writes the result to txtBalance. It runs once when the body loads and again whenever
 * a "refresh_balance" event arrives. Server error codes go to the shared error manager, and
 * network failures show a toast.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 我的余额：显示余额，进入资金明细、提现、银行卡
 */
public class BalanceActivity extends BaseActivity {

    private TextView txtBalance;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_balance;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("我的余额");
    }

    @Override
    protected void initView() {
        txtBalance = findViewById(R.id.txt_balance);
        findViewById(R.id.txt_balanceList).setOnClickListener(v -> startActivity(new Intent(mContext, BalanceListActivity.class)));
        findViewById(R.id.txt_bankCard).setOnClickListener(v -> startActivity(new Intent(mContext, BankInfoActivity.class)));
        findViewById(R.id.btn_withdraw).setOnClickListener(v -> startActivity(new Intent(mContext, BalanceWithdrawActivity.class)));
    }

    @Override
    protected void bodyMethod() {
        getBalance();
    }

    /**
     * 获取余额（单位分）
     */
    private void getBalance() {
        Map<String, String> params = new HashMap<>();
        // The signature is computed over the map before the sign entry is added, so here it covers
        // an empty parameter set.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().myBalance(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // The server sends a string in fen, and dividing by 100 gives yuan:
                        // "12345" becomes 123.45 and shows as "123.45", while "5" shows as "0.05"
                        // because the pattern forces a leading zero and two decimals.
                        double yuan = Double.parseDouble(response.data.balance) / 100;
                        txtBalance.setText(new DecimalFormat("#0.00").format(yuan));
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                });
    }

    /**
     * 提现成功后刷新余额
     */
    @Subscriber(tag = "refresh_balance")
    private void refreshBalance(boolean refresh) {
        // Each post on this tag sends a new request, so what is shown always comes from the server
        // and never from a stored value.
        getBalance();
    }
}
