/*
 * Fee detail page: the base class shows the 'string_id' extra. bodyMethod then appends the order
 * number, total freight and paid amount from an OrderShipper extra, dividing the amounts by 100.
 */
package com.alrorel.driverconsigner.activity;

import android.text.TextUtils;

import com.alrorel.driverconsigner.base.BasePlainActivity;
import com.alrorel.driverconsigner.bean.OrderShipper;

/**
 * 费用明细（简单页面）：显示订单和它的运费、已付金额
 */
public class OrderMoneyDetailActivity extends BasePlainActivity {

    @Override
    protected String headTitle() {
        return "费用明细";
    }

    @Override
    protected String[][] contentKeys() {
        return new String[][]{{"订单", "string_id"}};
    }

    @Override
    protected void bodyMethod() {
        // Runs the base display first so txtContent already holds it before anything is appended.
        super.bodyMethod();
        OrderShipper order = (OrderShipper) getIntent().getSerializableExtra("Domain_OrderShipper");
        // Without the extra, only the base content shows.
        if (order != null) {
            txtContent.append("\n订单编号：" + order.orderNum + "\n运费合计：￥" + fen(order.totalFee) + "\n已付金额：￥" + fen(order.paymentFee));
        }
    }

    private static String fen(String value) {
        // Empty or null gives '0.00'; '12345' becomes 123.45 and prints '123.45'; non-numeric text
        // makes parseDouble throw NumberFormatException.
        return TextUtils.isEmpty(value) ? "0.00" : String.format("%.2f", Double.parseDouble(value) / 100);
    }
}
