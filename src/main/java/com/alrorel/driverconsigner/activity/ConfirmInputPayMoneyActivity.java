/*
 * Collects a payment amount in yuan on the shared confirm form, hiding its weight and receiver
 * rows. On confirm it posts the trimmed amount text on the EventBus under the tag the caller
 * passed as "string_event_bus_key", then closes. The caller must be subscribed to that tag to get
 * the value, because no activity result is set.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.utils.ToastUtil;

import org.simple.eventbus.EventBus;

/**
 * 输入付款金额（元）：确定后在 "string_event_bus_key" 上发出金额文字并关闭
 */
public class ConfirmInputPayMoneyActivity extends BaseActivity {

    /**
     * Assigned in initView and read by the confirm handler attached in bodyMethod.
     */
    private EditText editMoney;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_confirm_form;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("输入付款金额");
    }

    @Override
    protected void initView() {
        editMoney = findViewById(R.id.edit_money);
        // The form layout is shared with the loading-confirmation page, so the rows this page does
        // not use are hidden.
        findViewById(R.id.ll_weight).setVisibility(View.GONE);
        findViewById(R.id.ll_receiver).setVisibility(View.GONE);
        findViewById(R.id.ll_receiverPhone).setVisibility(View.GONE);
    }

    @Override
    protected void bodyMethod() {
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String money = editMoney.getText().toString().trim();
            // Empty input, or a value at or below zero such as "0" or "-3", shows a toast and
            // keeps the page open.
            if (TextUtils.isEmpty(money) || Float.parseFloat(money) <= 0) {
                ToastUtil.showShort(mContext, "请输入付款金额");
                return;
            }
            // Posts the text as typed after trimming, for example "12.50", not a parsed number.
            EventBus.getDefault().post(money, getIntent().getStringExtra("string_event_bus_key"));
            finish();
        });
    }
}
