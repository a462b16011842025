/*
 * Exercises the driver's find-order tab and special-goods tab on the home screen against seeded
 * sources. It covers paging when the list scrolls to its end, and the weight filter screen with
 * its broadcast result. It also covers the from/to address popups, including the nearby fallback
 * when a route has no sources, and opening a source's detail. Each test seeds sources, logs in as
 * the driver and opens the home on tab 1. Adapter counts include one footer row: twelve sources
 * paged in give 13 items.
 */
package com.alrorel.driverconsigner.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.FindOrderSelectionActivity;
import com.alrorel.driverconsigner.activity.SourceDetailsDriverActivity;
import com.alrorel.stub.backend.State;

import application.activity.HomeActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DriverFindOrderFragmentTest extends DriverTestBase {

    private static RecyclerView list(HomeActivity home) {
        // Finds the DriverFindOrderFragment among the home's fragments and returns its current
        // recycler view; get() throws if the fragment is absent, and a rebuilt view needs a fresh
        // call.
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.alrorel.driverconsigner.acfm.DriverFindOrderFragment).findFirst().get()
                .getView().findViewById(R.id.recycler);
    }

    /** The home on its 找货 tab (the first tab is 货源, whose guide counts as seen). */
    private static HomeActivity home() {
        // The flag is committed before open so it is already stored when the home builds its tabs.
        prefs().edit().putBoolean("ShipperSourceMyPublishFragment", true).commit();
        HomeActivity home = open(HomeActivity.class);
        home.selectTab(1);
        return home;
    }

    private static void pick(int column, int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Columns 0, 1 and 2 are the province, city and district lists in the latest popup window;
        // position counts within that column.
        int[] ids = {R.id.lv_province, R.id.lv_city, R.id.lv_district};
        ListView lv = popup.getContentView().findViewById(ids[column]);
        shadowOf(lv).performItemClick(position);
    }

    @Test
    public void findsPagesFiltersClearsAndOpensDetail() {
        State.User shipper = shipper();
        // Twelve sources: eleven alike and heavy, which differs in every argument and alone passes
        // the weight filter below.
        for (int i = 0; i < 11; i++) source(shipper, "110100", 2000, 1);
        Map<String, Object> heavy = source(shipper, "440100", 45000, 2);
        login();
        HomeActivity home = home();
        RecyclerView list = list(home);
        // page 1, then page 2 when the footer shows
        waitFor(() -> list.getAdapter().getItemCount() >= 11 && list.getChildCount() > 0);
        // Row 0 is heavy, as the detail check at the end shows.
        assertEquals("杭州市西湖区", texts(list, R.id.txt_from).get(0));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        settle();

        // the filter screen opens from the home with the choices, and answers with the 4-item list
        waitFor(() -> home.findViewById(R.id.ll_limit).isClickable());
        click(home, R.id.ll_limit);
        Intent intent = nextStarted();
        assertEquals(FindOrderSelectionActivity.class.getName(), intent.getComponent().getClassName());
        FindOrderSelectionActivity filter = open(FindOrderSelectionActivity.class, intent);
        ListView weights = filter.findViewById(R.id.lv_weight);
        int tons = -1;
        // Finds the weight option containing 以上 by its text, not a fixed position; the last match
        // wins.
        for (int i = 0; i < weights.getCount(); i++) if (String.valueOf(weights.getItemAtPosition(i)).contains("以上")) tons = i;
        weights.setItemChecked(tons, true);
        // Confirming hands the choice back to the home, and only heavy, bound for 广州市, remains.
        click(filter, R.id.btn_confirm);
        settle();
        waitFor(() -> texts(list, R.id.txt_to).size() == 1);
        assertTrue(texts(list, R.id.txt_to).get(0).startsWith("广州市"));

        // clearing the filter lists everything again
        click(home, R.id.ll_limit);
        FindOrderSelectionActivity again = open(FindOrderSelectionActivity.class, nextStarted());
        // The filter screen reopens with the earlier weight still checked.
        assertEquals(tons, ((ListView) again.findViewById(R.id.lv_weight)).getCheckedItemPosition());
        // The right-hand title text clears the filter, bringing every source back.
        click(again, R.id.txt_rightText);
        waitFor(() -> list.getAdapter().getItemCount() >= 11);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(SourceDetailsDriverActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + heavy.get("id"), detail.getStringExtra("string_source_id"));
    }

    @Test
    public void aRebuiltPageTakesAFilterResultOnce() {
        State.User shipper = shipper();
        // Twelve alike sources: 11 items on the first page, 13 once page 2 loads.
        for (int i = 0; i < 12; i++) source(shipper, "110100", 2000, 1);
        login();
        HomeActivity home = home();
        waitFor(() -> list(home).getAdapter().getItemCount() == 11);
        // Recreates the fragment's view, then sends the filter result as a local broadcast with
        // all 不限 and an empty list.
        rebuildView(home, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.alrorel.driverconsigner.acfm.DriverFindOrderFragment).findFirst().get());
        java.util.ArrayList<Object> limits = new java.util.ArrayList<>(java.util.Arrays.asList("不限", "不限", "不限", new java.util.ArrayList<>()));
        android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("action_order_limit_filter").putExtra("list_limit_success", limits));
        settle();
        // Fetched again because the old RecyclerView belonged to the discarded view.
        RecyclerView list = list(home);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(list); // the next page is page 2
        // 13 = 12 sources plus the footer, so page 2 follows the applied result with no repeated
        // rows.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void emptyRouteFallsBackToNearbyAndPagesIt() {
        State.User shipper = shipper();
        // Twelve sources on one route and one other, none of them on the route picked below.
        for (int i = 0; i < 12; i++) source(shipper, "330200", "440100", 2000, 1);
        source(shipper, "110100", 2000, 1);
        login();
        HomeActivity home = home();
        RecyclerView list = list(home);
        waitFor(() -> list.getAdapter().getItemCount() >= 11);
        // from 杭州市 (whole city), to 广州市 天河区: no source on that route, 12 around it (宁波市)
        click(home, R.id.ll_fromAddress);
        // Each pick is column then position; the district pick 0 leaves the label at the bare city
        // name, as asserted below.
        pick(0, 2);
        pick(1, 1);
        pick(2, 0);
        settle();
        click(home, R.id.ll_toAddress);
        pick(0, 3);
        pick(1, 1);
        pick(2, 1);
        // The no-data tip shows that the chosen route itself found nothing.
        waitFor(() -> home.findViewById(R.id.txt_noDataTip).getVisibility() == View.VISIBLE);
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.txt_startAddress)).getText().toString());
        assertEquals("广州市", ((TextView) home.findViewById(R.id.txt_toAddress)).getText().toString());
        // one nearby header row, then the nearby pages without repeats
        waitFor(() -> list.getAdapter().getItemCount() >= 12);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        settle();
        // A further scroll at the end must load nothing more, so the count stays 14.
        scrollToEnd(list);
        settle();
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(101, list.getAdapter().getItemViewType(0));
        for (int i = 1; i < 13; i++) assertEquals(100, list.getAdapter().getItemViewType(i));
        assertEquals("已显示全部货源", footer(list));
    }

    @Test
    public void wholeCountryToACityHasNoNearbyPart() {
        source(shipper(), "440100", 2000, 1);
        login();
        HomeActivity home = home();
        RecyclerView list = list(home);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(home, R.id.ll_fromAddress);
        // Position 0 in the province column as the starting place.
        pick(0, 0);
        settle();
        // Toasts are cleared just before choosing the destination, so the null check covers only
        // that step.
        ShadowToast.reset();
        click(home, R.id.ll_toAddress);
        pick(0, 3);
        pick(1, 1);
        pick(2, 1);
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // 2 = the one source plus the footer, with no nearby header row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("已显示全部货源", footer(list));
    }

    @Test
    public void specialGoodsListsTheDriversReservedSources() {
        State.User shipper = shipper();
        State.User driver = login();
        Map<String, Object> reserved = source(shipper, "110100", 2000, 1);
        reserved.put("orderType", "1");
        // specialCar holds ';'-separated ids; reserved includes the driver's id while other does
        // not, so only reserved is listed: one source plus the footer makes 2.
        reserved.put("specialCar", "1;" + driver.id);
        Map<String, Object> other = source(shipper, "110100", 2000, 1);
        other.put("orderType", "1");
        other.put("specialCar", "1");
        HomeActivity home = home();
        home.selectTab(2);
        settle();
        // The special-goods tab has its own fragment and recycler view, looked up the same way.
        RecyclerView list = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.alrorel.driverconsigner.acfm.DriverSpecialGoodsFragment).findFirst().get()
                .getView().findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("已显示全部专货", footer(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("" + reserved.get("id"), nextStarted().getStringExtra("string_source_id"));
    }
}
