/*
 * Builds either an image payload or a web-link payload for the Umeng share SDK, launches sharing
 * to one platform, and maps the SDK's result, error and cancel callbacks onto the caller's
 * ShareListener. Type 0 reads a local image file. Any other type builds a link card from url,
 * title, subtitle and an optional thumbnail.
 */
package com.alrorel.driverconsigner.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 分享：type 0 分享图片（sharePic 为本地图片路径），其他分享网页链接
 */
public class ShareUtils {

    public interface ShareListener {
        void onShareSuccess();

        void onShareCancel();

        void onShareError();
    }

    public static void share(Activity activity, SHARE_MEDIA platform, int type, String title, String subtitle,
                             String sharePic, String url, String thumb, ShareListener listener) {
        Object media;
        if (type == 0) {
            media = new UMImage(activity, new File(sharePic));
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(subtitle);
            // An empty thumb leaves the link card without an image instead of building one from an
            // empty location.
            if (!TextUtils.isEmpty(thumb)) {
                web.setThumb(new UMImage(activity, thumb));
            }
            media = web;
        }
        new ShareAction(activity).withMedia(media).setPlatform(platform).setCallback(new UMShareListener() {
            // Start needs no handling; only the three outcomes reach the listener.
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onShareSuccess();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Errors also show the SDK's message as a short toast before the listener is told.
                ToastUtil.showShort(activity, throwable.getMessage());
                listener.onShareError();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onShareCancel();
            }
        }).share();
    }
}
