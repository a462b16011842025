/*
 * Runs the camera screen in a landscape 640x360dp xhdpi configuration, that is 1280x720 pixels.
 * Taking a picture for the card type must lock landscape, show the matching card guide frame and
 * return one cropped file path. Closing must return a cancelled result with no data.
 */
package com.alrorel.driverconsigner.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.view.View;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.AuthTestBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class CameraActivityTest extends AuthTestBase {

    /**
     * The requested type travels in the "int_open_camera_type" extra.
     */
    private CameraActivity camera(int type) {
        return open(CameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("int_open_camera_type", type));
    }

    @Test
    public void opensInLandscapeWithTheCardFrameAndReturnsTheCroppedPhoto() {
        CameraActivity camera = camera(33);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, camera.getRequestedOrientation());
        View frame = camera.findViewById(R.id.img_camera_tips);
        assertEquals(R.drawable.ic_camera_auth_id_card_back, shadowOf(((android.widget.ImageView) frame).getDrawable()).getCreatedFromResId());
        // Frame height is three quarters of the 720-pixel screen height: 720 * 3 / 4 = 540.
        assertEquals(720 * 3 / 4, frame.getHeight());
        // Its width keeps a 75:47 ratio, so 540 tall gives about 540 * 75 / 47 ≈ 862 wide.
        assertEquals(75f / 47, frame.getWidth() / (float) frame.getHeight(), 0.01);

        click(camera, R.id.camera_take);
        waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // Exactly one extra, the saved photo path under idCardBackResult.
        assertEquals(1, result.getExtras().size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without loading
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getStringExtra("idCardBackResult"), size);
        // the frame's part of the 1280x720 picture
        assertTrue(size.outWidth > 800 && size.outWidth < 900);
        assertTrue(size.outHeight > 500 && size.outHeight < 560);
    }

    @Test
    public void closingReturnsNothing() {
        CameraActivity camera = camera(41);
        click(camera, R.id.camera_close);
        assertTrue(camera.isFinishing());
        // Closing sets RESULT_CANCELED with no result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertNull(shadowOf(camera).getResultIntent());
    }
}
