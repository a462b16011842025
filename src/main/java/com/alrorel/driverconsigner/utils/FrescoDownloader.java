/*
 * Fetches an image through Fresco's pipeline and puts a copy of it into the given view. Afterwards
 * it sends an empty message with the caller's what code, on success and failure alike.
 */
package com.alrorel.driverconsigner.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 用 Fresco 的图片管道取图放进 SimpleDraweeView（这个 View 不一定挂在窗口上，所以不靠它自己加载），
 * 结束后（成功或失败）给 handler 发 what 消息，调用方据此知道这张图已经处理完
 */
public class FrescoDownloader {

    public void loadUri(Handler handler, Uri uri, int what, SimpleDraweeView view) {
        // UiThreadImmediateExecutorService runs the callbacks on the main thread, where the view
        // may be touched.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The copy is needed because the pipeline's bitmap is only valid for
                            // the duration of this callback.
                            view.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                        }
                        // Sent even for a null result, so a caller counting messages hears back
                        // once per request.
                        handler.sendEmptyMessage(what);
                    }

                    @Override
                    protected void onFailureImpl(DataSource dataSource) {
                        handler.sendEmptyMessage(what);
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }
}
