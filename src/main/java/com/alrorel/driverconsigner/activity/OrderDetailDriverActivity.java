/*
 * Driver order detail page that supplies BasePlainActivity a single pair, the label '订单' with the
 * 'string_id' extra.
 */
package com.alrorel.driverconsigner.activity;

import com.alrorel.driverconsigner.base.BasePlainActivity;

/**
 * 司机的订单详情（简单页面）：显示订单号
 */
public class OrderDetailDriverActivity extends BasePlainActivity {

    @Override
    protected String headTitle() {
        return "订单详情";
    }

    @Override
    protected String[][] contentKeys() {
        return new String[][]{{"订单", "string_id"}};
    }
}
