/*
 * Hosts the three coupon tabs on top of BasePagerActivity. This class supplies the header title,
 * the tab titles and the fragment for each position. createPage hands each CouponListFragment the
 * type string at the same index as its title. For example, position 1 ("已使用") gets "1" under
 * "string_type", so TITLES and TYPES must keep the same length and order.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.acfm.CouponListFragment;
import com.alrorel.driverconsigner.base.BasePagerActivity;

/**
 * 我的优惠券：可使用 / 已使用 / 已过期 三个页签，每页一个 CouponListFragment（"string_type" = 0 / 1 / 2）
 */
public class CouponContainerActivity extends BasePagerActivity {

    private static final String[] TITLES = {"可使用", "已使用", "已过期"};
    private static final String[] TYPES = {"0", "1", "2"};

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_coupon_container;
    }

    @Override
    protected String headTitle() {
        return "我的优惠券";
    }

    @Override
    protected String[] tabTitles() {
        return TITLES;
    }

    @Override
    protected Fragment createPage(int position) {
        // A new fragment is built for each position requested, and its only input is the
        // "string_type" argument.
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putString("string_type", TYPES[position]);
        fragment.setArguments(args);
        return fragment;
    }
}
