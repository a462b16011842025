package com.alrorel.driverconsigner.acfm;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseFragment;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.view.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Holds two tabs, each with a child fragment in a ViewPager. The second tab carries a dot that
 * marks new notices.
 */
public class MessageContainerFragment extends BaseFragment {

    @BindView(R.id.customTabLayout_fmc) CustomTabLayout tabLayout;
    @BindView(R.id.viewPager_fmc) ViewPager mViewPager;

    String[] tabTitles = new String[] {"消息", "通知"};

    @Override
    protected void initView() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageSelected(int position) {
                // Opening the second page hides the dot and also clears the saved flag, so the dot
                // does not come back from the stored state.
                if(position == 1){
                    View newMessageDot = tabLayout.getTab(1).findViewById(R.id.view_newMessage);
                    newMessageDot.setVisibility(View.INVISIBLE);
                    SpManager.saveNoticeHasNew(mSetting, false);
                }
            }
        });
    }

    @Override
    protected void bodyMethod() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("log", "onTabSelected");
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        // The tabs are added in the same order as the fragments below. Tab and page share an
        // index.
        for (int i=0; i<tabTitles.length; i++){
            tabLayout.addTab(tabTitles[i], i);
        }

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new SystemListFragment());
        fragments.add(new MessageFragment());
        FragmentManager fm = getChildFragmentManager();
        MyPagerAdapter adapter = new MyPagerAdapter(fm, fragments);
        mViewPager.setAdapter(adapter);
        /** 必须设置如下监听,才能滑动 mViewPager 联动 tabLayout 切换标签 */
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        /** 必须设置如下监听,才能点击彼此联动 - 连接 TabLayout 和 ViewPager */
        tabLayout.setupWithViewPager(mViewPager);
        // With two pages, a limit of 1 keeps both child fragments alive while switching.
        mViewPager.setOffscreenPageLimit(1);
        // a notice pushed before this page was made left only the saved flag
        showUnreadNoticeTips(true);
    }

    @Subscriber(tag = "refresh_notice_tips")
    private void showUnreadNoticeTips(boolean hasNew){
        // Only the saved flag decides whether the dot is shown.
        if(!SpManager.getNoticeHasNew(mSetting)) return;
        View tab = tabLayout.getTab(1);
        // getTab(1) may be null if the tabs have not been added yet.
        if(tab != null){
            View newMessageDot = tab.findViewById(R.id.view_newMessage);
            newMessageDot.setVisibility(View.VISIBLE);
        }else{
            Log.e(TAG, "--------> tab = null");
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;
        MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // The page count comes from tabTitles, so fragments must hold at least as many
            // entries.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_message_container;
    }
}
