/*
 * Exercises PayActivity against the stub backend, where every payment request appends a map to the
 * shared "trades" list and lastTrade reads the newest one. The tests cover coupon loading, picking
 * and limits, WeChat and Alipay hand-off, and a driver paying a source's service fee until its
 * cars run out. Amounts in trades are in hundredths of the shown money, for example 250.00 stored
 * as 25000.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.ListView;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.ShipperOrderTestBase;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.bean.Coupon;
import com.alrorel.driverconsigner.bean.PayLocalData;
import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.stub.backend.State;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayActivityTest extends ShipperOrderTestBase {

    /**
     * Waits until no dialog is showing, so the screen's loading dialog has closed before the test
     * clicks anything.
     */
    private PayActivity openPay(String... extras) {
        PayActivity a = open(PayActivity.class, intent(PayActivity.class, extras));
        waitFor(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastTrade() {
        List<Object> trades = state().list("trades");
        return (Map<String, Object>) trades.get(trades.size() - 1);
    }

    @Test
    public void shipperPaysByWeChatWithACouponPickedFromTheList() throws Exception {
        Map<String, Object> order = order(source(), driver("张三"), 2);
        coupon(71, 0, 50);
        coupon(72, 1, 80);
        PayActivity a = openPay("string_money", "300", "string_order_id", "" + order.get("orderBranchId"));
        assertEquals("￥300.0", text(a, R.id.txt_needPayMoney));
        // The coupon label counts the usable coupons once the account data arrives, two here.
        waitFor(() -> "2张可用".equals(text(a, R.id.txt_couponMoney)));

        click(a, R.id.rl_coupon);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("300", pick.getStringExtra("string_money"));
        CouponSelectActivity select = open(CouponSelectActivity.class, pick);
        ListView list = select.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // The selection screen sets this result code on a row pick, and the same code is passed
        // back with its result intent.
        assertEquals(16654, shadowOf(select).getResultCode());
        shadowOf(a).receiveResult(pick, 16654, shadowOf(select).getResultIntent());
        // Coupon 71 is type 0 with value 50, a fixed amount, so 300 becomes 250.00.
        assertEquals("￥250.00", text(a, R.id.txt_needPayMoney));
        assertEquals("已优惠", text(a, R.id.txt_couponTitle));

        installWeChat();
        click(a, R.id.btn_pay);
        waitFor(a::isFinishing);
        Map<String, Object> trade = lastTrade();
        assertEquals("" + order.get("orderBranchId"), trade.get("orderId"));
        assertEquals("71", trade.get("couponId"));
        assertEquals("1", trade.get("payPlatform"));
        // 250.00 is sent as 25000, and the trade carries the picked coupon and platform "1".
        assertEquals(25000L, trade.get("amount"));
        assertEquals(trade.get("payOrderNo"), App.getInstance().getParam("wx_pay_order_id"));
        PayLocalData cached = (PayLocalData) App.getInstance().getCache4Key("payLocalData");
        // The cached local payment data keeps the amount before the coupon, not the discounted
        // one.
        assertEquals("300", cached.money);
        Intent wx = nextStarted();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        // The WeChat request is launched as an intent to its package, with the prepay id built
        // from the trade's order number.
        assertEquals("wx" + trade.get("payOrderNo"), wx.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("Sign=WXPay", wx.getStringExtra("_wxapi_payreq_packagevalue"));
        assertEquals("YOUR_WX_APP_ID", wx.getStringExtra("_wxapi_payreq_appid"));
    }

    /** A phone with WeChat: its package, signed as the SDK checks. */
    static void installWeChat() throws Exception {
        // The SDK compares the installed package's signature with a value held in its own class;
        // reading that value by reflection lets the fake package pass the check.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // The pay entry metadata is what the SDK reads to build the intent it starts for payment.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void couponRules() {
        Map<String, Object> order = order(source(), driver("张三"), 2);
        coupon(81, 0, 50);
        PayActivity a = openPay("string_money", "300", "string_order_id", "" + order.get("orderBranchId"));
        Coupon percent = new Coupon();
        percent.couponType = 1;
        percent.couponValue = 80;
        // Type 1 is a percentage: value 80 on 300 gives 240 to pay and 60 off.
        a.onActivityResult(15554, 16654, new Intent().putExtra("Domain_coupon", percent));
        assertEquals("￥240.0", text(a, R.id.txt_needPayMoney));
        assertEquals("￥60.0", text(a, R.id.txt_couponMoney));

        Coupon tooBig = new Coupon();
        tooBig.couponValue = 400;
        // A coupon larger than the amount is refused with a dialog, and the earlier coupon stays
        // applied.
        a.onActivityResult(15554, 16654, new Intent().putExtra("Domain_coupon", tooBig));
        assertEquals("支付金额必须大于优惠劵金额",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // This result code with no data clears the coupon, restoring 300 and the count of usable
        // coupons.
        a.onActivityResult(15554, 16655, null);
        assertEquals("￥300.0", text(a, R.id.txt_needPayMoney));
        assertEquals("1张可用", text(a, R.id.txt_couponMoney));
    }

    @Test
    public void anAmountWithFenIsSentRoundedAndTheCouponRowWaitsForTheAccount() {
        Map<String, Object> order = order(source(), driver("张三"), 2);
        // With an expired token the account request fails, so the coupon row has no coupons and
        // says so on click.
        ApiFactory.apiToken = "expired"; // the account request fails
        PayActivity a = open(PayActivity.class, intent(PayActivity.class, "string_money", "2.1", "string_order_id", "" + order.get("orderBranchId")));
        settle();
        click(a, R.id.rl_coupon);
        assertEquals("暂无可用优惠劵", ShadowToast.getTextOfLatestToast());
        // Logging in again lets the pay request succeed; "2.1" is sent as 210, not a float
        // rounding such as 209.
        loginAs(shipper);
        click(a, R.id.btn_pay);
        waitFor(() -> state().list("trades").size() > 0 && ("" + order.get("orderBranchId")).equals(lastTrade().get("orderId")));
        assertEquals(210L, lastTrade().get("amount"));
    }

    @Test
    public void aliPayAndTheLinks() {
        Map<String, Object> order = order(source(), driver("张三"), 2);
        PayActivity a = openPay("string_money", "120", "string_order_id", "" + order.get("orderBranchId"));
        // Both links open the same screen with different int_index values, 3 and 12.
        click(a, R.id.txt_seeAgreement);
        assertEquals(3, nextStarted().getIntExtra("int_index", -1));
        click(a, R.id.txt_seeCancel);
        assertEquals(12, nextStarted().getIntExtra("int_index", -1));
        waitFor(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        click(a, R.id.rl_coupon);
        assertEquals("暂无可用优惠劵", ShadowToast.getTextOfLatestToast());

        click(a, R.id.rl_aliPay);
        click(a, R.id.btn_pay);
        // rl_aliPay switches the platform to "0" before paying.
        waitFor(() -> state().list("trades").size() > 0 && "0".equals(lastTrade().get("payPlatform")));
        settle();
        // the Alipay SDK can't reach its server here: its own failure answer shows the failed result
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is started with the failed flag and the Alipay flag set.
        assertEquals(false, result.getBooleanExtra("boolean_pay_result", true));
        assertEquals(true, result.getBooleanExtra("boolean_is_ali_pay", false));
    }

    @Test
    public void aDriverPaysTheServiceFeeOfASourceAndTheNextOneFindsNoCarLeft() {
        // A source whose service fee is 2000 with one car to fill.
        Map<String, Object> source = source("serviceFee", "2000", "carNum", "1");
        State.User driver = driver("张三");
        loginAs(driver);
        PayActivity a = openPay("string_money", "20.0", "string_source_id", "" + source.get("id"));
        click(a, R.id.btn_pay);
        waitFor(a::isFinishing);
        Map<String, Object> trade = lastTrade();
        assertEquals("" + source.get("id"), trade.get("sourceId"));
        assertEquals("" + driver.id, trade.get("userId"));
        // The money of 20.0 is sent as 2000, recorded against the source and the paying driver.
        assertEquals(2000L, trade.get("amount"));

        loginAs(driver("李四"));
        click(openPay("string_money", "20.0", "string_source_id", "" + source.get("id")), R.id.btn_pay);
        // The single car is taken, so a second driver's payment is refused with a toast.
        waitFor(() -> "该货源已被抢光".equals(ShadowToast.getTextOfLatestToast()));
    }
}
