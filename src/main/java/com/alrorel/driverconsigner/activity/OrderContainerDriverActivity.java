package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.acfm.DriverOrderListAllFragment;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.view.CustomTabLayout;

/**
 * 司机的我的订单：按状态分页签，每页一个 DriverOrderListAllFragment（"string_status"，"100" = 全部）
 */
public class OrderContainerDriverActivity extends BaseActivity {

    private static final String[] TITLES = {"全部", "待支付", "待装货", "运输中", "已完成", "已取消"};
    private static final String[] STATUS = {"100", "-1", "0", "2", "4", "10"};

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_order_container_driver;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtHeadTitle = (TextView) findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("我的订单");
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
                DriverOrderListAllFragment fragment = new DriverOrderListAllFragment();
                Bundle args = new Bundle();
                args.putString("string_status", STATUS[position]);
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
