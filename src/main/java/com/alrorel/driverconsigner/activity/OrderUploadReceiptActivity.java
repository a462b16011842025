/*
 * Receipt-upload screen built on the plain base page; it only supplies a header title and one
 * label/extra-key pair, pairing the order label with the intent extra "string_order_id".
 */
package com.alrorel.driverconsigner.activity;

import com.alrorel.driverconsigner.base.BasePlainActivity;

/**
 * 上传回单（简单页面）：显示订单号
 */
public class OrderUploadReceiptActivity extends BasePlainActivity {

    @Override
    protected String headTitle() {
        return "上传回单";
    }

    @Override
    protected String[][] contentKeys() {
        return new String[][]{{"订单", "string_order_id"}};
    }
}
