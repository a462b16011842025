/*
 * Static helpers that give every SwipeRefreshLayout the same spinner colours and set its
 * refreshing state; nothing here turns the spinner off by itself.
 */
package com.alrorel.driverconsigner.manager;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.alrorel.driverconsigner.R;

/**
 * 下拉刷新组件的统一设置。页面自己在请求结束时 setRefreshing(false)。
 */
public class SwipeRefreshLayoutManager {

    /** 统一的转圈颜色 */
    public static void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
    }

    /** 开始一次加载：显示下拉刷新的转圈 */
    public static void refresh(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        // Same as the three-argument form with true, which only shows the spinner.
        refresh(context, swipeRefreshLayout, true);
    }

    /** 设置转圈状态（不弹加载框） */
    public static void refresh(Context context, SwipeRefreshLayout swipeRefreshLayout, boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }
}
