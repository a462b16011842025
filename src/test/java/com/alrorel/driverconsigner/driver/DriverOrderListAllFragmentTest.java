/*
 * Drives the driver's order list screen against the backend state, using the list of its "100" tab
 * to check each row's status text and buttons and what each button does. Each test seeds a source
 * and orders through DriverTestBase and opens the screen. It then waits for the adapter count,
 * clicks a row button, confirms the latest AlertDialog and waits for the row's new status. Rows
 * come newest first, so the order created last is row 0. The order maps that order() returns are
 * the ones held in the server state, so a test can read status changes the screen caused.
 */
package com.alrorel.driverconsigner.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.DriverFinishShareActivity;
import com.alrorel.driverconsigner.activity.OrderContainerDriverActivity;
import com.alrorel.driverconsigner.activity.PayActivity;
import com.alrorel.driverconsigner.bean.OrderShipper;
import com.alrorel.stub.backend.State;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DriverOrderListAllFragmentTest extends DriverTestBase {

    /**
     * Picks the fragment whose "string_status" argument is "100" and returns its recycler; the
     * test fails with an AssertionError when no such tab is attached.
     */
    private static RecyclerView allTab(OrderContainerDriverActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if ("100".equals(f.getArguments().getString("string_status"))) return f.getView().findViewById(R.id.recycler);
        }
        throw new AssertionError("no tab");
    }

    /** The row of the order with this status text; rows are newest first. */
    private static View row(RecyclerView list, int index) {
        // findViewByPosition gives null for a position with no laid-out view, so callers wait or
        // settle before reading a row.
        return list.getLayoutManager().findViewByPosition(index);
    }

    private static String status(RecyclerView list, int index) {
        return ((TextView) row(list, index).findViewById(R.id.txt_orderStatus)).getText().toString();
    }

    /**
     * Accepts the most recent dialog, which each row action here opens, then settles so the
     * request and the list reload run before the next check.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void rowsByStatusWithTheirButtons() {
        State.User shipper = shipper();
        State.User driver = login();
        Map<String, Object> source = source(shipper, "110100", 2500, 1);
        source.put("carNum", "4");
        // Created in this order, the rows come out reversed: unpaid (-1) is row 0, loaded (1) row
        // 1 and moving (2) row 2, as the three status checks below confirm.
        Map<String, Object> moving = order(driver, source, 2);
        Map<String, Object> loaded = order(driver, source, 1);
        Map<String, Object> unpaid = order(driver, source, -1);
        OrderContainerDriverActivity screen = open(OrderContainerDriverActivity.class);
        RecyclerView list = allTab(screen);
        // Three orders give an item count of 4; the wait ends only once the list has loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        settle();
        assertEquals("待支付", status(list, 0));
        assertEquals("待装货", status(list, 1));
        assertEquals("运输中", status(list, 2));
        String countdown = ((TextView) row(list, 0).findViewById(R.id.txt_payCountDownTime)).getText().toString();
        // The payment countdown runs 15 minutes from the order's creation, so an order made
        // seconds ago shows 14:5x.
        assertTrue(countdown, countdown.startsWith("支付剩余时间：14:5"));
        // Only the awaiting-loading row offers the load confirmation; the unpaid row hides it.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txt_confirmFillCar).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txt_confirmFillCar).getVisibility());

        // pay: PayActivity with the service fee
        row(list, 0).findViewById(R.id.txt_payMoney).performClick();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("10.0", pay.getStringExtra("string_money"));
        // The order id extra is the branch id turned into a string.
        assertEquals("" + unpaid.get("orderBranchId"), pay.getStringExtra("string_order_id"));

        // cancel the payment: the order is cancelled
        row(list, 0).findViewById(R.id.txt_payMoneyCancel).performClick();
        confirm();
        // The new status appears only after the request and reload finish, hence the wait.
        waitFor(() -> status(list, 0).equals("已取消"));

        // confirm loading: 待装货 → 运输中
        row(list, 1).findViewById(R.id.txt_confirmFillCar).performClick();
        confirm();
        waitFor(() -> status(list, 1).equals("运输中"));
        // The server changed the very map order() stored, so this local reference shows status 2
        // as a Number.
        assertEquals(2L, ((Number) loaded.get("status")).longValue());

        // collect the money: completed, and the share screen opens with the order
        row(list, 2).findViewById(R.id.txt_incomeMoney).performClick();
        confirm();
        waitFor(() -> status(list, 2).equals("已完成"));
        // The share screen starts only after collection succeeds, so it is read after the wait.
        Intent share = nextStarted();
        assertEquals(DriverFinishShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(((Number) moving.get("orderBranchId")).intValue(),
                ((OrderShipper) share.getSerializableExtra("Domain_OrderShipper")).orderBranchId);
        // The from-city name comes from source()'s default pack city 330100 and county 330106.
        assertEquals("杭州市西湖区", share.getStringExtra("string_from_city_name"));
    }

    @Test
    public void collectingInTheAllListThenLoadsPageTwo() {
        State.User shipper = shipper();
        State.User driver = login();
        Map<String, Object> source = source(shipper, "110100", 2500, 1);
        source.put("carNum", "20");
        // Eleven status-0 orders and then one in transit make twelve in all; the in-transit one is
        // newest, so it is row 0.
        for (int i = 0; i < 11; i++) order(driver, source, 0);
        order(driver, source, 2);
        RecyclerView list = allTab(open(OrderContainerDriverActivity.class));
        // The first load shows 11 items for the 12 orders; more arrive only as a second page.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        settle();
        row(list, 0).findViewById(R.id.txt_incomeMoney).performClick();
        confirm();
        waitFor(() -> status(list, 0).equals("已完成"));
        settle();
        // Collecting reloaded the list, and scrolling to the end afterwards must still fetch the
        // next page, raising the count to 13.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    /** The unpaid order's count-down (third row) against the stand-in's 15 minutes from its creation. */
    private static void assertCountdown(RecyclerView list, Map<String, Object> unpaid) {
        settle();
        // Seconds left of the 900-second window: an order created 6 s ago gives 900 - 6 = 894.
        long left = 900 - (System.currentTimeMillis() - (Long) unpaid.get("createMillis")) / 1000;
        // substring(7) drops the seven-character label in front of "mm:ss".
        String shown = ((TextView) row(list, 2).findViewById(R.id.txt_payCountDownTime)).getText().toString().substring(7);
        // Turns "mm:ss" into seconds, e.g. "14:54" gives 14*60 + 54 = 894.
        long seconds = Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(3));
        // Two seconds of slack covers the gap between the label's last tick and this read.
        assertTrue(shown + " shown, " + left + " s left", Math.abs(left - seconds) <= 2);
    }

    @Test
    public void countdownStartsAgainWhenTheListReloads() throws Exception {
        State.User shipper = shipper();
        State.User driver = login();
        Map<String, Object> source = source(shipper, "110100", 2500, 1);
        source.put("carNum", "4");
        // Created first of the three, the unpaid order is the oldest and so sits in row 2.
        Map<String, Object> unpaid = order(driver, source, -1);
        order(driver, source, 1);
        order(driver, source, 0);
        RecyclerView list = allTab(open(OrderContainerDriverActivity.class));
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // After 3 s, a countdown restarted at 15:00 would be off from the true 897 s by more than
        // the 2 s slack, so the check can tell a restart from a correct resume.
        Thread.sleep(3000);
        // cancelling an order reloads the list
        row(list, 0).findViewById(R.id.txt_cancelOrder).performClick();
        confirm();
        waitFor(() -> status(list, 0).equals("已取消"));
        // After the reload, the countdown must still match the order's creation time, not the
        // reload time.
        assertCountdown(list, unpaid);
        // Another 3 s, so the second reload is checked against about 894 s left.
        Thread.sleep(3000);
        // confirming loading makes the all list reload through its refresh event
        row(list, 1).findViewById(R.id.txt_confirmFillCar).performClick();
        confirm();
        waitFor(() -> status(list, 1).equals("运输中"));
        assertCountdown(list, unpaid);
    }

    @Test
    public void aPaidTradeMakesTheOrderWaitForLoadingAndCancellingItEndsIt() {
        State.User shipper = shipper();
        State.User driver = login();
        Map<String, Object> order = order(driver, source(shipper, "110100", 2500, 1), -1);
        // Holds the state's monitor, as DriverTestBase does, while adding to the shared trades
        // list.
        synchronized (server.state()) {
            Map<String, Object> trade = new java.util.LinkedHashMap<>();
            // orderId is stored as the branch id in string form.
            trade.put("orderId", "" + order.get("orderBranchId"));
            trade.put("tradeStatus", "SUCCESS");
            server.state().list("trades").add(trade);
        }
        OrderContainerDriverActivity screen = open(OrderContainerDriverActivity.class);
        RecyclerView list = allTab(screen);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        settle();
        // With a SUCCESS trade for it, the -1 order is listed as awaiting loading rather than
        // awaiting payment.
        assertEquals("待装货", status(list, 0));
        row(list, 0).findViewById(R.id.txt_cancelOrder).performClick();
        confirm();
        waitFor(() -> status(list, 0).equals("已取消"));
    }
}
