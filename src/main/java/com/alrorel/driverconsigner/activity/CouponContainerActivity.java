package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.acfm.CouponListFragment;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.view.CustomTabLayout;

/**
 * 我的优惠券：可使用 / 已使用 / 已过期 三个页签，每页一个 CouponListFragment（"string_type" = 0 / 1 / 2）
 */
public class CouponContainerActivity extends BaseActivity {

    private static final String[] TITLES = {"可使用", "已使用", "已过期"};
    private static final String[] TYPES = {"0", "1", "2"};

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_coupon_container;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtHeadTitle = (TextView) findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("我的优惠券");
    }

    @Override
    protected void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.customTabLayout);
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.addTab(TITLES[i], i);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                CouponListFragment fragment = new CouponListFragment();
                Bundle args = new Bundle();
                args.putString("string_type", TYPES[position]);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        // 滑动页面时切换标签，点击标签时切换页面
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void bodyMethod() {

    }
}
