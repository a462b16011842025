/*
 * Renders a detached view into a white-backed bitmap, sized to the screen width and to its content
 * height, and writes it as a PNG into a share folder under the cache directory. view2Bitmap has to
 * measure and lay out the view itself, because a view outside a window gets no layout pass.
 * saveBitmap then returns the file's path.
 */
package com.alrorel.driverconsigner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享图片：把一个未挂到窗口上的 View 画成图片，并保存到应用的缓存目录
 */
public class CreatePicUtils {

    /**
     * 按屏幕宽度测量、布局后画成图片（高度按内容）
     */
    public static Bitmap view2Bitmap(View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        // An exact width plus an unspecified height lets the content decide how tall the image is.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, …) covers a view that measures to zero, since createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first gives transparent parts of the view a white background in the
        // saved image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 存成 PNG，返回文件路径；失败返回 ""
     */
    public String saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "share");
        dir.mkdirs();
        // The millisecond timestamp in the name gives each share its own file.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
