/*
 * Tests the feedback screen, which takes a text and pictures from the camera, the album screen or
 * an imageSelectComplete event. It uploads the pictures and then stores an opinion on the server.
 * Pictures sit in a grid whose last item is the add tile; addPicture clicks it and picks an entry
 * of the chooser dialog. Each test checks the server's "opinions" list through lastOpinion(),
 * which reads it under the state's monitor. One test points the oss.endpoint property at an
 * unreachable address to make the upload fail.
 */
package com.alrorel.driverconsigner.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.*;
import com.alrorel.driverconsigner.*;
import com.alrorel.driverconsigner.activity.FeedbackActivity;
import com.alrorel.driverconsigner.activity.photo.activity.ImageFolderActivity;
import com.alrorel.stub.backend.State;
import java.io.*;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.simple.eventbus.EventBus;

public class FeedbackActivityTest extends AppTestBase {

    private static void jpeg(OutputStream out) {
        // Writes a 48×48 bitmap as JPEG at quality 90, giving a real image file to pick.
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** Taps the add tile and picks the item of the chooser ("拍照" 0, "从相册选取" 1). */
    private static void addPicture(FeedbackActivity screen, int item) {
        GridView grid = screen.findViewById(R.id.gridView);
        // The add tile is the last grid item; its view is built and clicked directly.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, 0);
        // The chooser is the latest AlertDialog, and its entry is clicked by position.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, 0);
        settle();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastOpinion() {
        synchronized (server.state()) {
            List<Object> list = server.state().list("opinions");
            // Gives null when no opinion has been stored yet.
            return list.isEmpty() ? null : (Map<String, Object>) list.get(list.size() - 1);
        }
    }

    @Test
    public void emptyTextIsRefusedAndTextAloneIsSent() {
        State.User user = login();
        FeedbackActivity screen = open(FeedbackActivity.class);
        // The count before, to show the refused send adds nothing.
        int before = server.state().list("opinions").size();
        click(screen, R.id.btn_ok);
        assertEquals("请说点什么吧", ShadowToast.getTextOfLatestToast());
        // Settles so any stray request would have run before counting again.
        settle();
        assertEquals(before, server.state().list("opinions").size());

        ((EditText) screen.findViewById(R.id.edit_feedback)).setText("  希望增加夜间配送  ");
        click(screen, R.id.btn_ok);
        waitFor(screen::isFinishing);
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        // The text is sent trimmed of the surrounding spaces.
        assertEquals("希望增加夜间配送", lastOpinion().get("opinion"));
        // userId is stored as a string.
        assertEquals(String.valueOf(user.id), lastOpinion().get("userId"));
        // Without pictures, opinionPic is an empty list rather than missing.
        assertEquals(List.of(), lastOpinion().get("opinionPic"));
    }

    @Test
    public void aCameraPhotoAndTwoDeviceImagesAreUploadedAndSent() throws Exception {
        login();
        FeedbackActivity screen = open(FeedbackActivity.class);
        GridView grid = screen.findViewById(R.id.gridView);
        // Only the add tile at first.
        assertEquals(1, grid.getAdapter().getCount());

        addPicture(screen, 0);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera intent names where the photo must go; the test writes a JPEG there itself.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            jpeg(out);
        }
        // Even with RESULT_CANCELED, the grid grows to two once the output file has been written.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, grid.getAdapter().getCount());

        addPicture(screen, 1);
        Intent album = nextStarted();
        assertEquals(ImageFolderActivity.class.getName(), album.getComponent().getClassName());
        // The album screen is told it may pick 2 images and given a .jpg path.
        assertEquals(2, album.getIntExtra("int_max_number", 0));
        assertTrue(album.getStringExtra("string_path").endsWith(".jpg"));
        String[] device = new String[2];
        for (int i = 0; i < 2; i++) {
            File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "device" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(image)) {
                jpeg(out);
            }
            device[i] = image.getAbsolutePath();
        }
        // Answers every MediaStore query with the two files' paths in the DATA column, so the
        // album lists exactly those images.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                for (String path : device) cursor.addRow(new Object[] {path});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        ImageFolderActivity albumScreen = open(ImageFolderActivity.class, album);
        GridView images = albumScreen.findViewById(R.id.gridView);
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        // Picks positions 0 and 1, then the title button hands the choice back.
        click(albumScreen, R.id.txt_rightText);
        settle();
        // The camera photo plus two album images give three grid items.
        assertEquals(3, grid.getAdapter().getCount());

        click(screen, R.id.btn_ok);
        waitFor(screen::isFinishing);
        List<?> pics = (List<?>) lastOpinion().get("opinionPic");
        assertEquals(3, pics.size());
        for (Object pic : pics) {
            // Each picture stored in the opinion must be found by served().
            assertNotNull(pic.toString(), served(pic));
        }
        // The progress dialog is closed once sending is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedUploadSendsNothingAndTheScreenStays() throws Exception {
        login();
        FeedbackActivity screen = open(FeedbackActivity.class);
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "device.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            jpeg(out);
        }
        // Adds the picture through the imageSelectComplete event, skipping the chooser.
        EventBus.getDefault().post(image.getAbsolutePath(), "imageSelectComplete");
        int before = server.state().list("opinions").size();
        String endpoint = System.getProperty("oss.endpoint");
        // Port 1 on loopback refuses connections, so the upload fails.
        System.setProperty("oss.endpoint", "http://127.0.0.1:1/oss");
        try {
            click(screen, R.id.btn_ok);
            // The progress dialog closing marks the end of the failed attempt.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restores the endpoint for later tests even when the click throws.
            System.setProperty("oss.endpoint", endpoint);
        }
        assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.state().list("opinions").size());
        // After a failed upload, no opinion is stored and the screen stays open.
        assertFalse(screen.isFinishing());
    }

    /** The system may recreate the screen while its camera is open. */
    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsAdded() throws Exception {
        login();
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        addPicture(controller.get(), 0);
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = controller.get().getContentResolver().openOutputStream(output)) {
            jpeg(out);
        }
        // recreate() builds a new activity instance, so the photo's output location must survive
        // it for the result to add a picture.
        FeedbackActivity screen = controller.recreate().get();
        // The result is delivered to the new instance, not the one that started the camera.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridView)).getAdapter().getCount());
    }
}
