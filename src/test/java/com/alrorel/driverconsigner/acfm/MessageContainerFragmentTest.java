/*
 * Tests the home's message tab against pushes fed in through JPushInterface.pushMessage. It covers
 * listing the pushed messages, the new-notice dot with its SpManager flag, tab selection without a
 * pager, the tab view being rebuilt, and the JPush alias. The alias is read from the "jpush_stub"
 * prefs. Splash sets it once, a logout forced by the server resets it, and a failed attempt is
 * retried on the next launch. Each push is settled so the receiver's work has run before any
 * check.
 */
package com.alrorel.driverconsigner.acfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import application.activity.HomeActivity;
import com.alrorel.driverconsigner.AppTestBase;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.SplashActivity;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.stub.backend.State;
import cn.jpush.android.api.JPushInterface;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MessageContainerFragmentTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void push(int id, String type, String title) {
        // The extras are JSON with id, type and time. The content is the title plus "的内容", which
        // the list rows are checked against.
        JPushInterface.pushMessage(app(), title, title + "的内容", "{\"id\":" + id + ",\"type\":\"" + type + "\",\"time\":\"2026-12-17 10:00\"}");
        settle();
    }

    /** The home with its 消息 tab tapped (the first tab is 货源, whose guide counts as seen). */
    private static HomeActivity openMessages() {
        // commit() writes the flag at once, before the home reads it.
        prefs().edit().putBoolean("ShipperSourceMyPublishFragment", true).commit();
        return tapMessages(open(HomeActivity.class));
    }

    private static HomeActivity tapMessages(HomeActivity home) {
        android.view.ViewGroup tabs = home.findViewById(R.id.ll_tabs);
        // Tabs are found by their text, so their order in the layout does not matter.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("消息".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        settle();
        return home;
    }

    private static View dot(HomeActivity home) {
        View tabs = home.findViewById(R.id.customTabLayout_fmc);
        // The dot belongs to tab 1 of the inner tab layout.
        return ((com.alrorel.driverconsigner.view.CustomTabLayout) tabs).getTab(1).findViewById(R.id.view_newMessage);
    }

    @Test
    public void pushedMessageIsListedAndDotShowsUntilNoticesAreOpened() {
        login();
        HomeActivity home = openMessages();
        // findViewById returns the first match, the first tab's text.
        TextView tab0 = home.findViewById(R.id.customTabLayout_fmc).findViewById(R.id.tab_item_text);
        assertEquals("消息", tab0.getText().toString());
        ListView list = home.findViewById(R.id.list_systemPush);
        assertEquals(0, list.getAdapter().getCount());
        // While there is nothing new the dot is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dot(home).getVisibility());

        push(7001, "shipperOrderMsg", "货源已被接单");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("货源已被接单", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("货源已被接单的内容", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        // A listed push sets the saved flag and shows the dot at the same time.
        assertTrue(SpManager.getNoticeHasNew(prefs()));
        assertEquals(View.VISIBLE, dot(home).getVisibility());

        ((View) dot(home).getParent().getParent()).performClick(); // the 通知 tab
        settle();
        // Tapping the tab's view moves the pager to page 1, which hides the dot and clears the
        // flag.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager_fmc)).getCurrentItem());
        assertEquals(View.INVISIBLE, dot(home).getVisibility());
        assertFalse(SpManager.getNoticeHasNew(prefs()));
    }

    @Test
    public void tabsLinkedToNoPagerStillSelect() {
        login();
        // The layout is only built with the home as context; it is never added to the screen.
        com.alrorel.driverconsigner.view.CustomTabLayout tabs = new com.alrorel.driverconsigner.view.CustomTabLayout(openMessages());
        tabs.addTab("消息", 0);
        tabs.addTab("通知", 1);
        // With no pager, selecting tab 1 must still move the indicator from tab 0 to tab 1.
        tabs.setupWithViewPager(null);
        tabs.getTabLayout().getTabAt(1).select();
        assertEquals(View.VISIBLE, tabs.getTab(1).findViewById(R.id.tab_item_indicator).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getTab(0).findViewById(R.id.tab_item_indicator).getVisibility());
    }

    @Test
    public void pushWhileOnAnotherTabShowsTheDotWhenMessagesAreOpened() {
        login();
        prefs().edit().putBoolean("ShipperSourceMyPublishFragment", true).commit();
        HomeActivity home = open(HomeActivity.class);
        settle();
        // The push comes while the source tab is showing. The dot still appears once messages are
        // tapped, so it is not lost while the tab is hidden.
        push(7002, "shipperOrderMsg", "货源已被接单");
        tapMessages(home);
        assertEquals(View.VISIBLE, dot(home).getVisibility());
    }

    @Test
    public void pushBeforeTheHomeStartsShowsTheDotFromTheSavedFlag() {
        login();
        // The push arrives before any home exists, so only the saved flag can carry it to the dot.
        push(7003, "shipperOrderMsg", "货源已被接单");
        HomeActivity home = openMessages();
        assertEquals(View.VISIBLE, dot(home).getVisibility());
        ((View) dot(home).getParent().getParent()).performClick(); // the 通知 tab
        settle();
        assertFalse(SpManager.getNoticeHasNew(prefs()));
    }

    @Test
    public void pagesShowAgainWhenTheTabsViewIsRebuilt() {
        login();
        HomeActivity home = openMessages();
        // Detaching and attaching destroys and rebuilds the fragment's view.
        rebuildView(home, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageContainerFragment).findFirst().get());
        push(7201, "shipperOrderMsg", "货源已被接单");
        ListView list = home.findViewById(R.id.viewPager_fmc).findViewById(R.id.list_systemPush);
        // The list is looked up inside the rebuilt pager, so this proves the pushes reach the new
        // page and not the old one.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void noticesAndUnknownTypesAreStoredButNotListedNewestFirst() {
        login();
        HomeActivity home = openMessages();
        push(7101, "auditFailed", "认证未通过");
        push(7102, "notice", "平台公告");
        push(7103, "addSourceTemplate", "常发货源");
        push(7101, "auditFailed", "认证再次未通过");
        ListView list = home.findViewById(R.id.list_systemPush);
        // Four pushes give two rows: the "notice" push is not listed, and the second push with id
        // 7101 does not add a row.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // 7103 comes first even though id 7101 was pushed again after it.
        assertEquals("常发货源", ((TextView) first.findViewById(R.id.txt_title)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        // The repeated id shows its later title, so the second push replaced the first.
        assertEquals("认证再次未通过", ((TextView) second.findViewById(R.id.txt_title)).getText().toString());
    }

    private static String aliasSet() {
        return app().getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).getString("alias", null);
    }

    private static void clearAlias() {
        app().getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void splashSetsAliasOnceAndLogoutResetsIt() {
        State.User user = login();
        open(SplashActivity.class);
        settle();
        assertEquals("" + user.id, aliasSet());
        // Splash sets the user id as the alias and records that in SpManager.
        assertTrue(SpManager.getAliasStatus(prefs()));

        clearAlias();
        open(SplashActivity.class);
        settle();
        // With the status already saved, splash does not set the alias again, even though it was
        // cleared.
        assertNull(aliasSet());

        // the server no longer knows the token: the home's first call logs the user out
        server.state().logout(user);
        open(HomeActivity.class);
        // The forced logout shows a dialog. Its appearance marks that the home's first call has
        // failed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        settle();
        // After the logout the alias holds "-106" and the saved status is cleared.
        assertEquals("-106", aliasSet());
        assertFalse(SpManager.getAliasStatus(prefs()));

        State.User next = login();
        open(SplashActivity.class);
        settle();
        // The saved status was cleared, so the next splash sets the new user's id.
        assertEquals("" + next.id, aliasSet());
        assertTrue(SpManager.getAliasStatus(prefs()));
    }

    @Test
    public void failedAliasIsTriedAgainNextLaunch() {
        State.User user = login();
        app().sendBroadcast(new Intent("cn.jpush.android.intent.ALIAS_RESULT").setPackage(app().getPackageName())
                .putExtra("sequence", 1).putExtra("alias", "" + user.id).putExtra("errorCode", 6017));
        settle();
        assertFalse(SpManager.getAliasStatus(prefs()));
        open(SplashActivity.class);
        settle();
        // Because the status stayed false, the next splash sets the alias again.
        assertEquals("" + user.id, aliasSet());
    }
}
