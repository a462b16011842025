/*
 * Tests the driver's two-step identity screen under Robolectric. The first page of a ViewFlipper
 * takes car type and length from server lists, a weight and a portrait, and btn_auth then moves to
 * the second page for the driving-licence and vehicle-licence photos. Recognition results come
 * from recognise or from a replaced OCR handler. A full submit writes the fields into the user's
 * backend profile and opens AuthReviewActivity. Tips are checked in the order the screen
 * validates.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.alrorel.driverconsigner.R;
import com.alrorel.stub.backend.AuthApi;
import com.alrorel.stub.backend.State;
import com.alrorel.stub.backend.StubServer;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AuthDriverActivityTest extends AuthTestBase {

    /**
     * Driving-licence fields. issueDate has a one-digit month and day, which checks that it is
     * sent as 2010-05-01.
     */
    private static final Map<String, String> DRIVER_CARD = Map.of("name", "李四", "address", "河北省石家庄市3号",
            "issueDate", "2010-5-1", "vehicleType", "A2", "number", "130101198501011234", "sex", "男",
            "validStartDate", "2016-05-01", "validEndDate", "2026-05-01");
    /**
     * Vehicle-licence fields: model is stored as brand and registerDate as registDate.
     */
    private static final Map<String, String> VEHICLE_LICENCE = Map.of("owner", "李四", "plateNum", "冀A12345",
            "model", "解放牌CA1250", "registerDate", "2015-08-20", "issueDate", "2015-08-21");

    /** Taps a list button, waits for the server's list and picks the item at the position. */
    private static String pick(AuthDriverActivity screen, int button, int position) {
        click(screen, button);
        // The list is loaded from the server, so the dialog may appear only after a delay.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view is taken from the adapter so the click listener gets a real view. The
        // returned text is the adapter item at that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
        return list.getAdapter().getItem(position).toString();
    }

    /**
     * Sets the text directly; the value is only checked when btn_auth is pressed.
     */
    private static void weight(AuthDriverActivity screen, String tons) {
        ((EditText) screen.findViewById(R.id.edit_carWeight)).setText(tons);
    }

    @Test
    public void bothStepsWithListsAndPhotosGoForReview() throws Exception {
        State.User user = login();
        recognise(user.phone, "driver-license-front", DRIVER_CARD);
        recognise(user.phone, "vehicle-license-front", VEHICLE_LICENCE);
        AuthDriverActivity screen = openAuth(AuthDriverActivity.class);
        // Position 1 of the car-type list is 高栏, which is sent as vehicleTypeId 2; position 2 of
        // the lengths is 7.6.
        assertEquals("高栏", pick(screen, R.id.btn_chooseCarType, 1));
        assertEquals("高栏", ((TextView) screen.findViewById(R.id.txt_carType)).getText().toString());
        assertEquals("7.6", pick(screen, R.id.btn_chooseCarLength, 2));
        weight(screen, "30");
        takePortrait(screen);
        click(screen, R.id.btn_auth);
        // With step one complete, btn_auth flips to page 1 and turns into 申请认证 instead of
        // submitting.
        assertEquals(1, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals("申请认证", ((Button) screen.findViewById(R.id.btn_auth)).getText().toString());
        click(screen, R.id.img_driverCard);
        shoot(screen);
        click(screen, R.id.img_driverLicense);
        shoot(screen);
        click(screen, R.id.img_driverLicenseBack);
        shoot(screen);

        click(screen, R.id.btn_auth);
        waitFor(() -> "提交成功，请耐心等待审核结果".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> profile = user.profile;
        assertEquals(2, profile.get("renzhenStatus"));
        assertEquals("高栏", profile.get("vehicleType"));
        assertEquals("2", profile.get("vehicleTypeId"));
        assertEquals("7.6", profile.get("carLong"));
        assertEquals("30", profile.get("weight"));
        assertEquals("李四", profile.get("realName"));
        // 2010-5-1 from the card is padded to 2010-05-01.
        assertEquals("2010-05-01", profile.get("firstIssueData"));
        assertEquals("冀A12345", profile.get("plateNum"));
        assertEquals("解放牌CA1250", profile.get("brand"));
        assertEquals("2015-08-20", profile.get("registDate"));
        assertTrue(((String) profile.get("driverLicPic")).startsWith(server.baseUrl() + "oss/alrorel/alrorel-jsz/"));
        for (String key : new String[] {"userLogo", "driverLicPic", "drivingLicPic", "drivingLicPicBack"}) {
            assertTrue(key, served(profile.get(key)).length > 0);
        }

        waitFor(screen::isFinishing);
        Intent review = nextStarted();
        assertEquals(AuthReviewActivity.class.getName(), review.getComponent().getClassName());
        // The review screen receives int_type 0 after a driver submit.
        assertEquals(0, review.getIntExtra("int_type", -1));
    }

    @Test
    public void eachStepShowsItsTipsAndBackStepsBack() throws Exception {
        State.User user = login();
        AuthDriverActivity screen = openAuth(AuthDriverActivity.class);
        assertEquals("请选择车辆规格", tipAfter(screen, R.id.btn_auth));
        pick(screen, R.id.btn_chooseCarType, 0);
        assertEquals("请选择车辆长度", tipAfter(screen, R.id.btn_auth));
        pick(screen, R.id.btn_chooseCarLength, 0);
        assertEquals("请填写车辆载重", tipAfter(screen, R.id.btn_auth));
        // 41 is rejected and 40 is accepted, so the allowed range includes 40.
        weight(screen, "41");
        assertEquals("车辆载重范围在1-40吨", tipAfter(screen, R.id.btn_auth));
        weight(screen, "40");
        assertEquals("请上传头像照", tipAfter(screen, R.id.btn_auth));
        takePortrait(screen);
        click(screen, R.id.btn_auth);

        assertEquals("请上传驾驶证正面", tipAfter(screen, R.id.btn_auth));
        click(screen, R.id.img_driverCard);
        shoot(screen);
        assertEquals("请上传行驶证正面", tipAfter(screen, R.id.btn_auth));
        click(screen, R.id.img_driverLicense);
        shoot(screen);
        assertEquals("请上传行驶证第二面", tipAfter(screen, R.id.btn_auth));
        click(screen, R.id.img_driverLicenseBack);
        shoot(screen);
        // the stand-in recognised nothing on the cards
        assertEquals("您的驾驶证信息识别不完整，请重新拍照‘驾驶证’", tipAfter(screen, R.id.btn_auth));
        recognise(user.phone, "driver-license-front", DRIVER_CARD);
        click(screen, R.id.img_driverCard);
        shoot(screen);
        assertEquals("您的行驶证信息识别不完整，请重新拍照‘行驶证主页’", tipAfter(screen, R.id.btn_auth));

        // Back on page 1 returns to page 0 and restores its button text and tips; back on page 0
        // finishes the screen.
        screen.onBackPressed();
        assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals("下一步", ((Button) screen.findViewById(R.id.btn_auth)).getText().toString());
        assertEquals("身份认证通过才能联系货主！请填写您的真实信息", ((TextView) screen.findViewById(R.id.txt_tips)).getText().toString());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedOcrAsksAgainAndOddDatesAreSentEmpty() throws Exception {
        State.User user = login();
        AuthDriverActivity screen = openAuth(AuthDriverActivity.class);
        pick(screen, R.id.btn_chooseCarType, 0);
        pick(screen, R.id.btn_chooseCarLength, 0);
        weight(screen, "10");
        takePortrait(screen);
        click(screen, R.id.btn_auth);
        // The OCR handler is replaced with one that fails, so cards shot while it fails get no
        // recognised fields, and the driving-licence tip appears first.
        server.on("public/getScanOcr", true, req -> { throw new IllegalStateException("OCR down"); });
        try {
            for (int card : new int[] {R.id.img_driverCard, R.id.img_driverLicense, R.id.img_driverLicenseBack}) {
                click(screen, card);
                shoot(screen);
            }
            assertEquals("您的驾驶证信息识别不完整，请重新拍照‘驾驶证’", tipAfter(screen, R.id.btn_auth));
            // a date in two parts; a licence read without its dates
            Map<String, String> front = new HashMap<>(DRIVER_CARD);
            // A date with only a year and a month.
            front.put("issueDate", "2010-05");
            // Only the driving-licence card gets the front map; the other cards get vehicle fields
            // with neither registerDate nor issueDate.
            server.on("public/getScanOcr", true, req -> StubServer.ok("driver-license-front".equals(req.param("card"))
                    ? front : Map.of("owner", "李四", "plateNum", "冀A12345", "model", "解放牌CA1250")));
            click(screen, R.id.img_driverCard);
            shoot(screen);
            click(screen, R.id.img_driverLicense);
            shoot(screen);
        } finally {
            // Registering the regular auth handlers again in finally restores normal OCR even when
            // an assertion above fails.
            new AuthApi().register(server);
        }
        click(screen, R.id.btn_auth);
        waitFor(() -> "提交成功，请耐心等待审核结果".equals(ShadowToast.getTextOfLatestToast()));
        // Both the two-part date and the missing registration date reach the profile as
        // 0000-00-00.
        assertEquals("0000-00-00", user.profile.get("firstIssueData"));
        assertEquals("0000-00-00", user.profile.get("registDate"));
    }
}
