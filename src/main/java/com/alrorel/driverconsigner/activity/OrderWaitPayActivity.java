/*
 * Pending-payment screen built on the plain base page, giving a header title and one
 * label/extra-key pair whose key is "string_id".
 */
package com.alrorel.driverconsigner.activity;

import com.alrorel.driverconsigner.base.BasePlainActivity;

/**
 * 待支付订单（简单页面）：显示订单号
 */
public class OrderWaitPayActivity extends BasePlainActivity {

    @Override
    protected String headTitle() {
        return "待支付";
    }

    @Override
    protected String[][] contentKeys() {
        return new String[][]{{"订单", "string_id"}};
    }
}
