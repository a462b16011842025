/*
 * Downloads an APK in the background with no visible notification and no install step. Each start
 * command passes the "url" extra to downloadApk. That method removes any old copy, makes the
 * folder, enqueues the request and registers the receive listener. When the broadcast carrying
 * this service's download id arrives, the listener only logs whether the file exists and then
 * stops the service. The service never opens the installer itself, so the file is simply left
 * under the shared folder.
 */
package com.alrorel.driverconsigner.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alrorel.driverconsigner.R;

import java.io.File;

public class AppQuietlyDownloadService extends Service {
    String TAG = "AppQuietlyDownloadService";
    private DownloadManager mManager;
    private String appName = "货运助手";
    /**
     * Public and static, so the folder can be read without an instance of the service. The
     * deletion, the creation, the destination and the completion check all use it.
     */
    public static String dirname = "BLT/apk";
    /**
     * Set from the URL's last segment on each start, and read by the receiver to find the file.
     */
    private String serverName = "";
    /**
     * Id returned by enqueue. Completion broadcasts with any other id are ignored.
     */
    private long downloadId = -1; //本次下载的id

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "启动下载服务 onCreate()");
        mManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Resource app name used in the request's title and description.
        appName = getResources().getString(R.string.app_name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "1 ==== " + intent.getExtras().getString("url"));
        Log.e(TAG, "2 ==== " + intent.getStringExtra("url"));
        // Read outside the try, unlike the prompted service. A null URL still reaches downloadApk
        // and fails inside the caught block when the path is split.
        String url = intent.getExtras().getString("url");
        try {
            downloadApk(url);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // No restart after the process is killed, so a completion that arrives after that is not
        // seen here.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "销毁下载服务 onDestroy()");
        try {
            unregisterReceiver(receive);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * 下载完成的接收器
     */
    BroadcastReceiver receive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //只处理本次下载, 下载结束后服务停止
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                // Same path as the download destination, for example external root +
                // "/BLT/apk/a.apk" for a URL ending in "a.apk".
                File f = new File(Environment.getExternalStorageDirectory() + "/" + dirname + "/" + serverName);
                if (f.exists()) {
                    Log.e(TAG, "apk下载成功");
                }
                // Stops whether or not the file exists. Failure is not told apart beyond the log
                // line.
                stopSelf();
            }

        }
    };

    private String getApkName(String appurl) {
        // Same rule as downloadApk uses: "x/y/a.apk" gives "a.apk", and a string with no slash is
        // returned whole.
        return appurl.substring(appurl.lastIndexOf("/") + 1);
    }

    /**
     * 静默下载
     **/
    @SuppressLint("NewApi")
    public void downloadApk(String appurl) {
        Log.e(TAG, "开始下载apk");
        DownloadManager.Request request;
        serverName = appurl.substring(appurl.lastIndexOf("/") + 1);
        //删掉同名的旧文件(下次启动按这个文件名校验md5), 否则新下载会另存为别的文件名
        new File(Environment.getExternalStorageDirectory() + "/" + dirname + "/" + serverName).delete();

            // Parent folder, created with all missing parents when absent.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + dirname);
            Log.e(TAG, "apk下载目录 = " + file.getAbsolutePath());
            if (!file.exists()) {
                file.mkdirs();
            }

            request = new DownloadManager.Request(Uri.parse(appurl));
            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // Null when the URL's extension is not in the MIME map.
            String mimeString = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(appurl));
            request.setMimeType(mimeString);
            // 下载时，通知栏不显示
            request.setShowRunningNotification(false);
            request.allowScanningByMediaScanner();
            // 不显示下载界面
            request.setVisibleInDownloadsUi(false);
            // The file lands here, which is the path the receiver later checks.
            request.setDestinationInExternalPublicDir("/" + dirname + "/", serverName);

            //隐藏通知栏
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            // 通知栏标题
            request.setTitle(appName + "更新");
            request.setDescription("正在为您更新" + appName + "，请稍等");
            // 将下载请求放入队列
            downloadId = mManager.enqueue(request);
            //注册广播接收者，监听下载状态
            registerReceiver(receive,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    private void installApk(Context context, File file) {
        // From Android 7.0 it uses a FileProvider content URI with a read grant. Below that it
        // uses a file URI. Below 6.0 it also names the platform installer activity directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.alrorel.consigner.alrorelDCProvider", file), "application/vnd.android.package-archive");
            context.startActivity(intent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
            context.startActivity(intent);
        }
        // Stopping here leads to onDestroy, which unregisters the receiver.
        stopSelf();
    }

}
