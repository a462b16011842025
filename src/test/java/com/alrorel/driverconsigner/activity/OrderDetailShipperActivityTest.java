/*
 * Tests the shipper's order-detail screen against orders seeded in the stub backend: the title and
 * buttons for each status, the freight shown, cancelling, confirming the receiver, paying, copying
 * the order number and opening the source. openOrder opens the screen by the order's branch id and
 * waits for the content view, since the order arrives by request. One test goes on as the driver
 * in the driver's order list, so a single order moves through both sides' confirmations and its
 * status in server state is checked after each.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.ShipperOrderTestBase;
import com.alrorel.stub.backend.State;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailShipperActivityTest extends ShipperOrderTestBase {

    private OrderDetailShipperActivity openOrder(Map<String, Object> order) {
        OrderDetailShipperActivity a = open(OrderDetailShipperActivity.class,
                intent(OrderDetailShipperActivity.class, "string_id", "" + order.get("orderBranchId")));
        waitFor(() -> shown(a, R.id.rl_content));
        return a;
    }

    /**
     * An AlertDialog shown last makes this false even if a progress dialog is still up.
     */
    private static boolean progressShowing() {
        return ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void eachStatusHasItsTitleAndButtons() {
        Map<String, Object> source = source();
        // status, title, bottom bar, cancel, fillCarOk, pay, freight block
        Object[][] cases = {
                {0L, "待装货", true, true, true, false, false},
                {1L, "已装货", true, false, true, false, true},
                {2L, "运输中", true, false, false, true, true},
                {4L, "已完成", true, false, false, false, true}, // not yet reviewed: the 评价 button
                {10L, "已取消", false, false, false, false, false}};
        // Each row opens a fresh order of that status and compares the title and whether each part
        // is visible; the status is cast to Long as the table stores it.
        for (Object[] c : cases) {
            OrderDetailShipperActivity a = openOrder(order(source, driver("张三"), (Long) c[0]));
            assertEquals(c[1], text(a, R.id.txt_headTitle));
            assertEquals(c[1] + " bar", c[2], shown(a, R.id.rl_bottom));
            assertEquals(c[1] + " cancel", c[3], shown(a, R.id.btn_cancelOrder));
            assertEquals(c[1] + " fill", c[4], shown(a, R.id.btn_fillCarOk));
            assertEquals(c[1] + " pay", c[5], shown(a, R.id.btn_pay));
            assertEquals(c[1] + " freight", c[6], shown(a, R.id.include_freight));
            // In status 0 the fill button edits the receiver, in status 1 the load details.
            if ((Long) c[0] == 0L) assertEquals("修改收货人", text(a, R.id.btn_fillCarOk));
            if ((Long) c[0] == 1L) assertEquals("修改载货信息", text(a, R.id.btn_fillCarOk));
        }
        // A completed order that already carries the shipper's review leaves nothing to do, so the
        // bottom bar is hidden.
        Map<String, Object> reviewed = order(source, driver("李四"), 4);
        reviewed.put("shipperEvaluate", "好");
        assertFalse(shown(openOrder(reviewed), R.id.rl_bottom));
    }

    @Test
    public void aDriverWithoutScoreAndAFreightWithFen() {
        State.User driver = driver("张三");
        // An empty driver score shows as empty text rather than a number.
        driver.profile.put("driverScore", "");
        OrderDetailShipperActivity a = openOrder(order(source("perTonFee", "15010"), driver, 2));
        assertEquals("", text(a, R.id.txt_shipperScore));
        // The per-ton fee is given in fen, 15010 being 150.10 yuan; the total shown, 375.25, is
        // 2.5 times that.
        assertEquals("￥375.25", text(a, R.id.txt_allFreightMoney));
    }

    @Test
    public void cancelAsksAndCancels() {
        Map<String, Object> order = order(source(), driver("张三"), 0);
        OrderDetailShipperActivity a = openOrder(order);
        click(a, R.id.btn_cancelOrder);
        // The cancel tap first asks; only the positive button cancels.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消订单后，其他司机可以继续为您服务",
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已取消".equals(text(a, R.id.txt_headTitle)));
        // The server order turns to status 10, the screen shows the cancelled title and cancel
        // time, and the progress dialog is then dismissed.
        assertEquals(10L, order.get("status"));
        assertTrue(shown(a, R.id.rl_cancelTime));
        waitFor(() -> !progressShowing());
    }

    /**
     * One order, the driver's unpaid share whose service-fee trade is paid: the shipper's confirm (0 → 1, then only the
     * receiver), the driver's 确认装车 (→ 2) and 确认收款 (→ 4).
     */
    @Test
    public void anOrderGoesThroughTheShippersConfirmAndTheDriversLoadingAndCollection() {
        State.User driver = driver("张三");
        Map<String, Object> order = order(source(), driver, -1);
        synchronized (state()) {
            // A successful trade for the driver on this order stands for the driver's paid service
            // fee.
            state().list("trades").add(new java.util.LinkedHashMap<>(Map.of("userId", "" + driver.id,
                    "orderId", "" + order.get("orderBranchId"), "amount", 1000L, "tradeStatus", "SUCCESS")));
        }
        OrderDetailShipperActivity a = openOrder(order);
        assertEquals("待装货", text(a, R.id.txt_headTitle));
        click(a, R.id.btn_fillCarOk);
        // The fill button opens the confirm form with the current receiver name and an event-bus
        // key.
        Intent form = nextStarted();
        assertEquals("王五", form.getStringExtra("string_receive_name"));
        assertEquals("on_input_real_weight_ac", form.getStringExtra("string_event_bus_key"));
        ConfirmWeightActivity confirm = open(ConfirmWeightActivity.class, form);
        // Only the receiver is asked for here, so the weight row is hidden.
        assertFalse(shown(confirm, R.id.ll_weight));
        ((EditText) confirm.findViewById(R.id.edit_receiveName)).setText("赵六");
        ((EditText) confirm.findViewById(R.id.edit_receivePhone)).setText("1380000");
        click(confirm, R.id.btn_confirm);
        // A seven-digit phone is refused with a toast and the form stays open; the eleven-digit
        // one below closes it.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        ((EditText) confirm.findViewById(R.id.edit_receivePhone)).setText("13800000001");
        click(confirm, R.id.btn_confirm);
        assertTrue(confirm.isFinishing());
        // The detail screen reloads to status 1 with the new receiver; its paid amount stays 0.00.
        waitFor(() -> "已装货".equals(text(a, R.id.txt_headTitle)));
        assertEquals("赵六", text(a, R.id.txt_receiverName));
        assertEquals("￥0.00", text(a, R.id.txt_alreadyPayMoney)); // the driver's fee is not the shipper's freight
        assertEquals("13800000001", order.get("receiveMob"));
        // A second confirm in status 1 changes only the receiver name, and the status stays.
        click(a, R.id.btn_fillCarOk);
        ConfirmWeightActivity again = open(ConfirmWeightActivity.class, nextStarted());
        ((EditText) again.findViewById(R.id.edit_receiveName)).setText("孙七");
        click(again, R.id.btn_confirm);
        waitFor(() -> "孙七".equals(text(a, R.id.txt_receiverName)));
        assertEquals("已装货", text(a, R.id.txt_headTitle));

        // Switches to the driver's login and opens the driver's order list; the fragment whose
        // status argument is "100" holds the list checked here.
        loginAs(driver);
        OrderContainerDriverActivity orders = open(OrderContainerDriverActivity.class);
        RecyclerView list = orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "100".equals(f.getArguments().getString("string_status"))).findFirst().get().getView().findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        settle();
        // The driver confirms loading, then collection: each tap raises a dialog whose positive
        // button sends the request, and the loop waits for the server status to change before the
        // next tap, taking the order from 1 to 2 to 4.
        for (int button : new int[] {R.id.txt_confirmFillCar, R.id.txt_incomeMoney}) {
            long before = (Long) order.get("status");
            list.getLayoutManager().findViewByPosition(0).findViewById(button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !order.get("status").equals(before));
            settle();
        }
        assertEquals(4L, order.get("status"));
        // The first row's status text follows the final status.
        assertEquals("已完成", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.txt_orderStatus)).getText().toString());
    }

    @Test
    public void payGoesThroughTheAmountToPayActivity() {
        Map<String, Object> order = order(source(), driver("张三"), 2);
        OrderDetailShipperActivity a = openOrder(order);
        assertEquals("付款", text(a, R.id.btn_pay));
        // In status 2 the pay button leads through the amount form; the typed 300 and the order's
        // branch id reach PayActivity as string extras.
        click(a, R.id.btn_pay);
        ConfirmInputPayMoneyActivity input = open(ConfirmInputPayMoneyActivity.class, nextStarted());
        ((EditText) input.findViewById(R.id.edit_money)).setText("300");
        click(input, R.id.btn_confirm);
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("300", pay.getStringExtra("string_money"));
        assertEquals("" + order.get("orderBranchId"), pay.getStringExtra("string_order_id"));
    }

    @Test
    public void copiesOrderNumberAndOpensTheSourceAsOver() {
        Map<String, Object> source = source();
        Map<String, Object> order = order(source, driver("张三"), 0);
        OrderDetailShipperActivity a = openOrder(order);
        // Copying puts the order number on the system clipboard and shows a dialog.
        click(a, R.id.txt_copyOrderNO);
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order.get("orderNum"), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The goods-detail link opens the shipper's source detail with the source id; opened this
        // way it hides its bottom bar, and tapping the first driver row starts nothing.
        click(a, R.id.txt_seeGoodsDetail);
        Intent over = nextStarted();
        assertEquals("" + source.get("id"), over.getStringExtra("string_source_id"));
        SourceDetailsShipperActivity detail = open(SourceDetailsShipperActivity.class, over);
        waitFor(() -> shown(detail, R.id.view_content));
        assertFalse(shown(detail, R.id.rl_bottom));
        ((android.view.ViewGroup) detail.findViewById(R.id.ll_driverContainer)).getChildAt(0).performClick();
        assertEquals(null, nextStarted());
    }
}
