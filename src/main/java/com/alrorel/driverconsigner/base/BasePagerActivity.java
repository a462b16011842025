/*
 * Page with a title bar, a row of tabs and a ViewPager; subclasses give the title, the tab titles
 * and a Fragment for each position. initView adds one tab per title, sizes the pager adapter to
 * the same array and links the two in both directions.
 */
package com.alrorel.driverconsigner.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.view.CustomTabLayout;

/**
 * 标题栏 + 页签 + ViewPager 的页面：每个页签一个 Fragment（布局含 customTabLayout 和 viewPager）
 */
public abstract class BasePagerActivity extends BaseActivity {

    /**
     * 页面标题
     */
    protected abstract String headTitle();

    /**
     * 页签标题
     */
    protected abstract String[] tabTitles();

    /**
     * 第 position 个页签的页面
     */
    protected abstract Fragment createPage(int position);

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText(headTitle());
    }

    @Override
    protected void initView() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        CustomTabLayout tabLayout = findViewById(R.id.customTabLayout);
        String[] titles = tabTitles();
        for (int i = 0; i < titles.length; i++) {
            // The tab's index is its position, which must match the page index createPage
            // receives.
            tabLayout.addTab(titles[i], i);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no Fragment for that position exists
                // yet, so createPage should return a new instance each time.
                return createPage(position);
            }

            @Override
            public int getCount() {
                // titles is read once above, so the page count stays equal to the tab count.
                return titles.length;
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
