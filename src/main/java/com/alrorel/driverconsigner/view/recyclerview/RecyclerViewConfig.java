/*
 * Holds the settings a list page hands to RecyclerViewConfigAdapter. They are set through chained
 * methods that each return this, so calls can be strung together. The fields are package-private
 * and read straight from the adapter. Nothing touches the views until the adapter's showList runs.
 */
package com.alrorel.driverconsigner.view.recyclerview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表配置（链式）：交给 RecyclerViewConfigAdapter.setConfig，再由 showList() 装配
 */
public class RecyclerViewConfig {

    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /** 页面自己的数据列表（同一个对象），适配器按它的位置取行 */
    List<?> dataList = new ArrayList<>();
    /**
     * A divider is only added when this is true and itemDecoration is also set.
     */
    boolean showDivider;
    RecyclerView.ItemDecoration itemDecoration;
    /** 列表末尾显示“加载更多/没有更多/暂无数据”的一行 */
    boolean showFooterMore;
    /** 每页条数 */
    int pageCount = 10;
    /**
     * Receives clicks, refresh and load-more calls. It may stay null, in which case the adapter
     * skips those callbacks.
     */
    RecyclerViewConfigAdapter.RecyclerViewListener listener;

    public RecyclerViewConfig addLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public RecyclerViewConfig addSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    public RecyclerViewConfig addRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    /**
     * Keeps the caller's list object itself, so rows the page adds later show up once the adapter
     * is notified.
     */
    public RecyclerViewConfig addDataList(List<?> dataList) {
        this.dataList = dataList;
        return this;
    }

    public RecyclerViewConfig isShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    public RecyclerViewConfig addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
        return this;
    }

    public RecyclerViewConfig isShowFooterMore(boolean showFooterMore) {
        this.showFooterMore = showFooterMore;
        return this;
    }

    /**
     * Page size carried by the config; it is 10 unless this is called.
     */
    public RecyclerViewConfig addPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public RecyclerViewConfig addRecyclerViewListener(RecyclerViewConfigAdapter.RecyclerViewListener listener) {
        this.listener = listener;
        return this;
    }
}
