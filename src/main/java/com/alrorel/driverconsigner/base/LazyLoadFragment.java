/*
 * Two flags gate lazyLoadData: viewReady tracks whether the view exists, and loaded tracks whether
 * this view has loaded. Both the view callback and the visibility hint call loadIfVisible, so
 * whichever comes last triggers the single load.
 */
package com.alrorel.driverconsigner.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 懒加载的分页列表 Fragment（ViewPager 的页面）：视图建好（initView、bodyMethod 之后）且页面对用户可见时，
 * 调用一次 lazyLoadData()；视图销毁后重建时再调用一次。不在 ViewPager 中时视图建好即加载。
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /** 第一页的页码 */
    protected static final int FIRST_PAGE = 1;

    /** 下一次请求的页码；初始即为第一页 */
    protected int pageIndex = FIRST_PAGE;

    private boolean viewReady;

    private boolean loaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; then viewReady is false and the load waits
        // for onViewCreated.
        loadIfVisible();
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        // Clearing loaded lets the next view load again.
        loaded = false;
        super.onDestroyView();
    }

    private void loadIfVisible() {
        if (viewReady && !loaded && getUserVisibleHint()) {
            loaded = true;
            lazyLoadData();
        }
    }

    /** 下拉刷新前回到第一页 */
    protected void resetPageIndex() {
        pageIndex = FIRST_PAGE;
    }

    /** 一页加载成功后指向下一页 */
    protected void pageIndexPlus() {
        pageIndex++;
    }

    /** 页面第一次对用户可见时加载数据 */
    protected abstract void lazyLoadData();
}
