/*
 * Adds a page counter to BaseActivity: it starts at 1, resetPageIndex puts it back there and
 * pageIndexPlus advances it by one.
 */
package com.alrorel.driverconsigner.base;

/**
 * 分页列表页面的基类：在 BaseActivity 之上加页码（第一页为 1）
 */
public abstract class BaseListActivity extends BaseActivity {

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
