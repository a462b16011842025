/*
 * Tests the shipper's 我的 tab inside HomeActivity. shipper() seeds the server with a profile,
 * wallet figures, coupons, one source with two orders, and two trades. mineTab() sets up the home,
 * switches to its last tab and waits until the name is filled and the page is laid out. Assertions
 * read views through mine(), because the other tabs reuse the same ids. The tests cover showing
 * data and reloading it on restart and on pull, a page destroyed while a request is still pending,
 * the header fading in on scroll, where each row leads, and an expired session.
 */
package com.alrorel.driverconsigner.mine;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import application.activity.HomeActivity;
import com.alrorel.driverconsigner.*;
import com.alrorel.driverconsigner.activity.*;
import com.alrorel.driverconsigner.db.AppUserHelper;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.stub.backend.State;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MineShipperFragmentTest extends AppTestBase {

    /** A logged-in shipper with a profile, wallet data and orders, as other screens and tests leave them. */
    static State.User shipper() {
        State.User user = login();
        State s = server.state();
        synchronized (s) {
            user.profile.putAll(map("realName", "张三", "companyName", "鑫达物流", "userLogo", "http://user-bucket.oss.example/a.jpg"));
            // The first test expects 12345 to be shown as "123.45元" and 5 as "0.05元", so the
            // balance is kept in hundredths of a yuan.
            s.extra(user.phone).put("balance", 12345L);
            s.extra(user.phone).put("integral", 30L);
            List<Object> coupons = new ArrayList<>();
            // The two coupons differ only in status, and the screen must show "1张", so only one of
            // the two statuses is counted.
            coupons.add(map("couponValue", 10, "couponType", 0, "endTime", "2099-01-01", "status", 0));
            coupons.add(map("couponValue", 10, "couponType", 0, "endTime", "2099-01-01", "status", 1));
            s.extra(user.phone).put("coupons", coupons);
            long src = s.nextId();
            s.list("sources").add(map("id", src, "shipperId", user.id, "carType", "平板", "carLength", "4.2"));
            // One order has status 1 and weight 2500, the other status 10 and weight 900. The
            // expected badge of 1, weight "2.5" and car count "1" show that only the status 1
            // order is counted, its 2500 shown as 2.5.
            s.list("orders").add(map("orderBranchId", s.nextId(), "sourceId", src, "status", 1, "realSingleWeight", 2500));
            s.list("orders").add(map("orderBranchId", s.nextId(), "sourceId", src, "status", 10, "realSingleWeight", 900));
            // The trades hold 20000 SUCCESS and 5050 NOTPAY, which the first test expects as
            // "200.00" paid and "50.50" still to pay this month.
            s.list("trades").add(map("userId", String.valueOf(user.id), "orderId", "o1", "amount", 20000, "tradeStatus", "SUCCESS"));
            s.list("trades").add(map("userId", String.valueOf(user.id), "orderId", "o2", "amount", 5050, "tradeStatus", "NOTPAY"));
        }
        return user;
    }

    /**
     * Builds an insertion-ordered map from alternating keys and values; every key must be a
     * String. An odd count throws ArrayIndexOutOfBoundsException when it reads the missing last
     * value. Other tests in this package use it too.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static HomeActivity mineTab(ActivityController<HomeActivity> controller) {
        // commit() writes synchronously, so the flag is stored before setup creates the activity.
        prefs().edit().putBoolean("ShipperSourceMyPublishFragment", true).commit();
        HomeActivity home = controller.setup().get();
        settle();
        TextView tab = myTab(home);
        // Fails early if the last tab is no longer 我的.
        assertEquals("我的", tab.getText().toString());
        tab.performClick();
        // the page was loaded hidden at start; shown, it is laid out at the next frame
        waitFor(() -> !"".equals(text(home, R.id.txt_shipperName)) && mine(home).findViewById(R.id.scrollView).getHeight() > 0);
        return home;
    }

    /** The home's last tab. */
    private static TextView myTab(HomeActivity home) {
        android.view.ViewGroup tabs = home.findViewById(R.id.ll_tabs);
        return (TextView) tabs.getChildAt(tabs.getChildCount() - 1);
    }

    /** The 我的 page: the home's other tabs hold views with the same ids. */
    private static View mine(HomeActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only a MineShipperFragment counts. If none is attached, the whole window is searched
            // instead, where findViewById may return a view with the same id from another tab.
            if (f instanceof com.alrorel.driverconsigner.acfm.MineShipperFragment) return f.getView();
        }
        return home.getWindow().getDecorView();
    }

    private static void click(HomeActivity home, int id) {
        mine(home).findViewById(id).performClick();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) mine(home).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShipperReloadsOnStartAndOnPullAndStoresTheUser() throws Exception {
        State.User user = shipper();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity home = mineTab(controller);
        assertEquals("张三", text(home, R.id.txt_shipperName));
        assertEquals("张三", text(home, R.id.txt_headTitle));
        assertEquals("鑫达物流", text(home, R.id.txt_shipperCompanyName));
        assertEquals("123.45元", text(home, R.id.txt_balance));
        assertEquals("1张", text(home, R.id.txt_couponNum));
        assertEquals("30", text(home, R.id.txt_integral));
        assertEquals("1", text(home, R.id.txt_badgeDoing));
        assertEquals(View.VISIBLE, mine(home).findViewById(R.id.txt_badgeDoing).getVisibility());
        assertEquals(View.INVISIBLE, mine(home).findViewById(R.id.txt_badgeTalk).getVisibility());
        assertEquals("2.5", text(home, R.id.txt_monthSendWeight));
        assertEquals("1", text(home, R.id.txt_monthSendCar));
        assertEquals("200.00", text(home, R.id.txt_monthPay));
        assertEquals("50.50", text(home, R.id.txt_monthNeedPay));
        // Loading the profile also saves phone, name and logo to preferences and writes the user
        // to the local database under its id.
        assertArrayEquals(new String[] {user.phone, "张三", "http://user-bucket.oss.example/a.jpg"},
                SpManager.getUserMineInfo(prefs()));
        assertEquals("张三", AppUserHelper.getInstance().findOneById(String.valueOf(user.id)).realName);

        synchronized (server.state()) {
            server.state().extra(user.phone).put("balance", 0L);
            user.profile.put("realName", "张三丰");
        }
        // Running the activity through stop and start makes the tab load again: the balance set to
        // 0 must show as "0元", and the new name must reach the database.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "0元".equals(text(home, R.id.txt_balance)));
        assertEquals("张三丰", AppUserHelper.getInstance().findOneById(String.valueOf(user.id)).realName);

        synchronized (server.state()) {
            server.state().extra(user.phone).put("balance", 5L);
        }
        SwipeRefreshLayout refresh = mine(home).findViewById(R.id.swipeRefreshLayout);
        // There is no pull gesture here, so the listener is read from SwipeRefreshLayout's private
        // mListener field and called directly. setRefreshing(true) first puts the spinner where a
        // pull would leave it, and the last assertion checks that the spinner is cleared once the
        // new balance arrives.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> "0.05元".equals(text(home, R.id.txt_balance)));
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void leavingBeforeTheProfileArrivesShowsNoError() throws Exception {
        shipper();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity home = mineTab(controller);
        SwipeRefreshLayout refresh = mine(home).findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Toasts are reset first, so any toast raised by the late answer is the one read at the
        // end.
        org.robolectric.shadows.ShadowToast.reset();
        synchronized (server.state()) { // the stand-in answers once the page is gone
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            // The request is made while the server's state lock is held, and the activity is
            // paused, stopped and destroyed before the lock is released.
            controller.pause().stop().destroy();
        }
        settle();
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerShowsOnlyOnceScrolledDown() {
        shipper();
        HomeActivity home = mineTab(Robolectric.buildActivity(HomeActivity.class));
        View head = mine(home).findViewById(R.id.view_head);
        // The alpha is 0 at the top, 255 after scrolling to 200 and 0 again at 100, so the switch
        // lies between 100 and 200 pixels of scroll.
        assertEquals(0, head.getBackground().getAlpha());
        mine(home).findViewById(R.id.scrollView).scrollTo(0, 200);
        assertEquals(255, head.getBackground().getAlpha());
        mine(home).findViewById(R.id.scrollView).scrollTo(0, 100);
        assertEquals(0, head.getBackground().getAlpha());
    }

    @Test
    public void eachRowOpensItsScreen() {
        State.User user = shipper();
        HomeActivity home = mineTab(Robolectric.buildActivity(HomeActivity.class));
        // Each pair is a view id and the int_index the order screen must receive. Rows 2 and 3 map
        // to 3 and 2, out of row order.
        int[][] orders = {{R.id.txt_allOrder, 0}, {R.id.ll_orderIndex1, 1}, {R.id.ll_orderIndex2, 3},
                {R.id.ll_orderIndex3, 2}, {R.id.ll_orderIndex4, 4}};
        for (int[] row : orders) {
            click(home, row[0]);
            Intent intent = nextStarted();
            assertEquals(OrderContainerShipperActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(row[1], intent.getIntExtra("int_index", -1));
        }
        Object[][] rows = {{R.id.ll_coupon, CouponContainerActivity.class}, {R.id.rl_receiver, ReceiverListActivity.class},
                {R.id.img_podsi_portrait, UserInfoActivity.class}, {R.id.ll_balance, BalanceActivity.class},
                {R.id.rl_seeMonthSend, ShipperDataWeightActivity.class}, {R.id.rl_seeMonthPay, ShipperDataMoneyActivity.class},
                {R.id.rl_helpAndService, HelpActivity.class}, {R.id.rl_feedback, FeedbackActivity.class},
                {R.id.rl_mineTalk, TalkMineActivity.class}, {R.id.rl_invite, InviteActivity.class}};
        for (Object[] row : rows) {
            click(home, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
        }
        // Both header texts open SettingActivity with the profile's logo url as string_portrait.
        for (int id : new int[] {R.id.txt_setting, R.id.txt_rightText}) {
            click(home, id);
            Intent setting = nextStarted();
            assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
            assertEquals("http://user-bucket.oss.example/a.jpg", setting.getStringExtra("string_portrait"));
        }
        click(home, R.id.rl_QR);
        Intent qr = nextStarted();
        assertEquals(QRActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("张三", qr.getStringExtra("string_name"));
        assertEquals(user.phone, qr.getStringExtra("string_phone_number"));
        // The QR screen is opened from the captured intent to check that it shows the phone passed
        // to it.
        QRActivity qrScreen = open(QRActivity.class, qr);
        assertTrue(((TextView) qrScreen.findViewById(R.id.txt_info)).getText().toString().contains(user.phone));

        // The points row starts no screen; it only shows a dialog with a coming-soon message.
        click(home, R.id.ll_integral);
        assertEquals("近期开放，敬请期待！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withAnExpiredSessionSettingsGetNoPortraitAndQrDoesNothing() {
        login();
        prefs().edit().putBoolean("ShipperSourceMyPublishFragment", true).commit();
        // The test sets an apiToken the server does not accept, so the profile request fails and
        // the login-timeout dialog checked below appears.
        com.alrorel.driverconsigner.http.ApiFactory.apiToken = "expired";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        myTab(home).performClick();
        settle();
        assertEquals("登录超时，为了您的账户安全，请重新登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // With no profile loaded, the QR row starts nothing and settings receive an empty portrait
        // string.
        click(home, R.id.rl_QR);
        assertNull(nextStarted());
        click(home, R.id.txt_setting);
        assertEquals("", nextStarted().getStringExtra("string_portrait"));
    }
}
