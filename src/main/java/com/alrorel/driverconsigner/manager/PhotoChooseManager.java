/*
 * Launches the system camera to write a photo into a given file, then a system crop activity that
 * writes a square copy next to it. Both files are shared with those apps as FileProvider content
 * URIs. One process-wide instance keeps the last photo file and the last crop file between calls.
 * Callers go startCamera, wait for onActivityResult, call startZoomOnCameraResult, wait again,
 * then read the path from zoomResult. Both launches go through start, which returns a result only
 * when the context is an Activity.
 */
package com.alrorel.driverconsigner.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.alrorel.driverconsigner.utils.ToastUtil;

import java.io.File;

/**
 * 系统相机拍照 + 系统裁剪。
 * 文件通过 FileProvider（authority {@link #AUTHORITY}，路径见 res/xml/file_paths.xml）交给相机和裁剪程序。
 */
public class PhotoChooseManager {

    private static final String TAG = "PhotoChooseManager";

    public static final String AUTHORITY = "com.alrorel.consigner.alrorelDCProvider";

    public static final String ACTION_CROP = "com.android.camera.action.CROP";

    /**
     * volatile, so the double-checked lazy init in getInstance never hands out a reference to an
     * instance whose construction other threads can't yet see as finished.
     */
    private static volatile PhotoChooseManager instance;

    /** 最后一次拍照的输出文件 */
    private File cameraFile;
    /** 最后一次裁剪的输出文件 */
    private File cropFile;

    private PhotoChooseManager() {
    }

    public static PhotoChooseManager getInstance() {
        if (instance == null) {
            synchronized (PhotoChooseManager.class) {
                if (instance == null) {
                    instance = new PhotoChooseManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打开系统相机，照片写到 outputFilePath；结果回到 context（Activity）的 onActivityResult(requestCode)
     */
    public void startCamera(Context context, int requestCode, String outputFilePath) {
        // Stored before the URI check, so even when the camera can't be launched this path becomes
        // the file that the later crop and result calls look at.
        cameraFile = new File(outputFilePath);
        File parent = cameraFile.getParentFile();
        // Directories are created so the camera app has somewhere to write; the mkdirs result
        // isn't checked, so a failure only shows up later as a missing photo.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Uri outputUri = getUri(context, cameraFile);
        if (outputUri == null) {
            ToastUtil.showShort(context, "无法保存照片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Grant flags reach only URIs in the data or the ClipData, so putting the output URI in
        // ClipData is what lets the camera app write to it.
        intent.setClipData(ClipData.newRawUri("output", outputUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent, requestCode, "没有可用的相机");
    }

    /**
     * 裁剪最后一次拍的照片（1:1），结果回到 onActivityResult(requestCode)，再用 zoomResult 取得裁剪后的文件
     */
    public void startZoomOnCameraResult(Context context, int requestCode) {
        // Also covers a camera that was cancelled and wrote nothing.
        if (cameraFile == null || !cameraFile.exists()) {
            Log.e(TAG, "没有可裁剪的照片");
            return;
        }
        File dir = cameraFile.getParentFile();
        // The crop output sits beside the photo so it falls under the same FileProvider path, and
        // the millisecond timestamp gives each crop a new name.
        cropFile = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        Uri sourceUri = getUri(context, cameraFile);
        Uri outputUri = getUri(context, cropFile);
        if (sourceUri == null || outputUri == null) {
            ToastUtil.showShort(context, "无法裁剪照片");
            return;
        }
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(sourceUri, "image/*");
        // 输出文件也要授权给裁剪程序
        ClipData clipData = ClipData.newRawUri("output", outputUri);
        // Source and output both go in ClipData so the read and write grants cover each of them.
        clipData.addItem(new ClipData.Item(sourceUri));
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        // With return-data false the cropped image comes back only through the EXTRA_OUTPUT file,
        // not as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        start(context, intent, requestCode, "没有可用的裁剪程序");
    }

    /**
     * 裁剪后的文件路径；裁剪程序没有写出文件时返回拍照的原文件
     */
    public String zoomResult(Context context) {
        // A crop file that is missing or zero bytes counts as no crop, for example when the crop
        // app was cancelled, so the original photo path is returned instead.
        if (cropFile != null && cropFile.isFile() && cropFile.length() > 0) {
            return cropFile.getAbsolutePath();
        }
        if (cameraFile != null) {
            return cameraFile.getAbsolutePath();
        }
        return cropFile != null ? cropFile.getAbsolutePath() : "";
    }

    private Uri getUri(Context context, File file) {
        try {
            // FileProvider throws IllegalArgumentException for a file outside its configured
            // roots; this becomes null, which both callers turn into a toast.
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "FileProvider 不包含 " + file + ": " + e.getMessage());
            return null;
        }
    }

    private void start(Context context, Intent intent, int requestCode, String noAppMessage) {
        try {
            // Only an Activity gets onActivityResult; any other context needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity and gets no result back.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(context, noAppMessage);
        }
    }
}
