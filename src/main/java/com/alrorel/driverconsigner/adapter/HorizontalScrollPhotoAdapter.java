/*
 * Builds one fixed-size SimpleDraweeView per image URL for a horizontal strip, with an optional
 * gap after each picture.
 */
package com.alrorel.driverconsigner.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 横向滚动的图片（回单照片）：调用方把 getView(i, null, null) 依次加入横向 LinearLayout
 */
public class HorizontalScrollPhotoAdapter extends BaseAdapter {

    private final Context context;
    private final String[] urls;
    /**
     * 图片之间是否留间距
     */
    private final boolean withSpace;

    public HorizontalScrollPhotoAdapter(Context context, String[] urls, boolean withSpace) {
        this.context = context;
        this.urls = urls;
        this.withSpace = withSpace;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the passed view only if it is already a SimpleDraweeView; with null, as callers
        // pass, a new one is made.
        SimpleDraweeView view = convertView instanceof SimpleDraweeView ? (SimpleDraweeView) convertView : new SimpleDraweeView(context);
        // A 100dp square through SourcePhotoAdapter.dp; at density 2 that is 200 by 200 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SourcePhotoAdapter.dp(context, 100), SourcePhotoAdapter.dp(context, 100));
        // withSpace adds 10dp after every picture, the last one included.
        params.rightMargin = withSpace ? SourcePhotoAdapter.dp(context, 10) : 0;
        view.setLayoutParams(params);
        view.setImageURI(Uri.parse(urls[position]));
        return view;
    }
}
