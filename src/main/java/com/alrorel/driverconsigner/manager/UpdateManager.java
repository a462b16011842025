/*
 * Shows the three kinds of app-update dialog for an AppUpdate and then either installs an APK
 * already on disk or starts a download service. An APK counts as downloaded when a file named
 * after the last path segment of bean.url exists under AppQuietlyDownloadService.dirname on
 * external storage and its MD5 equals bean.md5. Otherwise the visible AppDownloadService or the
 * silent AppQuietlyDownloadService is started with the URL. A single optional ClickFinishListener
 * held in a field is told which button was chosen in the force and normal dialogs, and installApk
 * picks the install intent by Android version.
 */
package com.alrorel.driverconsigner.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.alrorel.driverconsigner.bean.AppUpdate;
import com.alrorel.driverconsigner.service.AppDownloadService;
import com.alrorel.driverconsigner.service.AppQuietlyDownloadService;
import com.alrorel.driverconsigner.utils.MD5Tools;
import com.alrorel.driverconsigner.utils.ToastUtil;

import java.io.File;
import java.text.MessageFormat;

/**
 * Describe : app更新的Manager
 */
public class UpdateManager {

    /**
     * Used for dialogs, toasts, starting services and installing; because dialogs are built on it,
     * it needs to be an Activity context to show them.
     */
    private Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * Only one listener is kept; addClickFinishListener replaces any earlier one, and every
     * callback site checks for null, so it is optional.
     */
    private ClickFinishListener listener;

    public interface ClickFinishListener {
        void onNegative();

        void onPositive();
    }

    public void addClickFinishListener(ClickFinishListener clickFinishListener) {
        listener = clickFinishListener;
    }

