package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import com.alrorel.driverconsigner.AppTestBase;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.camera.CameraActivity;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** The verification screens with the camera: photos are taken as a user would, through the screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AuthTestBase.PhotoCamera.class)
public abstract class AuthTestBase extends AppTestBase {

    /** The host's camera: Robolectric's shadow, here with a picture (the plain shadow hands over no bytes). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @RealObject
        Camera real;

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(1280, 720), real);
        }
    }


    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Opens a verification screen with camera and storage allowed, past its privacy notice. */
    protected static <T extends Activity> T openAuth(Class<T> cls) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        T screen = open(cls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("个人信息安全", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        return screen;
    }

    /** What the OCR stand-in answers for the user's card of this kind (it recognises nothing by itself). */
    protected static void recognise(String phone, String card, Map<String, String> fields) {
        synchronized (server.state()) {
            server.state().extra(phone).put("ocr:" + card, fields);
        }
    }

    /** The CameraActivity the caller just started, in landscape: takes the photo and hands its result back. */
    protected static Intent shoot(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        RuntimeEnvironment.setQualifiers("+land");
        CameraActivity camera = open(CameraActivity.class, request.intent);
        click(camera, R.id.camera_take);
        waitFor(camera::isFinishing);
        RuntimeEnvironment.setQualifiers("+port");
        Intent result = shadowOf(camera).getResultIntent();
        shadowOf(caller).receiveResult(request.intent, shadowOf(camera).getResultCode(), result);
        waitForProgress();
        return result;
    }

    /** Taps the portrait: the system camera writes its photo, the crop keeps it, the screen uploads it. */
    protected static void takePortrait(Activity caller) throws Exception {
        click(caller, R.id.img_portrait);
        ShadowActivity.IntentForResult capture = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = caller.getContentResolver().openOutputStream(output)) {
            out.write(jpeg(640, 480));
        }
        shadowOf(caller).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(caller).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForProgress();
    }

    /** Waits until the progress dialog of an upload (and its OCR) is gone. */
    protected static void waitForProgress() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the button and returns the tip the screen shows. */
    protected static String tipAfter(Activity screen, int id) {
        click(screen, id);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String tip = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return tip;
    }
}
