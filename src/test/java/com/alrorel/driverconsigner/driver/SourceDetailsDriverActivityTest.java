/*
 * Checks the driver's source detail screen against sources seeded in the backend state. It covers
 * the text shown, the recommended next sources, the share picture, and the pay button. Whether
 * paying goes ahead depends on the cached verification status and on the driver's other orders.
 * open() starts the screen with a source id and returns only after the from-city text has arrived.
 * The last test replaces the detail endpoint with a failing one and restores the driver handlers
 * in a finally block.
 */
package com.alrorel.driverconsigner.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.PayActivity;
import com.alrorel.driverconsigner.activity.SourceDetailsDriverActivity;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.stub.backend.DriverApi;
import com.alrorel.stub.backend.State;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SourceDetailsDriverActivityTest extends DriverTestBase {

    private static SourceDetailsDriverActivity open(Map<String, Object> source) {
        // The id extra is the source id in string form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourceDetailsDriverActivity.class);
        intent.putExtra("string_source_id", "" + source.get("id"));
        SourceDetailsDriverActivity screen = open(SourceDetailsDriverActivity.class, intent);
        // A non-empty from-city text shows the detail request has answered.
        waitFor(() -> ((TextView) screen.findViewById(R.id.txt_cityFrom)).getText().length() > 0);
        settle();
        return screen;
    }

    private static void auth(int status) {
        Auth auth = new Auth();
        // Cached verification status read by the pay button: 0 lets payment through, while 1 shows
        // a dialog instead.
        auth.renzhenStatus = status;
        App.getInstance().setCache("user_auth", auth);
    }

    @Test
    public void showsTheSourceRecommendsNextOnesAndPaysTheFee() {
        State.User shipper = shipper();
        Map<String, Object> source = source(shipper, "110100", 2500, 1);
        // The fee is in hundredths: "1250" becomes the "12.5" money extra checked below.
        source.put("serviceFee", "1250");
        // Leaves from the first source's destination 110100, which is what makes it a
        // recommendation.
        Map<String, Object> next = source(shipper, "110100", "440100", 3000, 1);
        next.put("packProvince", "110000");
        login();
        SourceDetailsDriverActivity screen = open(source);
        assertEquals("杭州市西湖区", ((TextView) screen.findViewById(R.id.txt_cityFrom)).getText().toString());
        assertEquals("北京市朝阳区", ((TextView) screen.findViewById(R.id.txt_cityTo)).getText().toString());
        assertEquals("建国路88号", ((TextView) screen.findViewById(R.id.txt_addressDetailTo)).getText().toString());
        // perTonFee "15000" from source() shows as 150.0 per ton.
        assertEquals("每吨150.0元", ((TextView) screen.findViewById(R.id.txt_freight)).getText().toString());

        // the recommended next source leaves from the destination; a row opens its detail
        LinearLayout recommend = screen.findViewById(R.id.ll_recommendContainer);
        // Only the second source is recommended, not the one being shown.
        assertEquals(1, recommend.getChildCount());
        recommend.getChildAt(0).performClick();
        assertEquals("" + next.get("id"), nextStarted().getStringExtra("string_source_id"));

        // share: a picture is made and handed to Umeng (whose stand-in has no WeChat here)
        click(screen, R.id.txt_rightText);
        // listFiles gives null when the share directory was never made, so the null check also
        // catches a share that wrote nothing.
        File[] pictures = new File(screen.getExternalCacheDir(), "share").listFiles();
        assertTrue(pictures != null && pictures.length > 0 && pictures[0].length() > 0);

        // verified: PayActivity with the fee
        auth(0);
        click(screen, R.id.btn_payServiceMoney);
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("12.5", pay.getStringExtra("string_money"));
        assertEquals("" + source.get("id"), pay.getStringExtra("string_source_id"));

        // not verified: the auth dialog, no payment
        auth(1);
        click(screen, R.id.btn_payServiceMoney);
        // A null from nextStarted() means no activity was started.
        assertNull(nextStarted());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void anUnpaidOrderBlocksTakingAnother() {
        State.User shipper = shipper();
        Map<String, Object> taken = source(shipper, "110100", 2500, 1);
        Map<String, Object> source = source(shipper, "110100", 2500, 1);
        State.User driver = login();
        // An unpaid (-1) order on another source is enough to block paying for this one.
        order(driver, taken, -1);
        SourceDetailsDriverActivity screen = open(source);
        auth(0);
        click(screen, R.id.btn_payServiceMoney);
        assertNull(nextStarted());
        // The dialog appears only after a request, so the test settles before reading it.
        settle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("您有一笔待支付的服务费订单，请先支付或取消后再接单", message.getText().toString());
    }

    /** The "already taken" tip is for his own live order; a source taken by another driver still offers paying. */
    @Test
    public void hisLiveOrderShowsTheTakenTipAFullSourceDoesNot() {
        State.User shipper = shipper();
        Map<String, Object> full = source(shipper, "110100", 2500, 1);
        Map<String, Object> his = source(shipper, "110100", 2500, 1);
        // order(shipper(), ...) runs before login(), so the screen is opened as the driver owning
        // the status-1 order on his.
        order(shipper(), full, 0);
        order(login(), his, 1);
        // An order by another user leaves the pay bar visible.
        assertEquals(View.VISIBLE, open(full).findViewById(R.id.ll_bottomView).getVisibility());
        assertEquals(View.VISIBLE, open(his).findViewById(R.id.txt_doingTips).getVisibility());
    }

    @Test
    public void shareBeforeTheDetailHasArrivedMakesNothing() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourceDetailsDriverActivity.class);
        intent.putExtra("string_source_id", "1");
        // Every sourceDetail request now throws, so the screen only gets the network-error toast.
        server.on("driver/sourceDetail", true, req -> { throw new IllegalStateException("down"); });
        try {
            SourceDetailsDriverActivity screen = open(SourceDetailsDriverActivity.class, intent);
            waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            click(screen, R.id.txt_rightText);
            // No share directory exists, so the click wrote nothing.
            assertNull(new File(screen.getExternalCacheDir(), "share").listFiles());
        } finally {
            // Re-registers the driver handlers on the shared server even when an assertion above
            // fails.
            new DriverApi().register(server);
        }
    }
}
