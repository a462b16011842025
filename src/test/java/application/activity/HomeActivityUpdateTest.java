/*
 * Drives the version check HomeActivity makes on start against the stub backend, then the two
 * download services through Robolectric's DownloadManager shadow. Each test publishes one
 * appVersion entry, opens the home screen while logged in, and inspects the latest dialog.
 * Download tests take the recorded service intent and start that service by hand. They then read
 * the DownloadManager request it queued, put a file where the download lands, and report
 * completion with a broadcast.
 */
package application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import com.alrorel.driverconsigner.AppTestBase;
import com.alrorel.driverconsigner.service.AppDownloadService;
import com.alrorel.driverconsigner.service.AppQuietlyDownloadService;
import com.alrorel.driverconsigner.utils.MD5Tools;
import android.support.v4.content.FileProvider;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Registers the request shadow for every test in this class.
 */
@Config(shadows = HomeActivityUpdateTest.LegacyStorageRequest.class)
public class HomeActivityUpdateTest extends AppTestBase {

    /**
     * Robolectric's request refuses any public directory but the standard ones from SDK 29 on, as Android does
     * for apps that target 29+; this app targets 28 and keeps legacy external storage, where BLT/apk is allowed.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real Request being shadowed, returned so callers can keep chaining.
         */
        @RealObject DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }


    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Adds a version entry to the stub server and returns its download URL. versionName follows
     * the code, so 2 gives 1.2.0 and a dialog title ending in v1.2.0. forceUpdate 1 marks the
     * update as mandatory, and md5 is the digest the tests expect the app to compare against a
     * file already on disk.
     */
    private String publish(int versionCode, int forceUpdate, String name, String md5) {
        String url = server.baseUrl() + "apk/" + name;
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("versionCode", versionCode);
        v.put("versionName", "1." + versionCode + ".0");
        v.put("forceUpdate", forceUpdate);
        v.put("description", "修复了一些问题");
        v.put("url", url);
        v.put("md5", md5);
        // Server state is changed while holding its own monitor, as in the other test class here.
        synchronized (server.state()) {
            server.state().list("appVersion").add(v);
        }
        return url;
    }

    /**
     * Logs in, opens HomeActivity, lets pending work finish, and returns the newest dialog, or
     * null when none was shown.
     */
    private static AlertDialog dialogOnStart() {
        login();
        open(HomeActivity.class);
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the title from appcompat's title view, since this AlertDialog offers no getter for it.
     */
    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Writes content to external storage at BLT/apk/name, creating the folder, which is where the
     * download requests are checked to land.
     */
    private static File onDisk(String name, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "BLT/apk/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * An install is a VIEW intent for the APK MIME type. Its content URI comes from the app's
     * FileProvider authority and ends with the file name, and the intent grants read permission to
     * the installer.
     */
    private static void assertInstalls(Intent install, String name) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.alrorel.consigner.alrorelDCProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + name));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * The most recently queued request is at index count - 1 in the shadow.
     */
    private static DownloadManager.Request lastRequest() {
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1);
    }

    /**
     * Sets the request's status on its shadow, then broadcasts completion for id. Passing an id
     * other than the request's own simulates some other download finishing.
     */
    private static void finish(DownloadManager.Request request, long id, int status) {
        shadowOf(request).setStatus(status);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
    }

    @Test
    public void newerVersionAsksToUpdateAndUpdateDownloadsAndInstallsTheFile() throws Exception {
        // Version 2 is newer than the app and no file exists yet, so the dialog offers a download
        // under the title new version v1.2.0.
        String url = publish(2, 0, "update-a.apk", "0");
        AlertDialog dialog = dialogOnStart();
        assertTrue(dialog.isShowing());
        assertEquals("新版本v1.2.0", title(dialog));
        // Clicking update should only start AppDownloadService with the URL; Robolectric records
        // the start without running the service.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppDownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(url, start.getStringExtra("url"));

        // The service is run by hand with the recorded intent so that it queues its
        // DownloadManager request.
        Robolectric.buildService(AppDownloadService.class, start).create().startCommand(0, 1);
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("BLT/apk/update-a.apk"));
        // The file is put at the request's destination before completion is reported.
        onDisk("update-a.apk", "apk a");
        finish(request, shadowOf(request).getId(), DownloadManager.STATUS_SUCCESSFUL);
        assertInstalls(nextStarted(), "update-a.apk");
    }

    @Test
    public void staleApkIsRemovedAndOnlyThisDownloadsSuccessInstalls() throws Exception {
        // An old file already sits where the download will go.
        File stale = onDisk("update-f.apk", "old apk f");
        AppDownloadService service = Robolectric.buildService(AppDownloadService.class,
                new Intent().putExtra("url", server.baseUrl() + "apk/update-f.apk")).create().startCommand(0, 1).get();
        // Starting the service deletes that file before the new download arrives.
        assertFalse(stale.exists());
        onDisk("update-f.apk", "apk f");
        DownloadManager.Request request = lastRequest();
        finish(request, shadowOf(request).getId() + 1, DownloadManager.STATUS_SUCCESSFUL); // another download
        // A completion for a different id must leave the service running.
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Its own failure installs nothing and stops the service, even though a file is present on
        // disk.
        finish(request, shadowOf(request).getId(), DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void forcedVersionCannotBeDismissed() {
        // forceUpdate 1 makes a dialog the user can neither cancel nor decline.
        publish(3, 1, "update-b.apk", "0");
        AlertDialog dialog = dialogOnStart();
        assertEquals("强制更新 v1.3.0", title(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void downloadOnDiskWithRightMd5AsksToInstall() throws Exception {
        // The published digest is computed from the file on disk, so the dialog offers install now
        // instead of a download.
        File file = onDisk("update-c.apk", "apk c");
        publish(4, 0, "update-c.apk", MD5Tools.getFileMd5(file));
        AlertDialog dialog = dialogOnStart();
        assertEquals("立刻安装", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertInstalls(nextStarted(), "update-c.apk");
        // No download service starts, because the existing file is reused.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void staleDownloadIsFetchedAgainQuietlyWhenTheUserWaits() throws Exception {
        // The stored file is expected not to match the published digest, so the dialog offers
        // update, not install.
        File stale = onDisk("update-d.apk", "old apk d");
        String url = publish(5, 0, "update-d.apk", "5f0c4a1d2e3b4c5d6e7f8091a2b3c4d5");
        AlertDialog dialog = dialogOnStart();
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Declining with the negative button starts the quiet download service instead of the
        // visible one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppQuietlyDownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(url, start.getStringExtra("url"));

        AppQuietlyDownloadService service = Robolectric.buildService(AppQuietlyDownloadService.class, start).create().startCommand(0, 1).get();
        // The quiet service also deletes the outdated file before downloading, and stops itself
        // after a successful completion.
        assertFalse(stale.exists());
        DownloadManager.Request request = lastRequest();
        finish(request, shadowOf(request).getId(), DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void currentVersionOnServerShowsNothing() {
        // Version code 1 is not treated as newer, so no dialog appears even with forceUpdate set,
        // and dialogOnStart returns null.
        publish(1, 1, "update-e.apk", "0");
        assertNull(dialogOnStart());
    }
}
