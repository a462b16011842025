/*
 * Driver order list screen: BasePagerActivity gets the tab titles and builds one
 * DriverOrderListAllFragment per tab, and each fragment is told which status to load.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.acfm.DriverOrderListAllFragment;
import com.alrorel.driverconsigner.base.BasePagerActivity;

/**
 * 司机的我的订单：按状态分页签，每页一个 DriverOrderListAllFragment（"string_status"，"100" = 全部）
 */
public class OrderContainerDriverActivity extends BasePagerActivity {

    private static final String[] TITLES = {"全部", "待支付", "待装货", "运输中", "已完成", "已取消"};
    /**
     * Index-aligned with TITLES: tab i shows status STATUS[i], so tab 1 '待支付' uses '-1'. Both
     * arrays must keep the same length and order.
     */
    private static final String[] STATUS = {"100", "-1", "0", "2", "4", "10"};

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_order_container_driver;
    }

    @Override
    protected String headTitle() {
        return "我的订单";
    }

    @Override
    protected String[] tabTitles() {
        return TITLES;
    }

    @Override
    protected Fragment createPage(int position) {
        DriverOrderListAllFragment fragment = new DriverOrderListAllFragment();
        Bundle args = new Bundle();
        // position must be within 0..5; each call builds a fresh fragment.
        args.putString("string_status", STATUS[position]);
        fragment.setArguments(args);
        return fragment;
    }
}
