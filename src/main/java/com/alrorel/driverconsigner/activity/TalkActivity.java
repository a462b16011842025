/*
 * A titled screen whose content comes from the order and review-target intent extras.
 */
package com.alrorel.driverconsigner.activity;

import com.alrorel.driverconsigner.base.BasePlainActivity;

/**
 * 评价司机（简单页面）：显示订单和被评价人
 */
public class TalkActivity extends BasePlainActivity {

    @Override
    protected String headTitle() {
        return "评价";
    }

    @Override
    protected String[][] contentKeys() {
        // Each pair is a label followed by the intent extra key it is read from.
        return new String[][]{{"订单", "string_id"}, {"评价对象", "string_target_id"}};
    }
}
