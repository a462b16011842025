/*
 * Bottom popup with three share buttons and a cancel button; each share button hands its platform
 * and the values stored by init to ShareUtils.share. init must run before any share button is
 * tapped, since until then the activity and content fields are null.
 */
package com.alrorel.driverconsigner.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享弹窗：微信好友、朋友圈、QQ，选中后交给 ShareUtils 分享
 */
public class SharePopupWindow extends PopupWindow {

    private Context mContext;
    private Activity activity;
    private int type;
    private String title;
    private String subtitle;
    private String sharePic;
    private String url;
    private String thumb;
    private ShareUtils.ShareListener listener;

    public SharePopupWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background still lets an outside touch dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        view.findViewById(R.id.txt_shareWx).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        view.findViewById(R.id.txt_shareWxCircle).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        view.findViewById(R.id.txt_shareQQ).setOnClickListener(v -> share(SHARE_MEDIA.QQ));
        view.findViewById(R.id.txt_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * type 0 分享本地图片 sharePic，其他分享网页 url
     */
    public void init(Activity activity, int type, String title, String subtitle, String sharePic, String url,
                     String thumb, ShareUtils.ShareListener listener) {
        // These values are reused by every later share from this popup until init is called again.
        this.activity = activity;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.sharePic = sharePic;
        this.url = url;
        this.thumb = thumb;
        this.listener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void share(SHARE_MEDIA platform) {
        // Dismissed before the share starts, so each showing of the popup shares at most once.
        dismiss();
        ShareUtils.share(activity, platform, type, title, subtitle, sharePic, url, thumb, listener);
    }
}
