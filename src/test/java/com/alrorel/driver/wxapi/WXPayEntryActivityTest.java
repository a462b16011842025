/*
 * Tests the driver app's pay result screen after a paid service fee. Besides the success text, it
 * lists further sources chosen from the one the driver opened before paying. The test seeds two
 * sources of one shipper and opens the first one's detail screen so the app keeps its id. It then
 * adds an order and a SUCCESS trade, delivers a zero-code PayResp through the WeChat SDK channel
 * and opens the entry activity. The last checks follow the recommended row to its source and the
 * OK button to the driver's order detail.
 */
package com.alrorel.driver.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorel.consigner.R;
import com.alrorel.driverconsigner.activity.OrderDetailDriverActivity;
import com.alrorel.driverconsigner.activity.SourceDetailsDriverActivity;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.driver.DriverTestBase;
import com.alrorel.stub.backend.State;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WXPayEntryActivityTest extends DriverTestBase {

    @Test
    public void aPaidServiceFeeShowsTheNextSourcesFromTheViewedOne() {
        State.User shipper = shipper();
        Map<String, Object> viewed = source(shipper, "110100", 2500, 1);
        Map<String, Object> next = source(shipper, "110100", "440100", 3000, 1);
        // Gives the second source a pack province. The single recommended row must be this source,
        // with "北京市朝阳区" as its from text.
        next.put("packProvince", "110000");
        State.User driver = login();
        // the driver looked at the source before paying: its id is kept
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), SourceDetailsDriverActivity.class);
        detail.putExtra("string_source_id", "" + viewed.get("id"));
        open(SourceDetailsDriverActivity.class, detail);
        // settle() lets the detail screen's background calls answer before payment starts, so the
        // viewed id is already kept.
        settle();
        Map<String, Object> order = order(driver, viewed, -1);
        Map<String, Object> trade = new LinkedHashMap<>();
        // The whole trade is built inside the lock because nextId() reads the same shared state
        // the server threads use.
        synchronized (server.state()) {
            trade.put("payOrderNo", "P" + server.state().nextId());
            trade.put("userId", "" + driver.id);
            trade.put("orderId", "" + order.get("orderBranchId"));
            trade.put("amount", 1000L);
            trade.put("tradeStatus", "SUCCESS");
            server.state().list("trades").add(trade);
        }
        // The result screen finds the trade by this number in App's params.
        App.getInstance().putParam("wx_pay_order_id", (String) trade.get("payOrderNo"));

        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = nextStarted();
        while (intent != null && !WXPayEntryActivity.class.getName().equals(intent.getComponent().getClassName())) intent = nextStarted();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity screen = open(WXPayEntryActivity.class, intent);
        LinearLayout recommend = screen.findViewById(R.id.ll_recommendContainer);
        // Recommended rows are added after a background call, so the test waits until exactly one
        // row exists.
        waitFor(() -> recommend.getChildCount() == 1);
        assertEquals("支付成功", ((TextView) screen.findViewById(R.id.txt_info)).getText().toString());
        assertEquals("北京市朝阳区", ((TextView) recommend.getChildAt(0).findViewById(R.id.txt_from)).getText().toString());
        recommend.getChildAt(0).performClick();
        // Tapping the row opens source details with the second source's id, not the viewed one's.
        assertEquals("" + next.get("id"), nextStarted().getStringExtra("string_source_id"));
        screen.findViewById(R.id.btn_ok).performClick();
        Intent detailOfOrder = nextStarted();
        assertEquals(OrderDetailDriverActivity.class.getName(), detailOfOrder.getComponent().getClassName());
        // OK leads to the driver's order detail with the order's branch id.
        assertEquals("" + order.get("orderBranchId"), detailOfOrder.getStringExtra("string_id"));
    }
}