    /**
     * 强制更新的弹窗
     *
     * @param bean
     */
    public void showForceUpdateDialog(AppUpdate bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Adds a "v" prefix only when versionName contains none anywhere: "2.1.0" gives a title
        // ending "v2.1.0", while "v2.1.0" is used as is.
        if (bean.versionName.contains("v")) {
            builder.setTitle("强制更新 " + bean.versionName);
        } else {
            builder.setTitle("强制更新 " + "v" + bean.versionName);
        }
        builder.setMessage(bean.description);
        // Both the builder and the dialog are made non-cancelable and no negative button is set,
        // so the positive action is the only way out.
        builder.setCancelable(false);
        // The button is chosen once, when the dialog is built: a verified local APK gets an
        // install button, anything else a download button.
        if (isDownloadApk(bean)) {
            builder.setPositiveButton("立刻安装", (dialog, which) -> {
                installApk(mContext, getLocalApkPath(bean).getAbsoluteFile());
                if (listener != null) {
                    listener.onPositive();
                }
            });
        } else {
            builder.setPositiveButton("更新", (dialog, which) -> {
                ToastUtil.showLong(mContext, "已为您后台下载，您可以继续其他操作");
                Intent intent = new Intent();
                intent.setClass(mContext, AppDownloadService.class);
                intent.putExtra("url", bean.url);
                mContext.startService(intent);
                if (listener != null) {
                    listener.onPositive();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 普通更新的弹窗
     *
     * @param bean
     */
    public void showUpdateDialog(AppUpdate bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (bean.versionName.contains("v")) {
            builder.setTitle(MessageFormat.format("新版本{0}", bean.versionName));
        } else {
            builder.setTitle(MessageFormat.format("新版本v{0}", bean.versionName));
        }
        builder.setMessage(MessageFormat.format("{0}", bean.description));
        builder.setCancelable(false);
        // Cancelling still starts a silent background download, passing url and md5, unless a
        // verified APK is already on disk.
        builder.setNegativeButton("取消", (dialog, which) -> {
            if (listener != null) {
                listener.onNegative();
            }
            if (!isDownloadApk(bean)) {
                quietlyDownloadApk(bean);
            }
        });
        builder.setPositiveButton("更新", (dialog, which) -> {
            ToastUtil.showLong(mContext, "已为您后台下载，您可以继续其他操作");
            Intent intent = new Intent();
            intent.setClass(mContext, AppDownloadService.class);
            intent.putExtra("url", bean.url);
            mContext.startService(intent);
            if (listener != null) {
                listener.onPositive();
            }
        });
        builder.create().show();
    }

    /**
     * 显示安装提示的dialog
     *
     * @param bean
     */
    public void showInstallDialog(AppUpdate bean) {
        // Builds the same path as getLocalApkPath, once, before the dialog is shown.
        int index = bean.url.lastIndexOf("/");
        String fileName = bean.url.substring(index + 1);
        File localPath = new File(Environment.getExternalStorageDirectory() + "/" + AppQuietlyDownloadService.dirname + "/" + fileName);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (bean.versionName.contains("v")) {
            builder.setTitle(MessageFormat.format("新版本{0}", bean.versionName));
        } else {
            builder.setTitle(MessageFormat.format("新版本v{0}", bean.versionName));
        }
        builder.setMessage(MessageFormat.format("{0}", bean.description));
        builder.setPositiveButton("立刻安装", (dialog, which) -> {
            // The file is checked when the button is pressed rather than when the dialog is built,
            // so a file removed or changed in between leads to a fresh download instead of an
            // install.
            if (localPath.exists() && MD5Tools.getFileMd5(localPath).equals(bean.md5)) {
                installApk(mContext, localPath);
            } else {
                ToastUtil.showLong(mContext, "已为您后台下载，您可以继续其他操作");
                Intent intent = new Intent();
                intent.setClass(mContext, AppDownloadService.class);
                intent.putExtra("url", bean.url);
                mContext.startService(intent);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


    /**
     * 后台下载APK
     *
     * @param bean
     */
    public void quietlyDownloadApk(AppUpdate bean) {
        Intent intent = new Intent();
        intent.setClass(mContext, AppQuietlyDownloadService.class);
        intent.putExtra("url", bean.url);
        intent.putExtra("md5", bean.md5);
        mContext.startService(intent);
    }

    /**
     * update逻辑
     *
     * @param bean
     */
    public void updateLogic(Context context, AppUpdate bean) {
        // Only version names without a "v" schedule the broadcast: for "2.1.0" a "finish_action"
        // broadcast is sent after 10 * 1000 = 10000 ms, while for "v2.1.0" nothing happens.
        if (!bean.versionName.contains("v")) {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("finish_action");
                    context.sendBroadcast(intent);
                }
            }, 10 * 1000);
        }
    }

    /**
     * 是否下载更新包
     *
     * @param bean
     * @return
     */
    public boolean isDownloadApk(AppUpdate bean) {
        // Returns false without hashing when the file is missing; otherwise the whole file is
        // hashed and must equal bean.md5 as an exact string.
        File localApk = getLocalApkPath(bean);
        return localApk.exists() && MD5Tools.getFileMd5(localApk).equals(bean.md5);
    }

    /**
     * 根据url地址，获取apk存放的路径
     *
     * @param bean
     * @return File
     */
    private File getLocalApkPath(AppUpdate bean) {
        // lastIndexOf gives -1 when the URL has no "/", and substring(0) then uses the whole URL
        // as the file name; for ".../apk/app.apk" the name is "app.apk".
        int index = bean.url.lastIndexOf("/");
        String fileName = bean.url.substring(index + 1);
        return new File(Environment.getExternalStorageDirectory() + "/" + AppQuietlyDownloadService.dirname + "/" + fileName);
    }

    /**
     * 安装apk
     *
     * @param context
     * @param apkPath
     */
    private void installApk(Context context, File apkPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, "com.alrorel.consigner.alrorelDCProvider", apkPath);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Below M, the installer activity is named explicitly and given a plain file URI.
            Uri apkUri = Uri.fromFile(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW, apkUri);
            intent.setData(apkUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
            context.startActivity(intent);
        }
    }
}
