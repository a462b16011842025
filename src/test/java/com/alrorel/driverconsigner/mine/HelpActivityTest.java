/*
 * Checks the help screen against help data held by the server. It seeds two questions, one with
 * two child entries and one with none, then opens HelpActivity. The first question's child list
 * must start hidden, open on a click and close on a second click, and its second child must start
 * WebHelpActivity loading that child's url. The service and feedback rows must each start their
 * own screen.
 */
package com.alrorel.driverconsigner.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;
import com.alrorel.driverconsigner.*;
import com.alrorel.driverconsigner.activity.*;
import java.util.List;
import org.junit.Test;

public class HelpActivityTest extends AppTestBase {

    @Test
    public void listsQuestionsAndOpensTheirPagesTheServiceAndFeedback() {
        login();
        // The list is replaced while holding the state object's lock, as the other tests do
        // whenever they touch server data.
        synchronized (server.state()) {
            List<Object> help = server.state().list("help");
            help.clear();
            help.add(MineShipperFragmentTest.map("ask", "如何发货", "sonHelp", List.of(
                    MineShipperFragmentTest.map("ask", "发货流程", "url", "https://help.example/publish"),
                    MineShipperFragmentTest.map("ask", "发货费用", "url", "https://help.example/fee"))));
            help.add(MineShipperFragmentTest.map("ask", "如何支付", "sonHelp", List.of()));
        }
        HelpActivity screen = open(HelpActivity.class);
        ViewGroup container = screen.findViewById(R.id.ll_container);
        // The rows appear only after the help list arrives, so the test waits for both question
        // rows before it reads the container.
        waitFor(() -> container.getChildCount() == 2);
        View first = container.getChildAt(0);
        assertEquals("如何发货", ((TextView) first.findViewById(R.id.txt_parentTitle)).getText().toString());
        ViewGroup children = first.findViewById(R.id.ll_childContainer);
        assertEquals(View.GONE, children.getVisibility());
        first.performClick();
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals(2, children.getChildCount());
        // Index 1 is the second child, so the page opened must carry the fee url and not the
        // publish url.
        children.getChildAt(1).performClick();
        Intent page = nextStarted();
        assertEquals(WebHelpActivity.class.getName(), page.getComponent().getClassName());
        WebHelpActivity web = open(WebHelpActivity.class, page);
        assertEquals("https://help.example/fee", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        first.performClick();
        assertEquals(View.GONE, children.getVisibility());

        click(screen, R.id.txt_vx);
        assertEquals(HelpServiceActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(screen, R.id.txt_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
