/*
 * Checks the invite web page. The url it loads carries the login token and phone. Calls into the
 * page's "android" JavaScript object open a share popup; on this device the WeChat button closes
 * the popup and shows only the not-installed toast, and finishPage ends the screen. A second test
 * drives the WebViewClient: a link on another host goes to an ACTION_VIEW intent and the WebView
 * stays on its page, while a link on the app's own host loads in place.
 */
package com.alrorel.driverconsigner.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import com.alrorel.driverconsigner.*;
import com.alrorel.driverconsigner.activity.InviteActivity;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.stub.backend.State;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InviteActivityTest extends AppTestBase {

    @Test
    public void pageLoadsWithTheTokenAndSharingAnswersAsAPhoneWithoutTheApp() {
        State.User user = login();
        // The phone and a name are saved to preferences before the screen opens; the expected url
        // below ends with that phone.
        SpManager.saveUserMineInfo(prefs(), user.phone, "赵六", "");
        InviteActivity screen = open(InviteActivity.class);
        WebView webView = screen.findViewById(R.id.webView);
        assertEquals("https://app.example//copartner/index.html?token=" + user.token + "&phone=" + user.phone,
                shadowOf(webView).getLastLoadedUrl());

        InviteActivity.JsObject page = (InviteActivity.JsObject) shadowOf(webView).getJavascriptInterface("android");
        // The JSON is what the page hands over to share: type 1, a title, a subtitle, a target url
        // and an empty thumb.
        page.invite("{\"type\":1,\"title\":\"邀请送现金\",\"subtitle\":\"注册得奖励\",\"url\":\"https://app.example/r\",\"thumb\":\"\"}");
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.txt_shareWx).performClick();
        settle();
        assertFalse(popup.isShowing());
        assertEquals("没有安装应用", ShadowToast.getTextOfLatestToast());
        // The share fails, so no success toast may appear alongside the failure toast.
        assertFalse(ShadowToast.showedToast("分享成功"));

        page.finishPage();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideThePage() {
        login();
        InviteActivity screen = open(InviteActivity.class);
        WebView webView = screen.findViewById(R.id.webView);
        String page = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A true result means the client handled the url itself, so for an outside host the last
        // loaded url must still be the invite page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/a.html"));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/a.html", outside.getDataString());
        // A url on the app's own host is also answered with true, but this time the WebView loads
        // it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://app.example/rule.html"));
        assertEquals("https://app.example/rule.html", shadowOf(webView).getLastLoadedUrl());
    }
}
