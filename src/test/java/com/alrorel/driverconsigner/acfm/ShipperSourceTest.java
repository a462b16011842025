/*
 * Drives the shipper's home screen under Robolectric against the test server. Sources are created
 * either through the app's own createOrder call (publish) or directly in the backend state, then
 * the home activity is opened and the lists on its three pages are read back. Helpers find each
 * page's RecyclerView, collect the visible texts of one view id across attached rows, read the
 * footer row and scroll to the end so the next page loads. List counts in these tests are one more
 * than the source rows, the extra item being the footer. Backend state is read and changed only
 * inside synchronized(state()).
 */
package com.alrorel.driverconsigner.acfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import application.activity.HomeActivity;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.ShipperOrderTestBase;
import com.alrorel.driverconsigner.activity.GuideActivity;
import com.alrorel.driverconsigner.activity.OrderPublishActivity;
import com.alrorel.driverconsigner.activity.OrderPublishPreviewActivity;
import com.alrorel.driverconsigner.activity.SourceDetailsShipperActivity;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.bean.SourceOften;
import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.view.CustomTabLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** The shipper's 货源 tab: my sources, history, often-used sources, the publish buttons and the page's guide. */
public class ShipperSourceTest extends ShipperOrderTestBase {

    /** Publishes a source through the app's createOrder call: 杭州市西湖区 → 北京市朝阳区, 普货 袋装, 2.5吨, 120元/吨. */
    private static long publish(String... more) {
        Map<String, String> p = new HashMap<>();
        // singleWeight 2500 and perTonFee 12000 are what the rows later show as 2.5吨 and 每吨120.0元,
        // and isSave 0 keeps the source off the often list.
        String[] kv = {"packProvince", "330000", "packCity", "330100", "packCounty", "330106", "packAddress", "文三路1号",
                "packLat", "30.27", "packLon", "120.12", "receiveProvince", "110000", "receiveCity", "110100",
                "receiveCounty", "110105", "receiveAddress", "建国路2号", "receiveLat", "39.9", "receiveLon", "116.46",
                "packTime", "2026-12-20", "packTimeSlot", "1", "unloadTime", "2026-12-21", "unloadTimeSlot", "0",
                "goodsType", "1", "packType", "袋装", "carLength", "4.2", "carType", "平板", "singleWeight", "2500",
                "carNum", "2", "perTonFee", "12000", "orderType", "0", "isSave", "0"};
        // Pairs are read two at a time, so an array of odd length would throw
        // ArrayIndexOutOfBoundsException on its last key.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        // The caller's pairs go in after the defaults, so any key given in more replaces its
        // default; for example, publish("goodsType", "4") makes a 机械设备 source.
        for (int i = 0; i < more.length; i += 2) p.put(more[i], more[i + 1]);
        // The signature covers every parameter put so far, so it has to come after both loops; a
        // key added after it would not be signed.
        p.put("sign", HttpSignUtil.signParams(p));
        // blockingFirst waits for the response on the test thread, so the source exists in the
        // backend before the caller opens any screen. The new order's id is returned for later
        // lookups.
        return ApiFactory.getApiService().createOrder(p).blockingFirst().data.orderId;
    }

    /**
     * Stores the guide flag under the key the home screen reads. commit writes synchronously, so
     * the activity sees the value when it is created. With false, GuideActivity is started, as
     * guideShowsOnceAndAnEmptyListSaysSo shows.
     */
    private static HomeActivity home(boolean guideSeen) {
        prefs().edit().putBoolean("ShipperSourceMyPublishFragment", guideSeen).commit();
        HomeActivity home = open(HomeActivity.class);
        settle();
        return home;
    }

