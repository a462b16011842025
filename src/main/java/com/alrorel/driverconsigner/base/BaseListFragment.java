package com.alrorel.driverconsigner.base;

/**
 * 分页列表 Fragment 的基类：在 BaseFragment 之上加页码（第一页为 1），在 bodyMethod 中直接加载
 */
public abstract class BaseListFragment extends BaseFragment {

    /** 第一页的页码 */
    protected static final int FIRST_PAGE = 1;

    /** 下一次请求的页码；初始即为第一页，首次加载无需先 reset */
    protected int pageIndex = FIRST_PAGE;

    /** 下拉刷新前回到第一页 */
    protected void resetPageIndex() {
        pageIndex = FIRST_PAGE;
    }

    /** 一页加载成功后指向下一页 */
    protected void pageIndexPlus() {
        pageIndex++;
    }
}
