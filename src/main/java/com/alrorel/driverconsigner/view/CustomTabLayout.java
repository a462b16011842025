/*
 * Wraps a support-library TabLayout, inflated into this FrameLayout, and gives every tab a custom
 * view with a title TextView and an indicator View. Colors, indicator size and tab mode come from
 * styled attributes, read once during construction. addTab appends a title, builds its custom view
 * and keeps that view in a list, which getTab and getCustomViewList expose. A listener registered
 * in init restyles every tab on each selection. setupWithViewPager adds a second listener that
 * also moves a ViewPager to the selected position.
 */
package com.alrorel.driverconsigner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Dimension;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CustomTabLayout extends FrameLayout {

    private TabLayout mTabLayout; //TabLayout实例
    /**
     * Size in sp, so by default unselected titles are 15sp and the selected one is 17sp.
     */
    private int mTabTextSize=15; //TabItem中TextView的字体大小(除去选中状态, 选中状态默认+2, 比较好看)
    private List<String> mTabTitleList; //每个TabItem的文字数组
    /**
     * Index i holds the custom view of the i-th tab added through addTab, which matches its
     * TabLayout position as long as tabs are only added that way.
     */
    private List<View> mTabItemViewList; //每个TabItem的容器View: 以后方便直接拿到TabItem做更改

    private int mSelectTextColor; //选中时文字颜色
    private int mUnSelectTextColor; //未选中时文字颜色

    /**
     * Pixels, default 1; applied only when mIndicatorWidth is positive.
     */
    private int mIndicatorHeight; //指示器高度
    /**
     * Pixels, default 0, which leaves the indicator at the size the item layout gives it.
     */
    private int mIndicatorWidth; //指示器宽度

    /**
     * Read from the ctl_tabMode attribute and defaults to 2, so any value other than 1 gives
     * scrollable tabs.
     */
    private int mTabMode; //TabLayout 模式 1:TabLayout.MODE_FIXED 其他:TabLayout.MODE_SCROLLABLE

    /**
     * Applied to an indicator only when a listener handles a selection; newly built items keep the
     * background from the item layout.
     */
    private int mSelectIndicatorColor; //选中时指示器颜色

    /**
     * Every constructor delegates to init, so attributes, the inner TabLayout and the default
     * listener are set up however the view is created.
     */
    public CustomTabLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    //读取自定义属性赋值
    private void readAttr(Context context, AttributeSet attrs){
        // ctl_textSize is not read: the text size stays mTabTextSize.
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.CustomTabLayout);
        // Both accent defaults read the same color resource, so the selected text and the
        // indicator match unless one of the two attributes is set.
        mSelectIndicatorColor = typedArray.getColor(R.styleable.CustomTabLayout_ctl_selectIndicatorColor,context.getResources().getColor(R.color.colorAccent));
        mUnSelectTextColor = typedArray.getColor(R.styleable.CustomTabLayout_ctl_unSelectTextColor, Color.parseColor("#6B6B6B"));
        mSelectTextColor = typedArray.getColor(R.styleable.CustomTabLayout_ctl_selectTextColor,context.getResources().getColor(R.color.colorAccent));
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CustomTabLayout_ctl_indicatorHeight, 1);
        mIndicatorWidth=typedArray.getDimensionPixelSize(R.styleable.CustomTabLayout_ctl_indicatorWidth,0);
        mTabMode = typedArray.getInt(R.styleable.CustomTabLayout_ctl_tabMode, 2);
        // Recycling returns the array to the pool, so no value may be read from it after this
        // line.
        typedArray.recycle();
    }
    //初始化
    private void init(Context context, AttributeSet attrs) {
        // Must run first, because the mode check below and every later addTab read the fields it
        // fills.
        readAttr(context,attrs);

        mTabTitleList = new ArrayList<>();
        mTabItemViewList = new ArrayList<>();
        //TabLayout
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_layout, this,
                true);
        //TabLayout
        mTabLayout = view.findViewById(R.id.tabLayout);

        // An attribute of 1 equals TabLayout.MODE_FIXED and splits the width evenly between tabs;
        // the default of 2 falls through to scrollable.
        if (mTabMode == TabLayout.MODE_FIXED) {
            //保证item宽度为平分
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        //默认监听器
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Walks every position, not just the new and old tabs, so exactly one tab ends up
                // styled as selected. Example: selecting position 2 of 4 gives tab 2 the selected
                // color, size mTabTextSize+2 and a visible indicator, while tabs 0, 1 and 3 get
                // the unselected color, normal size and a hidden indicator.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    //got Nullable View
                    View tabView = mTabLayout.getTabAt(i).getCustomView();
                    // A tab without a custom view ends the loop for this position and all later
                    // ones; tabs added through addTab always have one.
                    if(tabView==null){
                        return;
                    }
                    // Both ids belong to tab_item_layout, which getCustomTabView inflates for each
                    // tab.
                    TextView textView= tabView.findViewById(R.id.tab_item_text);
                    final View indicator = tabView.findViewById(R.id.tab_item_indicator);
                    if (i == tab.getPosition()) {
                        textView.setTextColor(mSelectTextColor);
                        //选中的Tab字体加大2, 比较好看
                        textView.setTextSize(Dimension.SP, mTabTextSize+2);
                        //设置指示器显示
                        indicator.setBackgroundColor(mSelectIndicatorColor);
                        indicator.setVisibility(VISIBLE);
                    } else {
                        //未选中的Tab字体正常大小
                        textView.setTextColor(mUnSelectTextColor);
                        textView.setTextSize(Dimension.SP, mTabTextSize);
                        // INVISIBLE keeps the indicator's space, so tab heights stay the same when
                        // the selection moves.
                        indicator.setVisibility(INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * 返回以添加的用于自定义的CustomTabView.
     * 使用这个需要在及之前执行addTab()添加
     *
     * @return 用于自定义的CustomTabView的List
     */
    public List<View> getCustomViewList() {
        // Returns the live list, so callers see later additions, and any change they make affects
        // getTab and the ViewPager listener.
        return mTabItemViewList;
    }

    /**
     * 添加选择状态改变监听器
     */
    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        // Listeners added here run alongside the default restyling listener from init, which stays
        // registered.
        mTabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * 设置与ViewPager联动
     */
    public void setupWithViewPager(@Nullable ViewPager viewpager) {
        //加上新的监听器, 新的监听器实现了与ViewPager的联动
        mTabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewpager, this));
    }

    /**
     * 返回Tablayout实例, 需要的话自己在外部设置Tablayout属性
     */
    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    //为CustomTabLayout添加Tab
    public void addTab(String text, int index) {
        // Appends the title, the view and the TabLayout tab in step. The index argument only picks
        // the starting style. Example: addTab("A", 0) then addTab("B", 1) gives A a 17sp title in
        // the selected color with a visible indicator, and B an unselected 15sp one; both are
        // appended at the end whatever index is passed.
        mTabTitleList.add(text);
        View customTabView = getCustomTabView(getContext(), text,mIndicatorWidth,mIndicatorHeight, index);
        mTabItemViewList.add(customTabView);
        // TabLayout selects the first tab added to an empty layout, so the selection listeners can
        // fire during this call.
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(customTabView));
    }

    /**
     * 获取Tab, 不存在时返回null
     */
    public View getTab(int index) {
        // Returns null when index is at or beyond the number of tabs added so far.
        if (mTabItemViewList != null && mTabItemViewList.size() > index) {
            return mTabItemViewList.get(index);
        }
        return null;
    }

    //为CustomTabLayout返回自定义View的TabItem
    //一般不用跟另一个public的addTab()一起使用, 会重复增加TabItem
    public View getCustomTabView(Context context, String text,int width,int height, int index) {
        // Inflated with no parent, so layout_ attributes on the item's root are not applied here.
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);

        TextView title = tabView.findViewById(R.id.tab_item_text);
        final View indicator = tabView.findViewById(R.id.tab_item_indicator);
        final View tab_item_mark= tabView.findViewById(R.id.view_newMessage);
        // Width and height are set together and only for a positive width, so with the default
        // width of 0 the indicatorHeight attribute has no effect either. Example: width 40 and
        // height 3 give a 40x3 px indicator.
        if(width>0) {
            ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            indicator.setLayoutParams(layoutParams);
        }



        // Index 0 gets the same text styling the listener gives a selected tab, but its indicator
        // keeps the background color from the layout.
        if (index == 0) {
            //开头第一个默认选中
            title.setTextSize(Dimension.SP, mTabTextSize+2);
            title.setText(text);
            title.setTextColor(mSelectTextColor);
            //开始第一个indicatot默认显示
            indicator.setVisibility(VISIBLE);
        } else {
            title.setTextSize(Dimension.SP, mTabTextSize);
            title.setText(text);
            title.setTextColor(mUnSelectTextColor);
            //其余Tab默认indicator不显示
            indicator.setVisibility(INVISIBLE);
        }


        return tabView;
    }

    //实现与ViewPager的联动
    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        //拿到ViewPager
        private final ViewPager mViewPager;
        //拿到自己的CustomTabLayout
        private final WeakReference<CustomTabLayout> mTabLayoutRef;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager, CustomTabLayout tablayout) {
            mViewPager = viewPager;
            mTabLayoutRef = new WeakReference<>(tablayout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The page is switched first, so it changes even when the layout reference has cleared
            // or the list is empty. Without a ViewPager only the tabs are restyled.
            if (mViewPager != null) {
                mViewPager.setCurrentItem(tab.getPosition());
            }
            // Null once the layout has been garbage-collected; then only the page change above
            // takes effect.
            CustomTabLayout tablayout = mTabLayoutRef.get();
            if (tablayout != null) {

                //get list
                final List<View> customViewList = tablayout.getCustomViewList();
                if (customViewList == null || customViewList.size() == 0) {
                    return;
                }

                // Unlike the default listener, this loop sets only colors and indicator visibility
                // and leaves text size alone. It reads the outer class's private fields directly
                // through the reference.
                for (int i = 0; i < customViewList.size(); i++) {
                    View tabView = customViewList.get(i);
                    // A null entry ends the loop, so later tabs keep their previous styling.
                    if(tabView==null){
                        return;
                    }
                    TextView textView= tabView.findViewById(R.id.tab_item_text);
                    final View indicator = tabView.findViewById(R.id.tab_item_indicator);

                    if (i == tab.getPosition()) {
                        //选中的Tab文字颜色
                        textView.setTextColor(tablayout.mSelectTextColor);
                        //更新指示器颜色
                        indicator.setBackgroundColor(tablayout.mSelectIndicatorColor);
                        //设置指示器显示
                        indicator.setVisibility(VISIBLE);

                    } else {
                        //未选中的Tab文字颜色
                        textView.setTextColor(tablayout.mUnSelectTextColor);
                        indicator.setVisibility(INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
