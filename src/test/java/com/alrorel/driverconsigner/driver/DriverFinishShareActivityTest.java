/*
 * Checks the driver's finish-share screen. Tapping the share image writes a share picture into the
 * external cache's "share" folder and opens a share popup, using the driver's name and portrait as
 * saved on the device. The tests also cover an empty or unloadable portrait URL and failing
 * driver/personal requests. Those replace that stub route for a while and re-register OrderApi's
 * routes in a finally block.
 */
package com.alrorel.driverconsigner.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.PopupWindow;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.DriverFinishShareActivity;
import com.alrorel.driverconsigner.bean.OrderShipper;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.stub.backend.OrderApi;
import com.alrorel.stub.backend.State;
import com.alrorel.stub.backend.StubServer;

import application.activity.HomeActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DriverFinishShareActivityTest extends DriverTestBase {

    @Test
    public void freshLoginMakesTheShareCardAndSharesItThroughThePopup() throws Exception {
        State.User driver = login();
        driver.profile.put("realName", "李司机");
        ByteArrayOutputStream portrait = new ByteArrayOutputStream();
        // A 2x2 solid blue PNG is stored in the stub's object store, and userLogo points at its
        // oss URL so the portrait can be downloaded.
        Bitmap.createBitmap(new int[]{Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE}, 2, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, portrait);
        server.state().putObject("alrorel/alrorel-user/portrait.png", portrait.toByteArray());
        driver.profile.put("userLogo", server.baseUrl() + "oss/alrorel/alrorel-user/portrait.png");
        // the home starts all its tabs: 我的 saves the phone, name and portrait without being opened
        open(HomeActivity.class);
        // settle() lets the home's tabs save the profile before the share screen reads it.
        settle();
        OrderShipper order = new OrderShipper();
        order.typename = "普货";
        order.perTonFee = "15000";
        order.realSingleWeight = "12500";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverFinishShareActivity.class);
        intent.putExtra("Domain_OrderShipper", order);
        intent.putExtra("string_from_city_name", "杭州市西湖区");
        intent.putExtra("string_to_city_name", "北京市朝阳区");
        DriverFinishShareActivity screen = open(DriverFinishShareActivity.class, intent);

        click(screen, R.id.img_shareOrder);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // By the time the popup shows, exactly one non-empty picture is in the share folder.
        File[] pictures = new File(screen.getExternalCacheDir(), "share").listFiles();
        assertTrue(pictures != null && pictures.length == 1 && pictures[0].length() > 0);

        // WeChat isn't on this phone: Umeng's stand-in says so
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.txt_shareWx).performClick();
        assertEquals("没有安装应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingOrUnloadablePortraitStillSharesAndAFailedRequestClosesTheDialog() {
        login();
        OrderShipper order = new OrderShipper();
        order.typename = "普货";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverFinishShareActivity.class);
        intent.putExtra("Domain_OrderShipper", order);
        // Runs twice, with an empty portrait and then a URL with no stored object; each round
        // passes once a popup other than the previous one appears.
        for (String portrait : new String[] {"", server.baseUrl() + "oss/alrorel/alrorel-user/none.png"}) {
            // Saves phone, name and portrait directly, without going through the home screen.
            SpManager.saveUserMineInfo(prefs(), "13900000000", "李司机", portrait);
            DriverFinishShareActivity screen = open(DriverFinishShareActivity.class, intent);
            PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            click(screen, R.id.img_shareOrder);
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        }

        DriverFinishShareActivity screen = open(DriverFinishShareActivity.class, intent);
        // The driver/personal route first answers with a failure result, then throws; in both
        // cases the dialog must close.
        server.on("driver/personal", true, req -> StubServer.fail(1, "服务器繁忙"));
        try {
            click(screen, R.id.img_shareOrder);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            server.on("driver/personal", true, req -> { throw new IllegalStateException("down"); });
            click(screen, R.id.img_shareOrder);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Re-registering OrderApi's routes in finally runs even if a wait above fails.
            new OrderApi().register(server);
        }
        // Only the latest toast is checked, the one after the thrown request.
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
