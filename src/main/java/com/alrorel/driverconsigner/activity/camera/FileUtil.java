/*
 * Writes a camera Bitmap to disk as a JPEG at quality 90 and remembers where it went in one static
 * field. Callers run saveBitmap and then read getImgPath. The field is cleared at the start of
 * every save, so an empty string afterwards means nothing was written. getSaveDir picks the app's
 * external Pictures folder and falls back to the internal cache folder.
 */
package com.alrorel.driverconsigner.activity.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.alrorel.driverconsigner.app.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 自定义相机的照片保存：JPEG 存到应用的外部图片目录（不可用时用缓存目录），并记住最后一次保存的路径
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static volatile String imgPath = "";

    /**
     * 保存图片，成功后 getImgPath() 返回它的路径；失败时路径为 ""
     */
    public static void saveBitmap(Bitmap bitmap) {
        // Cleared before any check, so a null bitmap or a failed write leaves "" rather than the
        // previous file's path.
        imgPath = "";
        if (bitmap == null) {
            return;
        }
        File dir = getSaveDir();
        if (dir == null) {
            Log.e(TAG, "没有可写的目录");
            return;
        }
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            imgPath = file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "保存图片失败: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 最后一次 saveBitmap 保存的文件路径
     */
    public static String getImgPath() {
        return imgPath;
    }

    private static File getSaveDir() {
        Context context = App.getInstance();
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable. That case, and a
        // folder that cannot be created, both fall back to the cache folder.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
