/*
 * Hosts the shipper's three source lists as pages of a ViewPager under a matching tab strip.
 * bodyMethod adds one tab per title and builds the three child fragments in the same order. It
 * hands them to a pager adapter on the child fragment manager, then ties the pager to the tab
 * layout through a page change listener and setupWithViewPager, so the selected tab follows the
 * page.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseFragment;
import com.alrorel.driverconsigner.view.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 货主-我的货源tab容器
 */

public class ShipperSourceContainerFragment extends BaseFragment {
    @BindView(R.id.viewPager_fpc)
    ViewPager mViewPager;
    @BindView(R.id.customTabLayout_fpc)
    CustomTabLayout customTabLayout;
    /**
     * This array sets both the tab count and the adapter's page count, so the fragment list built
     * in bodyMethod must have the same length and order.
     */
    String[] tabTitles = {"我的货源", "发货历史", "常发货源"};

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_shipper_source_container;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void bodyMethod() {
        customTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("log", "onTabSelected");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for (int i = 0; i < tabTitles.length; i++) {
            customTabLayout.addTab(tabTitles[i], i);
        }
        // Index i of this list becomes page i, shown under tabTitles[i].
        List<Fragment> fms = new ArrayList<>();
        fms.add(new ShipperSourceMyPublishFragment());
        fms.add(new ShipperSourceHistoryFragment());
        fms.add(new ShipperSourceOftenFragment());
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), fms);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(customTabLayout.getTabLayout()));
        customTabLayout.setupWithViewPager(mViewPager);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm, List<Fragment> fms) {
            super(fm);
            this.fms = fms;
        }

        List<Fragment> fms;

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * Returns the instance built in bodyMethod rather than a new one, so each page keeps one
         * fragment for the adapter's lifetime.
         */
        @Override
        public Fragment getItem(int position) {
            return fms.get(position);
        }

        /**
         * Left empty, so the base adapter's detach step is skipped and a page's fragment stays
         * attached when it leaves the retained range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
