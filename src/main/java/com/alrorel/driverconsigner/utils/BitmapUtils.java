/*
 * Picks the directory where camera photos are written, creating it if needed, and returns its
 * absolute path.
 */
package com.alrorel.driverconsigner.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片文件工具
 */
public class BitmapUtils {

    /**
     * 拍照文件的目录：应用外部存储的 Pictures 目录，不可用时用缓存目录下的 pictures。
     * 两者都在 res/xml/file_paths.xml 里，所以可以通过 FileProvider 交给相机程序。
     */
    public static String getPicFileDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back when external storage is unavailable (null dir), or when the directory is
        // missing and mkdirs cannot create it.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = new File(context.getCacheDir(), "pictures");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir.getAbsolutePath();
    }
}
