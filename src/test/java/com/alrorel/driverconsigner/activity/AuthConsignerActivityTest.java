/*
 * Tests the shipper's identity screen under Robolectric. A logged-in user is given recognition
 * results per card kind with recognise, photos are taken with takePortrait and shoot, and btn_auth
 * is pressed to validate and submit. A full submit uploads four photos to the OSS endpoint and
 * writes the recognised fields into the user's backend profile with renzhenStatus 2. The screen
 * checks its inputs in a fixed order, so the tip tests add one missing piece at a time and read
 * the next tip.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import application.activity.HomeActivity;
import com.alrorel.driverconsigner.R;
import com.alrorel.stub.backend.State;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AuthConsignerActivityTest extends AuthTestBase {

    /**
     * Fields recognise returns for the ID card front; they reappear in the profile with address
     * stored as addr and number as idNumber.
     */
    private static final Map<String, String> FRONT = Map.of("name", "张三", "sex", "男", "address", "北京市东城区1号",
            "number", "110101199001011234");
    private static final Map<String, String> BACK = Map.of("authority", "北京市公安局东城分局",
            "startDate", "2015-01-01", "endDate", "2035-01-01");
    /**
     * Business licence fields: regNum is stored as creditCode, while companyName and address keep
     * their names.
     */
    private static final Map<String, String> LICENCE = Map.of("companyName", "运通物流有限公司", "legalPerson", "张三",
            "address", "北京市东城区2号", "regNum", "91110101MA00000000");

    @After
    public void restoreOss() {
        // Runs after each test to point the OSS endpoint back at the test server, undoing the
        // unreachable address that failedUploadSaysSoAndTheCardStaysMissing sets.
        System.setProperty("oss.endpoint", server.baseUrl() + "oss");
    }

    @Test
    public void completeFormUploadsThePhotosAndGoesForReview() throws Exception {
        State.User user = login();
        recognise(user.phone, "id-card-front", FRONT);
        recognise(user.phone, "id-card-back", BACK);
        recognise(user.phone, "business-license", LICENCE);
        AuthConsignerActivity screen = openAuth(AuthConsignerActivity.class);
        takePortrait(screen);
        click(screen, R.id.img_idCard);
        // shoot returns the result intent; for the front card, its idCardResult extra is the
        // photo's file path, which is read back below to compare bytes.
        String front = shoot(screen).getStringExtra("idCardResult");
        click(screen, R.id.img_idCardBack);
        shoot(screen);
        click(screen, R.id.img_companyCard);
        shoot(screen);

        click(screen, R.id.btn_auth);
        waitFor(() -> "提交成功，请耐心等待审核结果".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> profile = user.profile;
        assertEquals(2, profile.get("renzhenStatus"));
        // Each stored photo address must be served by the test server.
        for (String key : new String[] {"userLogo", "numberPic", "numberPicBack", "businessPic"}) {
            assertNotNull(key, served(profile.get(key)));
        }
        assertTrue(((String) profile.get("userLogo")).startsWith(server.baseUrl() + "oss/alrorel/alrorel-user/"));
        assertTrue(((String) profile.get("businessPic")).contains("/alrorel-yyzz/"));
        // The uploaded front photo must match, byte for byte, the file the camera step produced.
        assertArrayEquals(Files.readAllBytes(Paths.get(front)), served(profile.get("numberPic")));
        assertEquals("张三", profile.get("realName"));
        assertEquals("男", profile.get("sex"));
        assertEquals("北京市东城区1号", profile.get("addr"));
        assertEquals("110101199001011234", profile.get("idNumber"));
        assertEquals("北京市公安局东城分局", profile.get("authority"));
        assertEquals("2035-01-01", profile.get("endDate"));
        assertEquals("运通物流有限公司", profile.get("companyName"));
        assertEquals("北京市东城区2号", profile.get("address"));
        assertEquals("91110101MA00000000", profile.get("creditCode"));

        waitFor(screen::isFinishing);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is started with FLAG_ACTIVITY_CLEAR_TASK, so the auth screens are cleared from the
        // task below it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void eachMissingPhotoOrUnrecognisedCardShowsItsTip() throws Exception {
        State.User user = login();
        AuthConsignerActivity screen = openAuth(AuthConsignerActivity.class);
        // Tips come in a fixed order: portrait, ID front, ID back, licence, then each card's
        // recognition. Each step supplies one piece so that the next tip shows.
        assertEquals("请上传头像照", tipAfter(screen, R.id.btn_auth));
        takePortrait(screen);
        assertEquals("请上传身份证正面", tipAfter(screen, R.id.btn_auth));
        click(screen, R.id.img_idCard);
        shoot(screen);
        assertEquals("请上传身份证背面", tipAfter(screen, R.id.btn_auth));
        click(screen, R.id.img_idCardBack);
        shoot(screen);
        assertEquals("请上传营业执照", tipAfter(screen, R.id.btn_auth));
        click(screen, R.id.img_companyCard);
        shoot(screen);
        // the stand-in recognised nothing on the cards
        assertEquals("您的身份证信息识别不完整，请重新拍照‘身份证正面’", tipAfter(screen, R.id.btn_auth));
        // Once recognition data exists, retaking only that card clears its tip, and the next
        // card's tip appears.
        recognise(user.phone, "id-card-front", FRONT);
        click(screen, R.id.img_idCard);
        shoot(screen);
        assertEquals("您的身份证信息识别不完整，请重新拍照‘身份证背面’", tipAfter(screen, R.id.btn_auth));
        recognise(user.phone, "id-card-back", BACK);
        click(screen, R.id.img_idCardBack);
        shoot(screen);
        assertEquals("您的营业执照信息识别不完整，请重新拍照‘营业执照’", tipAfter(screen, R.id.btn_auth));
        // Nothing was submitted, so the profile never gets a renzhenStatus.
        assertFalse(user.profile.containsKey("renzhenStatus"));
    }

    @Test
    public void failedUploadSaysSoAndTheCardStaysMissing() throws Exception {
        login();
        AuthConsignerActivity screen = openAuth(AuthConsignerActivity.class);
        takePortrait(screen);
        // An address the upload can't reach, so shooting the front card shows 上传失败 and leaves that
        // card unset.
        System.setProperty("oss.endpoint", "http://127.0.0.1:1/oss");
        click(screen, R.id.img_idCard);
        shoot(screen);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals("请上传身份证正面", tipAfter(screen, R.id.btn_auth));
    }

    @Test
    public void leavingAsksFirstAndConfirmingLeaves() {
        login();
        AuthConsignerActivity screen = openAuth(AuthConsignerActivity.class);
        // Back asks for confirmation first; the negative button keeps the screen open.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("身份认证尚未完成，确定要退出吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(screen.isFinishing());

        // img_back asks the same question, and the positive button finishes the screen.
        click(screen, R.id.img_back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(screen.isFinishing());
    }
}
