/*
 * Shows a full-screen, swipeable gallery of images passed as a string array extra and starts at a
 * given index. initView builds a ViewPager adapter that creates one image view per page from the
 * images array. bodyMethod jumps to the start page. showTitle keeps the header at "current/total"
 * and is called both at start and on each page change. The images array is read once and shared by
 * the adapter and the title.
 */
package com.alrorel.driverconsigner.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 大图浏览："arr_string"（本地路径或 http 地址）从 "int_index" 开始左右翻页
 */
public class ViewPagerLargeImageGallery extends BaseActivity {

    /**
     * Paths or URLs to display; never null after initView.
     */
    private String[] images;
    private TextView txtHeadTitle;
    private ViewPager viewPager;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_large_image_gallery;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        txtHeadTitle = findViewById(R.id.txt_headTitle);
    }

    @Override
    protected void initView() {
        // Read in initView rather than bodyMethod because the adapter needs the array as soon as
        // it is set.
        images = getIntent().getStringArrayExtra("arr_string");
        if (images == null) {
            // An empty array keeps getCount and showTitle working when the extra is missing.
            images = new String[0];
        }
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own view, so this identity check is all the pager
                // needs.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A fresh view is built for every page the pager creates; destroyItem removes it
                // again.
                SimpleDraweeView view = new SimpleDraweeView(mContext);
                String path = images[position];
                view.setImageURI(path.contains("http") ? Uri.parse(path) : Uri.parse("file://" + path));
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    @Override
    protected void bodyMethod() {
        // Defaults to the first page when no index is passed.
        int index = getIntent().getIntExtra("int_index", 0);
        // Without animation; ViewPager keeps an out-of-range index within the page range.
        viewPager.setCurrentItem(index, false);
        // Called directly because no page-selected callback fires when the item does not change,
        // as with index 0. Reading getCurrentItem shows the page actually used after any clamping.
        showTitle(viewPager.getCurrentItem());
    }

    private void showTitle(int position) {
        // Converts the zero-based position to a one-based label, so position 2 of 5 images shows
        // "3/5". With no images the title is blank.
        txtHeadTitle.setText(images.length == 0 ? "" : (position + 1) + "/" + images.length);
    }
}
