/*
 * Reads display metrics from the context's resources and converts dp to whole pixels.
 */
package com.alrorel.driverconsigner.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class ADKDisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = getDisplayMetrics(context).density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; 11dp at density
        // 1.5 is 16.5, which gives 17.
        return (int) (dpValue * scale + 0.5f);
    }
}
