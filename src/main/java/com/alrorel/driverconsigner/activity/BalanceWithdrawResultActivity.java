/*
 * Displays a finished withdrawal from its intent extras: the bank name with the card's last four
 * digits, the requested amount, the amount after the fee, and the fee. Every amount arrives in fen
 * and is shown in yuan with two decimals.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.BankCard;

import java.text.DecimalFormat;
import java.text.MessageFormat;

/**
 * 余额提现结果显示
 */

public class BalanceWithdrawResultActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.txt_bankInfo)
    TextView txtBankInfo;
    @BindView(R.id.txt_withdrawMoney)
    TextView txtWithdrawMoney;
    @BindView(R.id.txt_withdrawResultMoney)
    TextView txtWithdrawResultMoney;
    @BindView(R.id.txt_serviceMoney)
    TextView txtServiceMoney;

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);

        txtHeadTitle.setText("提现");
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String stringMoney = intent.getStringExtra("string_money");
        BankCard bankCard = (BankCard) intent.getSerializableExtra("Domain_BankCard");
        // A missing fee extra defaults to 0, which makes the net amount equal the requested
        // amount.
        int serviceFee = intent.getIntExtra("int_service_fee", 0);

        String bankCardNumber = bankCard.bankCardNo;
        int length = bankCardNumber.length();
        String lastFourDigits = bankCardNumber.substring(length - 4, length);
        txtBankInfo.setText(MessageFormat.format("{0}({1})", bankCard.bankName, lastFourDigits));

        // For example, "5050" with a fee of 200 shows ￥50.50 requested, ￥48.50 received and ￥2.00
        // fee; the fee is subtracted in fen before dividing.
        String money = new DecimalFormat("#0.00").format(Double.parseDouble(stringMoney) / 100);
        txtWithdrawMoney.setText("￥" + money);

        money = new DecimalFormat("#0.00").format((Double.parseDouble(stringMoney) - serviceFee) / 100);
        txtWithdrawResultMoney.setText("￥" + money);

        money = new DecimalFormat("#0.00").format((double) serviceFee / 100);
        txtServiceMoney.setText("￥" + money);
    }

    @Override
    protected void bodyMethod() {

    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_balance_withdraw_result;
    }
}
