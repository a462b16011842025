/*
 * Tests the shipper app's WeChat pay result screen by passing a PayResp through the WeChat SDK's
 * own MMessageActV2 channel and opening the activity that the SDK asks to start. Each test first
 * calls trade(). It adds a trade to the stub backend's state and leaves the trade number and
 * cached PayLocalData in App, as PayActivity would. payResult() then delivers the error code. The
 * tests show that a zero code alone does not mean success: the screen also waits on the trade's
 * status in the backend, and that status decides between the failure screen with retry and the
 * success screen with its refresh posts.
 */
package com.alrorel.consignerdev.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import com.alrorel.consigner.R;
import com.alrorel.driverconsigner.ShipperOrderTestBase;
import com.alrorel.driverconsigner.activity.OrderDetailShipperActivity;
import com.alrorel.driverconsigner.activity.PayActivity;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.bean.PayLocalData;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WXPayEntryActivityTest extends ShipperOrderTestBase {

    /** WeChat answers the pay request: the result reaches the entry activity through the SDK's own channel. */
    private WXPayEntryActivity payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The SDK carries the response as Bundle extras, so the PayResp is written into one here.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // Package and class name tell the SDK which activity to start. Robolectric records the
        // start instead of running it, and nextStarted() reads it back.
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = nextStarted();
        // Proves the SDK routed the answer to the entry activity and not to some other screen.
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat marks its answers so
        // setup() runs the whole create, start and resume lifecycle, so the activity has handled
        // the intent before this returns.
        return open(WXPayEntryActivity.class, intent);
    }

    /** A WeChat trade of 250 yuan for the order, as PayActivity leaves it before WeChat opens. */
    private Map<String, Object> trade(Map<String, Object> order) {
        Map<String, Object> t = new LinkedHashMap<>();
        // The number comes from the state's id counter, so trades of different tests never share
        // one.
        t.put("payOrderNo", "P" + state().nextId());
        t.put("userId", "" + shipper.id);
        t.put("orderId", "" + order.get("orderBranchId"));
        // Amount is in fen: 25000 / 100 gives the 250 yuan that the success test expects as
        // "￥250.0".
        t.put("amount", 25000L);
        t.put("tradeStatus", "NOTPAY");
        // The stub server reads this list on its own threads, so every write here holds the
        // state's lock.
        synchronized (state()) {
            state().list("trades").add(t);
        }
        App.getInstance().putParam("wx_pay_order_id", (String) t.get("payOrderNo"));
        PayLocalData local = new PayLocalData();
        // Deliberately differs from the trade's 250: the retry test expects "300" back, which
        // shows that retry uses this cache and not the trade amount.
        local.money = "300";
        local.orderId = "" + order.get("orderBranchId");
        App.getInstance().setCache("payLocalData", local);
        return t;
    }

    @Test
    public void anErrorCodeShowsTheFailureAndRetryReopensPay() {
        Map<String, Object> order = order(source(), driver("张三"), 2);
        trade(order);
        // Any non-zero code takes the failure path. There is no waitFor here, so the failure text
        // is already set when setup() returns.
        WXPayEntryActivity a = payResult(-2);
        assertEquals("支付失败", text(a, R.id.txt_info));
        assertEquals("重新支付", text(a, R.id.btn_ok));
        click(a, R.id.btn_ok);
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("300", pay.getStringExtra("string_money"));
        assertEquals("" + order.get("orderBranchId"), pay.getStringExtra("string_order_id"));
        // Retry starts PayActivity with the cached money and order id, and closes this screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void codeZeroButTheTradeIsUnpaidShowsTheFailure() {
        trade(order(source(), driver("张三"), 2));
        // Registered before the result arrives so it counts every refresh post the screen makes.
        Posts refresh = new Posts();
        WXPayEntryActivity a = payResult(0);
        // The result panel only appears after the background trade lookup has answered, so the
        // main looper is run until then.
        waitFor(() -> shown(a, R.id.ll_payResult));
        assertEquals("支付失败", text(a, R.id.txt_info));
        click(a, R.id.btn_ok);
        assertTrue(a.isFinishing());
        // On a failed trade OK only closes the screen: no activity is started and no order refresh
        // is posted.
        assertEquals(null, nextStarted());
        assertEquals(0, refresh.shipperOrder);
    }

    @Test
    public void aPaidTradeShowsSuccessOpensTheOrderAndRefreshes() {
        Map<String, Object> order = order(source(), driver("张三"), 2);
        Map<String, Object> trade = trade(order);
        synchronized (state()) {
            // The status is changed under the lock before the answer arrives, so the screen's
            // lookup finds the trade paid.
            trade.put("tradeStatus", "SUCCESS");
        }
        Posts refresh = new Posts();
        WXPayEntryActivity a = payResult(0);
        waitFor(() -> shown(a, R.id.ll_payResult));
        assertEquals("支付成功", text(a, R.id.txt_info));
        assertEquals("￥250.0", text(a, R.id.txt_payMoney));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // On success each of the two refresh tags is posted exactly once.
        assertEquals(1, refresh.shipperOrder);
        assertEquals(1, refresh.finishPay);
        assertEquals("查看订单", text(a, R.id.btn_ok));
        click(a, R.id.btn_ok);
        Intent detail = nextStarted();
        assertEquals(OrderDetailShipperActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + order.get("orderBranchId"), detail.getStringExtra("string_id"));
        OrderDetailShipperActivity shown = open(OrderDetailShipperActivity.class, detail);
        // The detail screen loads its amounts in the background, so the test waits for "￥250.00",
        // which has two decimals where the result screen shows one.
        waitFor(() -> "￥250.00".equals(text(shown, com.alrorel.driverconsigner.R.id.txt_alreadyPayMoney)));
        assertEquals("继续付款", text(shown, com.alrorel.driverconsigner.R.id.btn_pay));
    }
}
