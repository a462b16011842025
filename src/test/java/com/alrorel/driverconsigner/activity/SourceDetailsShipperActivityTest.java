/*
 * Drives the shipper's source-detail screen against the stub backend state. Each test builds a
 * source, and sometimes drivers and orders, in the shared state. It then opens the activity with
 * the source id as the "string_source_id" extra and checks the rendered fields. It also checks
 * what each confirmed button action changes in that state. Dialogs are answered through confirm,
 * which clicks the latest dialog's positive button and then settles, so the following waits see
 * the action's outcome. The test's one direct write into the shared state holds the lock on
 * state().
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ListView;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.ShipperOrderTestBase;
import com.alrorel.stub.backend.State;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SourceDetailsShipperActivityTest extends ShipperOrderTestBase {

    /**
     * Opens the screen for this source, passing its id as a string, and returns only after
     * R.id.view_content is shown, so callers can read the filled-in fields at once; the last test
     * cannot use it because there the content never appears.
     */
    private SourceDetailsShipperActivity openSource(Map<String, Object> source) {
        SourceDetailsShipperActivity a = open(SourceDetailsShipperActivity.class,
                intent(SourceDetailsShipperActivity.class, "string_source_id", "" + source.get("id")));
        waitFor(() -> shown(a, R.id.view_content));
        return a;
    }

    /** Answers the latest confirmation dialog with its positive button. */
    private static void confirm(String message) {
        // ShadowDialog keeps only the most recently created dialog, so this must run right after
        // the click that raised the dialog and before any other one appears.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A null message skips the wording check, for dialogs whose text a test does not pin down.
        if (message != null) assertEquals(message, text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle() follows the click so work queued by the positive button has a chance to run
        // before the caller's checks.
        settle();
    }

    @Test
    public void showsSourceItsDriversAndSpecialCarsWhoseDriverCanBeRemoved() {
        State.User wang = driver("王师傅");
        State.User li = driver("李师傅");
        // Marks li as one of the shipper's special-car drivers; List.of is wrapped in an
        // ArrayList, giving a list that can be changed, and the removal at the end expects this
        // list to be empty.
        synchronized (state()) {
            state().extra(shipper.phone).put("specialCars", new java.util.ArrayList<>(List.of(li.id)));
        }
        // A special-car source (orderType "1") whose specialCar field names li.
        Map<String, Object> source = source("orderType", "1", "specialCar", "" + li.id);
        // Two orders on the source: wang's (last argument 0), kept for the detail check, and li's
        // (10); the rows below show them as 待装货 and 已取消 in that order.
        Map<String, Object> waiting = order(source, wang, 0);
        order(source, li, 10);
        SourceDetailsShipperActivity a = openSource(source);

        assertEquals("上海市浦东新区", text(a, R.id.txt_cityFrom));
        assertEquals("12月20日 06:00 ~ 12:00 装货", text(a, R.id.txt_fromTime));
        assertEquals("12月21日 全天 卸货", text(a, R.id.txt_toTime));
        assertEquals("钢材 / 2.5吨", text(a, R.id.txt_goodsInfo));
        assertEquals("9.6米 / 13米 / 高栏", text(a, R.id.txt_carInfo));
        assertEquals("每吨150.0元", text(a, R.id.txt_freight));
        assertTrue(shown(a, R.id.btn_changeToPublic));
        assertEquals("下线货源", text(a, R.id.btn_downUpSource));
        // One row per order on this source; row 0 is wang's, as the click below opening waiting's
        // branch confirms.
        LinearLayout drivers = a.findViewById(R.id.ll_driverContainer);
        assertEquals(2, drivers.getChildCount());
        assertEquals("待装货", text(drivers.getChildAt(0), R.id.txt_status));
        assertEquals("已取消", text(drivers.getChildAt(1), R.id.txt_status));
        // A driver row opens the order detail keyed by the order's orderBranchId, not by the
        // source id.
        drivers.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(OrderDetailShipperActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + waiting.get("orderBranchId"), detail.getStringExtra("string_id"));

        // Only li is in specialCars, hence "1辆".
        assertEquals("1辆", text(a, R.id.txt_specialCarNumber));
        click(a, R.id.include_specialCarNumber);
        // Robolectric only records started intents, so each next screen is opened by hand from the
        // captured intent.
        SourceSpecialCarListActivity list = open(SourceSpecialCarListActivity.class, nextStarted());
        ListView rows = list.findViewById(R.id.listView);
        // populateItems lays out the adapter's rows so performItemClick can reach position 0.
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        Intent page = nextStarted();
        assertEquals("" + li.id, page.getStringExtra("string_id"));
        assertEquals(li.phone, page.getStringExtra("string_phone_number"));
        SpecialCarDriverDetailActivity driverPage = open(SpecialCarDriverDetailActivity.class, page);
        // Waiting for the right-hand text to read 移除专车 lets the page fill in before its name,
        // status and first usual-route row are read.
        waitFor(() -> "移除专车".equals(text(driverPage, R.id.txt_rightText)));
        assertEquals("李师傅", text(driverPage, R.id.txt_driverName));
        assertEquals("专车", text(driverPage, R.id.txt_authStatus));
        assertEquals("上海", text(((LinearLayout) driverPage.findViewById(R.id.ll_oftenLineContainer)).getChildAt(0), R.id.txt_from));
        click(driverPage, R.id.txt_rightText);
        confirm("是否移除专车司机？");
        waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After removal the shipper's stored specialCars list is empty, and the list screen's
        // adapter, still held in rows, has no rows left.
        assertTrue(((List<?>) state().extra(shipper.phone).get("specialCars")).isEmpty());
        assertEquals(0, rows.getAdapter().getCount());
        // A successful removal also finishes the driver page.
        waitFor(driverPage::isFinishing);
    }

    /**
     * Reads the text of the view with this id inside the given row; it throws ClassCastException
     * if that view is not a TextView.
     */
    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void makePublicTakeOfflinePutOnlineEachAskCallAndRefresh() {
        Map<String, Object> source = source("orderType", "1");
        SourceDetailsShipperActivity a = openSource(source);
        // refresh is created after the screen has opened; the final check expects its publishList
        // count to be 3 after the three confirmed actions.
        Posts refresh = new Posts();

        click(a, R.id.btn_changeToPublic);
        confirm("是否将专车货源改为公开货源？");
        waitFor(() -> "货源已公开".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !shown(a, R.id.btn_changeToPublic));
        // Making the source public changes orderType in the shared source map from "1" to "0", and
        // the change-to-public button goes away.
        assertEquals("0", "" + source.get("orderType"));

        click(a, R.id.btn_downUpSource);
        confirm(null);
        waitFor(() -> "上线货源".equals(text(a, R.id.btn_downUpSource)));
        assertEquals("货源已下线", ShadowToast.getTextOfLatestToast());
        // Going offline sets isSuspend to 1 as a Long, the type assertEquals compares against, and
        // the button then offers 上线货源.
        assertEquals(1L, source.get("isSuspend"));

        click(a, R.id.btn_downUpSource);
        confirm(null);
        waitFor(() -> "下线货源".equals(text(a, R.id.btn_downUpSource)));
        assertEquals("货源已上线", ShadowToast.getTextOfLatestToast());
        assertEquals(3, refresh.publishList);
    }

    @Test
    public void deleteAsksCallsAndCloses() {
        Map<String, Object> source = source();
        SourceDetailsShipperActivity a = openSource(source);
        Posts refresh = new Posts();
        click(a, R.id.btn_cancelSource);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining first: the negative button must leave the source in the state's sources list.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(state().list("sources").contains(source));

        click(a, R.id.btn_cancelSource);
        confirm(null);
        // Confirmed deletion closes the screen, removes the map from sources and leaves
        // publishList at 1.
        waitFor(a::isFinishing);
        assertEquals("删除货源成功", ShadowToast.getTextOfLatestToast());
        assertFalse(state().list("sources").contains(source));
        assertEquals(1, refresh.publishList);
    }

    @Test
    public void anotherShippersSourceIsNotShown() {
        Map<String, Object> source = source();
        // Giving the source a different shipper id (own id plus 999) makes the screen report 货源不存在
        // and keep its content hidden, so openSource, which waits for the content, is not used
        // here.
        source.put("shipperId", shipper.id + 999);
        SourceDetailsShipperActivity a = open(SourceDetailsShipperActivity.class,
                intent(SourceDetailsShipperActivity.class, "string_source_id", "" + source.get("id")));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("货源不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a, R.id.view_content));
    }
}
