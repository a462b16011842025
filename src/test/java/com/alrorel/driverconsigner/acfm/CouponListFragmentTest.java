/*
 * Tests the coupon screen's three tabs (usable, used and expired) against coupons seeded in the
 * stub's wallet data. It checks how coupons are shown, paging with its footer row, the grey title
 * of used coupons and that a neighbour tab only loads once it is selected. tab() finds a tab's
 * RecyclerView through the string_type argument of its fragment, and clickTab() taps a tab and
 * checks that the pager followed.
 */
package com.alrorel.driverconsigner.acfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.WalletTestBase;
import com.alrorel.driverconsigner.activity.CouponContainerActivity;
import com.alrorel.driverconsigner.view.CustomTabLayout;
import com.alrorel.stub.backend.State;
import com.alrorel.stub.backend.WalletApi;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class CouponListFragmentTest extends WalletTestBase {

    /**
     * Type and value are ints here; status 0 counts as unused and 1 as used, as the test's data
     * shows.
     */
    private static Map<String, Object> coupon(String name, int type, int value, String end, int status) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("couponValue", value);
        c.put("couponType", type);
        c.put("source", 1);
        c.put("sourceName", name);
        c.put("endTime", end);
        c.put("status", status);
        return c;
    }

    private static RecyclerView tab(CouponContainerActivity screen, String type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Tabs are matched by their "0", "1" or "2" argument, not by position among the
            // fragments.
            if (type.equals(f.getArguments().getString("string_type"))) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        // Reached only when no fragment has that type, e.g. a tab that has not been created yet.
        throw new AssertionError("no tab " + type);
    }

    private static void clickTab(CouponContainerActivity screen, int index) {
        CustomTabLayout tabs = screen.findViewById(R.id.customTabLayout);
        ((View) tabs.getTab(index).getParent()).performClick();
        assertEquals(index, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void tabsListUsableUsedAndExpiredPagedAndGreyed() {
        State.User user = login();
        synchronized (server.state()) {
            // Coupons are added to the user's wallet list under the state's lock, since the server
            // reads it from its own threads.
            List<Map<String, Object>> coupons = WalletApi.coupons(server.state(), user.phone);
            coupons.add(coupon("折扣券", 1, 85, "2099-01-01", 0));
            for (int i = 1; i <= 11; i++) {
                coupons.add(coupon("满减券" + i, 0, 20, "2099-01-01", 0));
            }
            coupons.add(coupon("已用券", 0, 10, "2099-01-01", 1));
            // This seeds 12 usable coupons (1 discount and 11 full reductions), 1 used and 1
            // expired by date, which together drive the counts below.
            coupons.add(coupon("过期券", 0, 5, "2020-01-01", 0));
        }
        CouponContainerActivity screen = open(CouponContainerActivity.class);
        RecyclerView usable = tab(screen, "0");
        // The first page has 10 coupons plus the footer row, so the adapter counts 11.
        waitFor(() -> usable.getAdapter().getItemCount() == 11);
        // Type 1 with value 85 shows "8.5折", type 0 with value 20 shows "￥20", in the order they
        // were added.
        assertEquals(Arrays.asList("8.5折", "￥20"), texts(usable, R.id.txt_couponMoney).subList(0, 2));
        assertEquals("· 有效期至2099-01-01", texts(usable, R.id.txt_tips3).get(0));
        int normal = ((TextView) usable.getChildAt(0).findViewById(R.id.couponTitle)).getCurrentTextColor();
        assertTrue(normal != ContextCompat.getColor(screen, R.color.black_8));
        scrollToEnd(usable);
        // The second page adds the remaining 2: 12 coupons plus the footer gives 13.
        waitFor(() -> usable.getAdapter().getItemCount() == 13);
        scrollToEnd(usable);
        // A further scroll finds no more pages, so the footer switches to its end text.
        assertEquals("没有更多优惠券了", footer(usable));

        // the next tab is made beside the first but loads only when shown
        RecyclerView used = tab(screen, "1");
        settle();
        // Before the tab is selected its adapter holds only the footer row.
        assertEquals(1, used.getAdapter().getItemCount());
        clickTab(screen, 1);
        // After loading it holds 1 used coupon plus the footer.
        waitFor(() -> used.getAdapter().getItemCount() == 2);
        settle();
        assertEquals(Arrays.asList("已用券"), texts(used, R.id.couponTitle));
        TextView title = used.getChildAt(0).findViewById(R.id.couponTitle);
        assertEquals(ContextCompat.getColor(screen, R.color.black_8), title.getCurrentTextColor());

        clickTab(screen, 2);
        RecyclerView expired = tab(screen, "2");
        waitFor(() -> expired.getAdapter().getItemCount() == 2);
        settle();
        assertEquals(Arrays.asList("过期券"), texts(expired, R.id.couponTitle));
    }

    @Test
    public void noCouponsSaysSo() {
        login();
        CouponContainerActivity screen = open(CouponContainerActivity.class);
        RecyclerView usable = tab(screen, "0");
        // With an empty wallet the footer shows the empty text instead of coupon rows.
        waitFor(() -> footer(usable).equals("暂无数据"));
    }
}
