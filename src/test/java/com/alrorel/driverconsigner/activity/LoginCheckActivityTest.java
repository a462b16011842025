/*
 * Tests the code-check screen that completes login: a wrong code, a right code with what the login
 * stores, and the resend countdown. checkScreen has the stub server issue a captcha for the phone
 * and opens the screen as the login screen would, with a 60-second countdown.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import application.activity.HomeActivity;
import com.alrorel.driverconsigner.AppTestBase;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.http.response.HttpResponse;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.driverconsigner.manager.SpManager;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginCheckActivityTest extends AppTestBase {

    private LoginCheckActivity checkScreen(String phone) {
        server.state().newCaptcha(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginCheckActivity.class)
                .putExtra("string_phone_number", phone).putExtra("int_countdown_time", 60);
        return open(LoginCheckActivity.class, intent);
    }

    @Test
    public void wrongCodeShowsServerMessageAndStays() {
        LoginCheckActivity check = checkScreen(newPhone());
        ((EditText) check.findViewById(R.id.edit_code)).setText("000000x");
        click(check, R.id.btn_login);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        assertFalse(SpManager.isLogin(prefs()));
    }

    @Test
    public void rightCodeLogsInOpensHomeAndLaterCallsCarryTheToken() {
        String phone = newPhone();
        LoginCheckActivity check = checkScreen(phone);
        ((EditText) check.findViewById(R.id.edit_code)).setText(server.state().captchaOf(phone));
        click(check, R.id.btn_login);
        waitFor(check::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(SpManager.isLogin(prefs()));
        // The token kept in preferences is the one the API client sends, and the server maps it
        // back to this phone.
        assertEquals(SpManager.getLoginHeaderToken(prefs()), ApiFactory.apiToken);
        assertEquals(phone, server.state().userByToken(ApiFactory.apiToken).phone);
        // the push alias is the user id from the first login on
        settle();
        assertEquals("" + server.state().userByToken(ApiFactory.apiToken).id, RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpush_stub", android.content.Context.MODE_PRIVATE).getString("alias", null));
        assertTrue(SpManager.getAliasStatus(prefs()));

        Map<String, String> map = new HashMap<>();
        // The sign is computed while the map is still empty and then added; the isAuth call sent
        // with the stored token answers code 0 with data.
        map.put("sign", HttpSignUtil.signParams(map));
        HttpResponse<Auth> reply = ApiFactory.getApiService().isAuth(map).blockingFirst();
        assertEquals(0, reply.code);
        assertNotNull(reply.data);
    }

    @Test
    public void countDownEndsWithResend() {
        String phone = newPhone();
        LoginCheckActivity check = checkScreen(phone);
        android.widget.TextView resend = check.findViewById(R.id.txt_getCheckCode);
        // The resend link stays disabled while the 60 seconds run; idling the main looper 61
        // seconds ends the countdown and enables it.
        assertFalse(resend.isEnabled());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Tapping resend starts a new countdown, which disables the link again.
        waitFor(() -> !resend.isEnabled());
    }
}
