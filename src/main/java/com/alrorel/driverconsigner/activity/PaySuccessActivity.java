/*
 * Payment-result screen on the plain base page: three label/extra-key pairs describe amount,
 * payment number and order, and then a success or failure line is put in front of that content.
 */
package com.alrorel.driverconsigner.activity;

import com.alrorel.driverconsigner.base.BasePlainActivity;

/**
 * 支付结果（简单页面）：成功或失败、金额、支付单号
 */
public class PaySuccessActivity extends BasePlainActivity {

    @Override
    protected String headTitle() {
        return "支付结果";
    }

    @Override
    protected String[][] contentKeys() {
        return new String[][]{{"金额", "string_money"}, {"支付单号", "string_pay_order_number"}, {"订单", "string_id"}};
    }

    @Override
    protected void bodyMethod() {
        super.bodyMethod();
        // Both flags default to false, so a launch without "boolean_pay_result" shows the failure
        // text, and the Alipay suffix appears only when "boolean_is_ali_pay" is true.
        String result = getIntent().getBooleanExtra("boolean_pay_result", false) ? "支付成功" : "支付失败";
        String way = getIntent().getBooleanExtra("boolean_is_ali_pay", false) ? "（支付宝）" : "";
        // Runs after super.bodyMethod() so the base content already sits in txtContent; for
        // example true/true gives "支付成功（支付宝）" followed by a newline and that content, and trim()
        // drops the trailing newline when the content is empty.
        txtContent.setText((result + way + "\n" + txtContent.getText()).trim());
    }
}
