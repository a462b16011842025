package com.alrorel.driverconsigner.popupwindow;

import android.content.Context;

/**
 * 分享订单图片：与 SharePopupWindow 相同的弹窗（微信好友 / 朋友圈 / QQ），调用方以 type 0 分享本地图片
 */
public class ShareOrderPopupWindow extends SharePopupWindow {

    public ShareOrderPopupWindow(Context context) {
        super(context);
    }
}
