/*
 * Downloads an APK through the system DownloadManager and opens the platform installer on it once
 * the download succeeds. Each start command reads a "url" extra and calls downloadApk. That method
 * deletes any old copy, enqueues the request, keeps its id, and registers the receive listener.
 * The listener matches completion broadcasts against that id, checks the status and the file, and
 * then either calls installApk or stops the service. Either way the service stops itself, and
 * onDestroy unregisters the listener.
 */
package com.alrorel.driverconsigner.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alrorel.driverconsigner.R;

import java.io.File;

public class AppDownloadService extends Service {
    String TAG = "AppDownloadService";
    private DownloadManager mManager;
    private String appName = "货运助手";
    /**
     * Folder under the external storage root. The delete, the folder creation, the download
     * destination and the completion check all build their path from it, so they stay in step only
     * while it is the one source.
     */
    private String dirname = "BLT/apk";
    /**
     * Last path segment of the current URL, set by downloadApk and read by the receiver. A second
     * start before the first download ends overwrites it.
     */
    private String serverName = "";
    /**
     * Assigned from enqueue. The receiver ignores every completion broadcast whose id differs,
     * such as other downloads in the system.
     */
    private long downloadId = -1; //本次下载的id
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "启动下载服务 onCreate()");
        mManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Replaces the default with the app name resource, which feeds the notification title and
        // description.
        appName = getResources().getString(R.string.app_name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "1 ==== " + intent.getExtras().getString("url"));
        Log.e(TAG, "2 ==== " + intent.getStringExtra("url"));
        try {
            String url = intent.getExtras().getString("url");
            downloadApk(url);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The system will not recreate this service after its process is killed, so a download
        // still running at that point is not installed by it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "销毁下载服务 onDestroy()");

        // 下载未开始时接收器尚未注册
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
            //只处理本次下载, 且下载成功才安装
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                Cursor cursor = mManager.query(new DownloadManager.Query().setFilterById(downloadId));
                // False when the query row is gone, for example a removed download, or when the
                // status is anything but successful.
                boolean success = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                cursor.close();
                // Must match the destination set in downloadApk; with "a.apk" this is external
                // root + "/BLT/apk/a.apk".
                File f = new File(Environment.getExternalStorageDirectory() + "/" + dirname + "/" + serverName);
                if (success && f.exists()) {
                    installApk(context, f);
                } else {
                    // Stopping leads to onDestroy, which unregisters this receiver.
                    stopSelf();
                }
            }

        }
    };

    /**
     * 下载并安装
     **/
    @SuppressLint("NewApi")
    public void downloadApk(String appurl) {
        DownloadManager.Request request;
        // For "x/y/a.apk", lastIndexOf gives 3 and the substring from 4 is "a.apk". With no slash
        // it gives -1, so the whole string is kept.
        serverName = appurl.substring(appurl.lastIndexOf("/") + 1);

        File f = new File(Environment.getExternalStorageDirectory() + File.separator + dirname + File.separator + serverName);
        //删掉同名的旧文件, 否则新下载会另存为别的文件名
        f.delete();
            Log.e(TAG, "不文件存在, 需要进行下载");
            File file = new File(Environment.getExternalStorageDirectory() + "/" + dirname);
            Log.e(TAG, "apk下载目录 = " + file.getAbsolutePath());
            if (!file.exists()) {
                // mkdirs creates every missing parent folder on the way.
                file.mkdirs();
            }

            request = new DownloadManager.Request(Uri.parse(appurl));
            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // Finds the MIME type from the URL's extension. For an extension the map does not
            // know, this is null.
            String mimeString = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(appurl));
            request.setMimeType(mimeString);
            // 下载时，通知栏显示途中
            request.setShowRunningNotification(true);
            request.allowScanningByMediaScanner();
            // 不显示下载界面
            request.setVisibleInDownloadsUi(false);
            // DownloadManager writes here, which is the same file the receiver checks afterwards.
            request.setDestinationInExternalPublicDir("/" + dirname + "/", serverName);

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
        // From Android 7.0 the APK is shared as a content URI through a FileProvider with a read
        // grant. Below that a file URI is used. Below 6.0 the platform installer activity is also
        // named explicitly.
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
        // Stops once the installer has been launched, which also unregisters the receiver.
        stopSelf();

    }

}