    /**
     * Page 0 is 我的货源, 1 is 发货历史 and 2 is 常发货源, in the tab order asserted below. The recycler is
     * looked up in the view of the fragment the pager adapter returns, so that fragment must
     * already have a view.
     */
    private static RecyclerView list(HomeActivity home, int page) {
        ViewPager pager = home.findViewById(R.id.viewPager_fpc);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recycler);
    }

    private static RecyclerView showPage(HomeActivity home, int page) {
        // The click is sent to the parent of the tab view, not the tab itself. settle then lets
        // the page switch and its first load run before the list is read.
        CustomTabLayout tabs = home.findViewById(R.id.customTabLayout_fpc);
        ((View) tabs.getTab(page).getParent()).performClick();
        settle();
        return list(home, page);
    }

    private static List<String> texts(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows currently attached to the RecyclerView are visited, and hidden or non-text
        // views are skipped. Scrolled-off rows and GONE buttons therefore don't count, so callers
        // scroll to position 0 before reading the top row.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View v = recycler.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static String footer(RecyclerView recycler) {
        List<String> t = texts(recycler, R.id.txt_footer);
        // Gives an empty string when no visible footer is attached, so equals checks inside
        // waitFor can run before the list has loaded.
        return t.isEmpty() ? "" : t.get(0);
    }

    private static void scrollToEnd(RecyclerView recycler) {
        // Scrolling to the last adapter position, which holds the footer, is what makes the list
        // ask for its next page.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        settle();
    }

    private static Object stored(long id, String key) {
        // Reads the backend list under the same lock the tests use to change it. The id is
        // compared as a boxed Long, so it matches only stored ids held as Long. Null comes back
        // when no source has that id.
        synchronized (state()) {
            for (Object o : state().list("sources")) {
                if (((Map<?, ?>) o).get("id").equals(id)) return ((Map<?, ?>) o).get(key);
            }
        }
        return null;
    }

    @Test
    public void myPublishedSourcesArePagedRefreshedAndOpenTheirDetail() {
        // Eleven sources: the first load shows ten rows plus the footer (count 11). Scrolling to
        // the end loads the eleventh (count 12), after which the footer says everything is shown.
        for (int i = 0; i < 11; i++) publish();
        HomeActivity home = home(true);
        LinearLayout bottomTabs = home.findViewById(R.id.ll_tabs);
        assertEquals("货源", ((TextView) bottomTabs.getChildAt(0)).getText().toString());
        CustomTabLayout tabs = home.findViewById(R.id.customTabLayout_fpc);
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"我的货源", "发货历史", "常发货源"}[i],
                    ((TextView) tabs.getTab(i).findViewById(R.id.tab_item_text)).getText().toString());
        }
        RecyclerView mine = list(home, 0);
        waitFor(() -> mine.getAdapter().getItemCount() == 11);
        View row = mine.getChildAt(0);
        assertEquals("杭州市西湖区", ((TextView) row.findViewById(R.id.txt_from)).getText().toString());
        assertEquals("北京市朝阳区", ((TextView) row.findViewById(R.id.txt_to)).getText().toString());
        assertEquals("普货 / 2.5吨 / 每吨120.0元\n4.2米 / 平板", ((TextView) row.findViewById(R.id.txt_goodsInfo)).getText().toString());
        assertEquals("平台正在为您匹配最优质的司机", ((TextView) row.findViewById(R.id.txt_tips)).getText().toString());
        scrollToEnd(mine);
        waitFor(() -> mine.getAdapter().getItemCount() == 12);
        // A second scroll brings the footer, now at position 11, into view so footer() can read
        // it.
        scrollToEnd(mine);
        assertEquals("已显示全部我的货源", footer(mine));

        // A twelfth source with goodsType 4 is created, then the refresh event reloads only the
        // first page. The count drops back to 11, and the newest source is on top.
        long newest = publish("goodsType", "4");
        EventBus.getDefault().post(true, "refresh_shipper_order_publish_list");
        waitFor(() -> mine.getAdapter().getItemCount() == 11);
        // texts() sees attached rows only, so the list is scrolled back to the top before the
        // first row is read.
        mine.scrollToPosition(0);
        settle();
        assertTrue(texts(mine, R.id.txt_goodsInfo).get(0).startsWith("机械设备 / "));
        mine.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(SourceDetailsShipperActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the source id as a string extra.
        assertEquals("" + newest, detail.getStringExtra("string_source_id"));
    }

    @Test
    public void pagesShowAgainWhenTheTabsViewIsRebuilt() {
        publish();
        HomeActivity home = home(true);
        // Rebuilds the view of the container fragment that holds the tabs, then looks the recycler
        // up afresh from the activity.
        rebuildView(home, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShipperSourceContainerFragment).findFirst().get());
        RecyclerView mine = home.findViewById(R.id.viewPager_fpc).findViewById(R.id.recycler);
        // Count 2 is the one published source plus the footer.
        waitFor(() -> mine.getAdapter().getItemCount() == 2);
        assertEquals("杭州市西湖区", texts(mine, R.id.txt_from).get(0));
    }

    @Test
    public void rowsTellSpecialCarsOfflineSourcesAndTakenCars() {
        // The first source gets an order with a driver, so it becomes the taken row. The second,
        // created later, is listed first as the waiting row.
        order(source("orderType", "1", "isSuspend", "1"), driver("王师傅"), 0);
        source("orderType", "1");
        // Owned by shipperId 1, so it stays off this shipper's list; the three items are two rows
        // and the footer.
        source("shipperId", "1"); // another shipper's
        RecyclerView mine = list(home(true), 0);
        waitFor(() -> mine.getAdapter().getItemCount() == 3);
        View waiting = mine.getChildAt(0);
        View taken = mine.getChildAt(1);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.txt_specialCarTag).getVisibility());
        assertEquals(View.INVISIBLE, waiting.findViewById(R.id.img_sourceDownUp).getVisibility());
        assertEquals("正在等待您的专车司机接单", ((TextView) waiting.findViewById(R.id.txt_tips)).getText().toString());
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_haveCar).getVisibility());
        assertEquals(View.VISIBLE, taken.findViewById(R.id.img_sourceDownUp).getVisibility());
        assertEquals(View.VISIBLE, taken.findViewById(R.id.ll_haveCar).getVisibility());
        assertEquals(View.GONE, taken.findViewById(R.id.txt_tips).getVisibility());
        // One driver has ordered on the taken source, so its ready-car count reads 1.
        assertEquals("1", ((TextView) taken.findViewById(R.id.txt_readyCarNum)).getText().toString());
    }

    @Test
    public void publishButtonsOpenTheFormOnlyForAVerifiedShipper() {
        // With renzhenStatus 0, both publish buttons open the form.
        shipper.profile.put("renzhenStatus", 0L);
        HomeActivity home = home(true);
        // The buttons act on the cached user_auth entry, so each launch waits until the app has
        // stored it.
        waitFor(() -> App.getInstance().getCache4Key("user_auth") != null);
        for (int id : new int[]{R.id.btn_publish, R.id.fab_publish}) {
            click(home, id);
            assertEquals(OrderPublishActivity.class.getName(), nextStarted().getComponent().getClassName());
        }

        shipper.profile.put("renzhenStatus", 2L);
        // Clearing the cache makes the next launch fetch the new status 2 instead of reusing the 0
        // cached above.
        App.getInstance().setCache("user_auth", null);
        HomeActivity again = home(true);
        waitFor(() -> App.getInstance().getCache4Key("user_auth") != null);
        for (int id : new int[]{R.id.btn_publish, R.id.fab_publish}) {
            click(again, id);
            // No activity is started; the under-review dialog appears instead. It is dismissed so
            // that the next button's dialog is the latest one.
            assertNull(nextStarted());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("您的认证资料正在审核中，审核通过后才能发货，请耐心等待",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.dismiss();
        }
    }

    @Test
    public void historySavesASourceAsOftenAndPublishesItAgain() {
        // Its creTime lies far in the past, so history leaves it out; the three items are the two
        // new sources and the footer.
        source("creTime", "2020-01-01 08:00:00"); // older than 30 days: not history
        publish("isSave", "1");
        long plain = publish("packAddress", "文三路9号");
        HomeActivity home = home(true);
        RecyclerView history = showPage(home, 1);
        waitFor(() -> history.getAdapter().getItemCount() == 3);
        assertEquals("仅显示最近30天内的发货记录", footer(history));
        // The isSave 1 source is already often, so only the plain one shows its set-often button.
        assertEquals(1, texts(history, R.id.txt_setOften).size()); // only the one not saved yet
        // Row 0 is the newer plain source. The history row writes its car info with no space after
        // the slash, unlike the 我的货源 row.
        assertEquals("普货 / 2.5吨 / 每吨120.0元\n4.2米 /平板", texts(history, R.id.txt_goodsInfo).get(0));
        RecyclerView often = list(home, 2);

        history.getChildAt(0).findViewById(R.id.txt_setOften).performClick();
        // Success shows both in the backend, where the source's oftenflag becomes 1, and in the
        // row, which hides its button.
        waitFor(() -> Long.valueOf(1).equals(stored(plain, "oftenflag")) && texts(history, R.id.txt_setOften).isEmpty());
        // The often page now holds both saved sources and its footer.
        waitFor(() -> often.getAdapter().getItemCount() == 3);

        history.getChildAt(0).findViewById(R.id.txt_again).performClick();
        Intent again = nextStarted();
        SourceOften item = (SourceOften) again.getSerializableExtra("Domain_SourceOften");
        assertEquals(plain, item.id);
        // A source started from history carries no often-list flag, so the form keeps its
        // set-often row visible.
        assertFalse(again.hasExtra("boolean_is_sourceoften_in"));
        SpManager.saveGuidePublish(prefs(), true);
        // The form is opened with the very intent the history row started, and it fills in that
        // source's address and goods.
        OrderPublishActivity form = open(OrderPublishActivity.class, again);
        assertEquals("文三路9号", ((TextView) form.findViewById(R.id.txt_fillCarAddress)).getText().toString());
        assertEquals("普货  袋装", ((TextView) form.findViewById(R.id.txt_goodsType)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_setOften).getVisibility());
    }

    @Test
    public void savingASourceThatIsGoneSaysSoAndChangesNothing() {
        long id = publish();
        HomeActivity home = home(true);
        RecyclerView mine = list(home, 0);
        waitFor(() -> mine.getAdapter().getItemCount() == 2);
        // The source is deleted from the backend after the list has loaded, so the row still
        // offers its button.
        synchronized (state()) {
            state().list("sources").removeIf(o -> ((Map<?, ?>) o).get("id").equals(id));
        }
        // Cleared so that an earlier toast can't satisfy the wait below.
        ShadowToast.reset();
        mine.getChildAt(0).findViewById(R.id.txt_setOften).performClick();
        // A dialog shows while the request runs and closes once the 货源不存在 toast arrives. The row
        // keeps its button because nothing was saved.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "货源不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, texts(mine, R.id.txt_setOften).size());
    }

    /** Re-published through the form and its preview, the source keeps its stored photos' addresses. */
    @Test
    public void oftenSourcesPublishAgainWithoutTheSaveRowAndWithTheirPhotos() {
        // Two photo addresses on the test server, joined by a semicolon and stored as the source's
        // goodsImg.
        String photos = server.baseUrl() + "oss/alrorel/alrorel-order/1_a.png;" + server.baseUrl() + "oss/alrorel/alrorel-order/2_b.png";
        // Only this source is saved as often, and it has a different receive area, so the often
        // page has one row plus the footer.
        publish("isSave", "1", "receiveProvince", "440000", "receiveCity", "440300", "receiveCounty", "440305", "goodsImg", photos);
        publish();
        HomeActivity home = home(true);
        RecyclerView often = showPage(home, 2);
        waitFor(() -> often.getAdapter().getItemCount() == 2);
        assertEquals("深圳市南山区", texts(often, R.id.txt_to).get(0));
        often.getChildAt(0).performClick();
        Intent again = nextStarted();
        // Started from the often list, the intent carries boolean_is_sourceoften_in true, and the
        // form hides its set-often row.
        assertTrue(again.getBooleanExtra("boolean_is_sourceoften_in", false));
        SpManager.saveGuidePublish(prefs(), true);
        OrderPublishActivity form = open(OrderPublishActivity.class, again);
        assertEquals("建国路2号", ((TextView) form.findViewById(R.id.txt_dischargeAddress)).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.rl_setOften).getVisibility());

        // Both time rows need a fresh choice: the pack row takes day position 0 and the unload row
        // day position 1, each with slot 0.
        for (int row : new int[] {R.id.ll_fromTime, R.id.ll_toTime}) {
            click(form, row);
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((ListView) pop.findViewById(R.id.lv_day)).performItemClick(null, row == R.id.ll_toTime ? 1 : 0, 0);
            ((ListView) pop.findViewById(R.id.lv_slot)).performItemClick(null, 0, 0);
            pop.findViewById(R.id.txt_confirm).performClick();
        }
        click(form, R.id.txt_publish);
        OrderPublishPreviewActivity preview = open(OrderPublishPreviewActivity.class, nextStarted());
        // Read before publishing, so the new source is the entry appended at index before.
        int before = state().list("sources").size();
        click(preview, R.id.txt_publish2);
        waitFor(() -> state().list("sources").size() > before);
        // The republished source carries exactly the same goodsImg string.
        assertEquals(photos, ((Map<?, ?>) state().list("sources").get(before)).get("goodsImg"));
    }

    @Test
    public void guideShowsOnceAndAnEmptyListSaysSo() {
        // With the guide flag false, the home launch starts GuideActivity.
        HomeActivity home = home(false);
        Intent guideIntent = nextStarted();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = open(GuideActivity.class, guideIntent);
        click(guide, R.id.img_guide);
        assertTrue(guide.isFinishing());
        RecyclerView mine = list(home, 0);
        // No sources exist, so the list shows only the footer that says nothing is published.
        waitFor(() -> footer(mine).equals("当前无发布的货源"));

        // The second launch starts nothing, which shows that the first run stored the guide as
        // seen.
        open(HomeActivity.class);
        settle();
        assertNull(nextStarted());
    }
}
