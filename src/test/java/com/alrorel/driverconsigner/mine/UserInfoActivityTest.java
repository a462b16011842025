/*
 * Tests the user info screen, using a profile filled in on the server and an authentication status
 * in the App cache. With status 0 the screen shows name, id number and phone, plus a certificate
 * row that leads to the card and company pages; a car row leads to car details. Status 2 hides the
 * certificate row. The portrait flow confirms a dialog, answers the camera and crop intents, and
 * ends with a pending avatar on the server and a notice dialog. It runs once as is and once with
 * the activity recreated while the camera is open.
 */
package com.alrorel.driverconsigner.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import com.alrorel.driverconsigner.*;
import com.alrorel.driverconsigner.activity.*;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.stub.backend.State;
import java.io.OutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class UserInfoActivityTest extends AppTestBase {

    /**
     * The status becomes renzhenStatus; 0 shows the certificate row and 2 hides it, as the tests
     * below check.
     */
    private static State.User verifiedShipper(int status) {
        State.User user = login();
        synchronized (server.state()) {
            user.profile.putAll(MineShipperFragmentTest.map("realName", "李四", "idNumber", "110101199001011234",
                    "companyName", "顺通物流", "creditCode", "91110000ABCDEFGH12", "startDate", "2020.01.01",
                    "endDate", "2040.01.01", "plateNum", "京A12345", "vehicleType", "厢式", "carLong", "6.8",
                    "weight", "2500", "brandModel", "解放J6"));
        }
        Auth auth = new Auth();
        auth.renzhenStatus = status;
        App.getInstance().setCache("user_auth", auth);
        return user;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileAndOpensTheCertificatePages() {
        State.User user = verifiedShipper(0);
        UserInfoActivity screen = open(UserInfoActivity.class);
        // The profile arrives asynchronously, so the test waits for the name before it reads the
        // fields.
        waitFor(() -> !text(screen, R.id.txt_userName).isEmpty());
        assertEquals("李四", text(screen, R.id.txt_userName));
        assertEquals("110101199001011234", text(screen, R.id.txt_idCardNumber));
        assertEquals(user.phone, text(screen, R.id.txt_phone));
        // The car row is GONE here, yet clicking it below still opens CarInfoActivity, because
        // performClick runs the listener whatever the visibility.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_carInfo).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_passport).getVisibility());

        click(screen, R.id.rl_passport);
        Intent cardIntent = nextStarted();
        assertEquals(CardInfoActivity.class.getName(), cardIntent.getComponent().getClassName());
        CardInfoActivity card = open(CardInfoActivity.class, cardIntent);
        // The card line puts the name directly before the start and end dates, with no separator.
        assertEquals("李四2020.01.01-2040.01.01", text(card, R.id.txt_idCardInfo));
        assertEquals("顺通物流", text(card, R.id.txt_companyName));
        assertEquals("统一社会信用代码:91110000ABCDEFGH12", text(card, R.id.txt_companyInfo));
        assertEquals(View.GONE, card.findViewById(R.id.rl_driverInfo).getVisibility());
        click(card, R.id.rl_companyInfo);
        CardCompanyInfoActivity company = open(CardCompanyInfoActivity.class, nextStarted());
        assertTrue(text(company, R.id.txt_info).contains("顺通物流"));

        click(screen, R.id.rl_carInfo);
        CarInfoActivity car = open(CarInfoActivity.class, nextStarted());
        assertEquals("京A12345", text(car, R.id.txt_carNumber));
        // Type and length are joined as "厢式 6.8米", and weight 2500 is shown as "2.5吨", so the
        // stored weight is divided by 1000.
        assertEquals("厢式 6.8米", text(car, R.id.txt_carInfo));
        assertEquals("2.5吨", text(car, R.id.txt_carWeight));
        assertEquals("解放J6", text(car, R.id.txt_carName));
    }

    @Test
    public void anUnverifiedUserSeesNoCertificateRow() {
        verifiedShipper(2);
        UserInfoActivity screen = open(UserInfoActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_passport).getVisibility());
    }

    @Test
    public void portraitIsTakenCroppedUploadedAndSent() throws Exception {
        portrait(false);
    }

    /** The system may recreate the screen while its camera is open. */
    @Test
    public void portraitTakenWhileTheScreenIsRecreatedIsSentToo() throws Exception {
        portrait(true);
    }

    private static void portrait(boolean recreate) throws Exception {
        State.User user = verifiedShipper(0);
        // Both permissions are granted up front, so no permission request comes between the
        // confirmed dialog and the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity screen = controller.get();
        // The screen shows a dialog while it loads; the click must wait until that dialog has
        // closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.rl_portrait);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A 64x64 JPEG is written to the uri the capture intent asks for, as a camera app would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (recreate) {
            // Recreating replaces the activity instance, so both results go to the new screen,
            // which must still locate the photo to crop it.
            screen = controller.recreate().get();
        }
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload finishes on the server, so the test polls for pendingAvatar under the state
        // lock and then lets the screen show its notice.
        waitFor(() -> {
            synchronized (server.state()) {
                return user.profile.get("pendingAvatar") != null;
            }
        });
        settle();
        String avatar = (String) user.profile.get("pendingAvatar");
        // The avatar url must point under the server's oss path for the user bucket, and served()
        // must return content for it.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "oss/alrorel/alrorel-user/"));
        assertNotNull(served(avatar));
        assertEquals("新头像上传成功，请耐心等待后台审核",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
