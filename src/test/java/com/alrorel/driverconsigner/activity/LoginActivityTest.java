/*
 * Tests the phone-number login screen: input checks, the captcha request that opens the code-check
 * screen, and the agreement and clear controls. loginWith opens the screen and types a number;
 * tests read toasts, started intents and the captcha the stub server keeps per phone.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.alrorel.driverconsigner.AppTestBase;
import com.alrorel.driverconsigner.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity loginWith(String phone) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_inputPhone)).setText(phone);
        return login;
    }

    @Test
    public void emptyAndWrongNumbersAreRefused() {
        // An empty number and a five-digit one each get their own toast, and no screen is started.
        LoginActivity login = loginWith("");
        click(login, R.id.btn_getCheckCode);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_inputPhone)).setText("12345");
        click(login, R.id.btn_getCheckCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void validNumberGetsCaptchaAndCountsDownForTheSameNumberOnly() {
        String phone = newPhone();
        LoginActivity login = loginWith(phone);
        click(login, R.id.btn_getCheckCode);
        // The captcha appears in server state once the request is handled; the check screen then
        // opens with the phone and a 60-second countdown.
        waitFor(() -> server.state().captchaOf(phone) != null);
        Intent check = waitForStarted();
        assertEquals(LoginCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(phone, check.getStringExtra("string_phone_number"));
        assertEquals(60, check.getIntExtra("int_countdown_time", 0));
        String firstCode = server.state().captchaOf(phone);

        // settle lets the first countdown run before tapping again.
        settle();
        // The same number within its countdown reopens the check screen with the remaining time,
        // still above 50 seconds, and the server keeps the first code.
        click(login, R.id.btn_getCheckCode);
        Intent again = nextStarted();
        assertEquals(LoginCheckActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getIntExtra("int_countdown_time", 0) > 50);
        assertEquals(firstCode, server.state().captchaOf(phone));

        // A different number is not held by that countdown and gets its own captcha.
        String other = newPhone();
        ((EditText) login.findViewById(R.id.edit_inputPhone)).setText(other);
        click(login, R.id.btn_getCheckCode);
        waitFor(() -> server.state().captchaOf(other) != null);
        assertEquals(other, waitForStarted().getStringExtra("string_phone_number"));
    }

    private Intent waitForStarted() {
        // A one-element array lets the lambda keep the intent, since nextStarted removes it from
        // the queue when read.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    @Test
    public void agreementLinksAndClearButton() {
        LoginActivity login = loginWith("13800000000");
        click(login, R.id.txt_agree);
        // The first link carries index 0; the second opens the web view with index 4, titled as
        // the privacy policy.
        assertEquals(0, nextStarted().getIntExtra("int_index", -1));
        click(login, R.id.txt_agree2);
        Intent privacy = nextStarted();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(4, privacy.getIntExtra("int_index", -1));
        WebViewActivity page = open(WebViewActivity.class, privacy);
        assertEquals("隐私政策", ((android.widget.TextView) page.findViewById(R.id.txt_headTitle)).getText().toString());

        // The clear icon empties the number field.
        click(login, R.id.img_clearEdit);
        assertEquals("", ((EditText) login.findViewById(R.id.edit_inputPhone)).getText().toString());
    }
}
