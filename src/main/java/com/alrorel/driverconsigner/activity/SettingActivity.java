/*
 * Settings screen: binds its rows through field injection and routes taps to profile, phone
 * change, identity verification, about and legal web pages, cache clearing and logout.
 * Verification state comes from the app-wide cache under "user_auth" and is mapped to a label,
 * with a missing entry treated as unverified. Cache size is summed recursively over the internal
 * and external cache directories and shown in KB or MB. Both the cache label and the auth label
 * are refreshed in onStart, so they update whenever the screen comes back into view.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.UserManager;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置：个人资料、更换手机号、身份认证、法律条款、清除缓存、退出登录
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.img_portrait)
    SimpleDraweeView imgPortrait;
    @BindView(R.id.rl_userInfo)
    RelativeLayout rlUserInfo;
    @BindView(R.id.rl_changePhone)
    RelativeLayout rlChangePhone;
    @BindView(R.id.rl_changeFontSize)
    RelativeLayout rlChangeFontSize;
    @BindView(R.id.rl_aboutUs)
    RelativeLayout rlAboutUs;
    @BindView(R.id.rl_falv)
    RelativeLayout rlFalv;
    @BindView(R.id.rl_clearCache)
    RelativeLayout rlClearCache;
    @BindView(R.id.txt_cache)
    TextView txtCache;
    @BindView(R.id.rl_auth)
    RelativeLayout rlAuth;
    @BindView(R.id.txt_authStatus)
    TextView txtAuthStatus;
    @BindView(R.id.txt_logout)
    TextView txtLogout;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_setting;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("设置");
    }

    @Override
    protected void initView() {
        String portrait = getIntent().getStringExtra("string_portrait");
        if (!TextUtils.isEmpty(portrait)) {
            imgPortrait.setImageURI(Uri.parse(portrait));
        }
        rlUserInfo.setOnClickListener(v -> startActivity(new Intent(mContext, UserInfoActivity.class)));
        rlChangePhone.setOnClickListener(v -> startActivity(new Intent(mContext, ChangePhoneStep1Activity.class)));
        // The numbers passed here are page indexes that WebViewActivity reads from "int_index".
        rlAboutUs.setOnClickListener(v -> openWeb(6));
        rlFalv.setOnClickListener(v -> openWeb(8));
        // Status 2 opens the review-progress page, status 0 does nothing, and every other value,
        // including the default 1, opens the verification form.
        rlAuth.setOnClickListener(v -> {
            int status = authStatus();
            if (status == 2) {
                startActivity(new Intent(mContext, AuthReviewActivity.class));
            } else if (status != 0) {
                startActivity(new Intent(mContext, AuthConsignerActivity.class));
            }
        });
        // Clears only the contents of both cache directories, keeping the directories themselves,
        // plus Fresco's in-memory image caches, then re-measures so the label shows what is left
        // on disk.
        rlClearCache.setOnClickListener(v -> {
            deleteContents(getCacheDir());
            deleteContents(getExternalCacheDir());
            Fresco.getImagePipeline().clearMemoryCaches();
            txtCache.setText(formatSize(cacheSize()));
            ToastUtil.showShort(mContext, "缓存已清除");
        });
        // Logout goes through a confirm dialog; cancelling only dismisses it.
        txtLogout.setOnClickListener(v -> new AlertDialog.Builder(mContext)
                .setMessage("确定退出登录吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", (dialog, which) -> logout())
                .create().show());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recomputed on each start, not once in initView, so the labels match changes made on
        // other screens.
        txtCache.setText(formatSize(cacheSize()));
        int status = authStatus();
        // Example: status 2 shows "审核中"; any value other than 0, 2 or 3 shows "未认证".
        txtAuthStatus.setText(status == 0 ? "已认证" : status == 2 ? "审核中" : status == 3 ? "认证失败" : "未认证");
    }

    @Override
    protected void bodyMethod() {
    }

    private void openWeb(int index) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("int_index", index);
        startActivity(intent);
    }

    /**
     * 认证状态：0 已认证，1 未认证，2 审核中，3 未通过；未取到时按未认证
     */
    private int authStatus() {
        // The cast assumes whatever is stored under "user_auth" is an Auth.
        Auth auth = (Auth) App.getInstance().getCache4Key("user_auth");
        return auth == null ? 1 : auth.renzhenStatus;
    }

    /**
     * Local login state is cleared and the login screen opened only on code 0; NEW_TASK with
     * CLEAR_TASK removes the existing back stack so Back cannot return to logged-in screens.
     */
    private void logout() {
        CustomDialog.showProgressDialog(mContext, "正在退出");
        Map<String, String> params = new HashMap<>();
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().logout(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    CustomDialog.closeProgressDialog();
                    if (response.code == 0) {
                        UserManager.getInstance().loginOut(mContext, mSetting);
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    private long cacheSize() {
        // getExternalCacheDir() can be null when external storage is unavailable, and sizeOf
        // counts that as 0.
        return sizeOf(getCacheDir()) + sizeOf(getExternalCacheDir());
    }

    /**
     * Recursive byte count: 0 for null or missing paths, the length for a file, and the sum of
     * children for a directory; a directory whose listing returns null counts as 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Depth-first: each child's own contents are deleted before the child, because File.delete()
     * only removes empty directories; the delete result is not checked.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * 例：0 → "0KB"，2048 → "2.00KB"，3145728 → "3.00MB"
     */
    static String formatSize(long bytes) {
        // Below 1 MiB the value is in KB with two decimals, e.g. 512 gives "0.50KB"; from 1048576
        // upward it is in MB, e.g. 1048576 gives "1.00MB".
        if (bytes == 0) {
            return "0KB";
        }
        DecimalFormat format = new DecimalFormat("#0.00");
        if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024f) + "KB";
        }
        return format.format(bytes / 1024f / 1024f) + "MB";
    }
}
