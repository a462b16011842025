/*
 * Shows one fund record passed in under "Domain_balance". It displays a signed amount and a text
 * block with the type and time, plus the running balance, failure status and reason when they are
 * present. Nothing is filled in if the extra is missing.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.Balance;

import java.text.DecimalFormat;

/**
 * 资金明细详情：显示传入的 "Domain_balance"
 */
public class BalanceDetailActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_balance_detail;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("明细详情");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bodyMethod() {
        Balance balance = (Balance) getIntent().getSerializableExtra("Domain_balance");
        if (balance == null) {
            return;
        }
        DecimalFormat format = new DecimalFormat("#0.00");
        TextView txtAmount = findViewById(R.id.txt_amount);
        // An incomeExpend of 0 gets "+" and any other value gets "-"; amount is in fen, so 250
        // shows as "+2.50".
        txtAmount.setText((balance.incomeExpend == 0 ? "+" : "-") + format.format(balance.amount / 100f));

        StringBuilder info = new StringBuilder();
        info.append("类型：").append(balance.businessTypeText);
        info.append("\n时间：").append(balance.createTime);
        // The balance line is added only when the string is non-empty, so parseDouble never sees
        // an empty value; "1000" becomes "10.00元".
        if (!TextUtils.isEmpty(balance.balance)) {
            info.append("\n余额：").append(format.format(Double.parseDouble(balance.balance) / 100)).append("元");
        }
        // Only status "2" adds the failure line, and putting the literal on the left keeps a null
        // status from throwing.
        if ("2".equals(balance.status)) {
            info.append("\n状态：失败");
        }
        if (!TextUtils.isEmpty(balance.failInfo)) {
            info.append("\n失败原因：").append(balance.failInfo);
        }
        ((TextView) findViewById(R.id.txt_info)).setText(info);
    }
}
