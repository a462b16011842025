/*
 * Exercises ErrorManager's handling of server error codes on real screens. isAuth() makes a signed
 * call through the app's API service and blocks for the reply. The first test uses it to get a
 * real code 10001 after the server logs the token out. serverResponseErrorHandler returns true for
 * 10001 and 10004, which lead to the login or verification screen. It returns false for 20001,
 * which only toasts the message.
 */
package com.alrorel.driverconsigner.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import com.alrorel.driverconsigner.AppTestBase;
import com.alrorel.driverconsigner.activity.AuthConsignerActivity;
import com.alrorel.driverconsigner.activity.LoginActivity;
import com.alrorel.driverconsigner.activity.LoginCheckActivity;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.driverconsigner.http.response.HttpResponse;
import com.alrorel.driverconsigner.manager.SpManager;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ErrorManagerTest extends AppTestBase {

    private HttpResponse<Auth> isAuth() {
        Map<String, String> map = new HashMap<>();
        // The signature is computed over the map before the sign entry is added to it.
        map.put("sign", HttpSignUtil.signParams(map));
        // blockingFirst waits for the first reply, so the call completes before the test goes on.
        return ApiFactory.getApiService().isAuth(map).blockingFirst();
    }

    @Test
    public void loginTimeoutSignsOutAndGoesToLogin() {
        login();
        // Drops the token on the server while the app still holds it, so the next call answers
        // 10001.
        server.state().logout(server.state().userByToken(ApiFactory.apiToken));
        HttpResponse<Auth> reply = isAuth();
        assertEquals(10001, reply.code);

        LoginActivity screen = open(LoginActivity.class);
        assertTrue(new ErrorManager(screen).serverResponseErrorHandler(reply.code, reply.message));
        // Handling the code clears the local login before the dialog is even answered.
        assertFalse(SpManager.isLogin(prefs()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录超时，为了您的账户安全，请重新登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The mask checks that both flags are set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void otherCodesToastOrOpenVerification() {
        LoginCheckActivity screen = open(LoginCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginCheckActivity.class).putExtra("string_phone_number", newPhone()));
        ErrorManager errorManager = new ErrorManager(screen);
        // A false return means the screen keeps going and only the message is toasted.
        assertFalse(errorManager.serverResponseErrorHandler(20001, "验证码错误"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(errorManager.serverResponseErrorHandler(10004, ""));
        assertEquals(AuthConsignerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
