/*
 * A titled screen whose content comes from the order id extra.
 */
package com.alrorel.driverconsigner.activity;

import com.alrorel.driverconsigner.base.BasePlainActivity;

/**
 * 订单轨迹（简单页面）：显示订单
 */
public class WebTrackActivity extends BasePlainActivity {

    @Override
    protected String headTitle() {
        return "查看轨迹";
    }

    @Override
    protected String[][] contentKeys() {
        // One label paired with the intent extra key it is read from.
        return new String[][]{{"订单", "string_id"}};
    }
}
