package com.alrorel.driverconsigner.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享订单图片：微信好友 / 朋友圈 / QQ，选中后交给 ShareUtils.share，结果回调给调用方的 ShareListener
 */
public class ShareOrderPopupWindow extends PopupWindow {

    private Activity activity;
    private int type;
    private String title;
    private String subtitle;
    private String sharePic;
    private String url;
    private String thumb;
    private ShareUtils.ShareListener listener;

    public ShareOrderPopupWindow(Context context) {
        super(View.inflate(context, R.layout.pop_share_order, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.txt_shareWeixin).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        view.findViewById(R.id.txt_shareCircle).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        view.findViewById(R.id.txt_shareQQ).setOnClickListener(v -> share(SHARE_MEDIA.QQ));
        view.findViewById(R.id.txt_shareCancel).setOnClickListener(v -> dismiss());
    }

    public void init(Activity activity, int type, String title, String subtitle, String sharePic, String url,
                     String thumb, ShareUtils.ShareListener listener) {
        this.activity = activity;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.sharePic = sharePic;
        this.url = url;
        this.thumb = thumb;
        this.listener = listener;
    }

    private void share(SHARE_MEDIA platform) {
        dismiss();
        ShareUtils.share(activity, platform, type, title, subtitle, sharePic, url, thumb, listener);
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
