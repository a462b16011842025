/*
 * Turns an array of image URLs into 80dp square SimpleDraweeViews, each followed by an 8dp gap,
 * for a caller that adds them to a LinearLayout one by one.
 */
package com.alrorel.driverconsigner.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 货源图片：每张图片一个方形图，调用方把 getView(i, null, null) 依次加入 LinearLayout
 */
public class SourcePhotoAdapter extends BaseAdapter {

    private final Context context;
    private final String[] urls;

    public SourcePhotoAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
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
        // A new view is made unless the caller passes a SimpleDraweeView to reuse.
        SimpleDraweeView view = convertView instanceof SimpleDraweeView ? (SimpleDraweeView) convertView : new SimpleDraweeView(context);
        int size = dp(context, 80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // The gap follows every picture, the last one too.
        params.rightMargin = dp(context, 8);
        view.setLayoutParams(params);
        view.setImageURI(Uri.parse(urls[position]));
        return view;
    }

    /**
     * Shared with HorizontalScrollPhotoAdapter. It converts dp to pixels by the screen density and
     * truncates, so 8dp at density 1.33 gives 10.64 and then 10.
     */
    static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
