/*
 * Tests SettingActivity, which reads the authentication status that auth() stores in the App cache
 * under "user_auth". With renzhenStatus 1 the screen shows 未认证, and each row, the auth row
 * included, starts its screen. With 0 it shows 已认证 and the auth row starts nothing. Other tests
 * check that the cache size is shown and then cleared, and that a confirmed logout removes the
 * server token, the stored login token and the cached auth, then starts LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.alrorel.driverconsigner.mine;

import static org.junit.Assert.*;

import android.content.*;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import com.alrorel.driverconsigner.*;
import com.alrorel.driverconsigner.activity.*;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.stub.backend.State;
import java.io.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends AppTestBase {

    private static void auth(int status) {
        Auth auth = new Auth();
        auth.renzhenStatus = status;
        // Each test calls this before opening the screen, which picks the status up from this
        // cache entry.
        App.getInstance().setCache("user_auth", auth);
    }

    @Test
    public void rowsOpenTheirScreens() {
        login();
        auth(1);
        SettingActivity screen = open(SettingActivity.class);
        assertEquals("未认证", ((TextView) screen.findViewById(R.id.txt_authStatus)).getText().toString());
        Object[][] rows = {{R.id.rl_userInfo, UserInfoActivity.class}, {R.id.rl_changePhone, ChangePhoneStep1Activity.class},
                {R.id.rl_auth, AuthConsignerActivity.class}, {R.id.rl_falv, WebViewActivity.class}};
        for (Object[] row : rows) {
            click(screen, (Integer) row[0]);
            Intent intent = nextStarted();
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            // Only the legal row is also checked for its int_index, which must be 8.
            if (row[1] == WebViewActivity.class) {
                assertEquals(8, intent.getIntExtra("int_index", -1));
            }
        }
        click(screen, R.id.rl_changeFontSize);
        // The font size row starts no screen.
        assertNull(nextStarted());

        auth(0);
        SettingActivity verified = open(SettingActivity.class);
        assertEquals("已认证", ((TextView) verified.findViewById(R.id.txt_authStatus)).getText().toString());
        click(verified, R.id.rl_auth);
        assertNull(nextStarted());
    }

    @Test
    public void clearCacheShowsItsSizeThenEmptiesIt() throws Exception {
        login();
        auth(0);
        File file = new File(App.getInstance().getCacheDir(), "img/x.bin");
        // A 2048-byte file in the cache's img folder makes the size non-zero. Only the KB suffix
        // and a value other than "0KB" are checked, not the exact figure.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        SettingActivity screen = open(SettingActivity.class);
        TextView size = screen.findViewById(R.id.txt_cache);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
        assertFalse("0KB".equals(size.getText().toString()));
        click(screen, R.id.rl_clearCache);
        // Clearing deletes the file itself and sets the label to "0KB".
        assertFalse(file.exists());
        assertEquals("0KB", size.getText().toString());
    }

    @Test
    public void logoutSignsOutOnTheServerAndHereAndOpensLogin() {
        State.User user = login();
        auth(0);
        SettingActivity screen = open(SettingActivity.class);
        click(screen, R.id.txt_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        // The token is read under the state's lock, the same lock the tests take around all server
        // data.
        synchronized (server.state()) {
            assertNull(user.token);
        }
        assertEquals("", SpManager.getLoginHeaderToken(prefs()));
        assertNull(App.getInstance().getCache4Key("user_auth"));
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
