/*
 * Reserves space below each row of a list and paints a coloured bar there, spanning the list's
 * width inside its padding.
 */
package com.alrorel.driverconsigner.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrorel.driverconsigner.R;

/**
 * 竖直列表的横向分割线：每行下面画一条 height dp 高的线（0 = 不画），颜色默认 R.color.line
 */
public class HorizontalItemDrawDecoration extends RecyclerView.ItemDecoration {

    private final int heightPx;
    private final Paint paint = new Paint();

    public HorizontalItemDrawDecoration(Context context, int height) {
        this(context, height, ContextCompat.getColor(context, R.color.line));
    }

    public HorizontalItemDrawDecoration(Context context, int height, int color) {
        // Converts dp to pixels, rounded to the nearest pixel: 1 dp at density 2.75 gives 2.75 +
        // 0.5 = 3.25, cast to 3.
        heightPx = (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only bottom space is added; it is zero when height was 0, so rows sit flush.
        outRect.set(0, 0, 0, heightPx);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (heightPx <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bar starts below the child's bottom margin, inside the gap the offset left. Only
            // children currently attached are drawn.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + heightPx, paint);
        }
    }
}
