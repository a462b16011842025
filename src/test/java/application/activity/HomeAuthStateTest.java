/*
 * Checks how HomeActivity handles the server's authentication status. A normal answer is cached
 * under user_auth. Error code 10004 sends the user to AuthConsignerActivity and caches nothing.
 */
package application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alrorel.driverconsigner.AppTestBase;
import com.alrorel.driverconsigner.activity.AuthConsignerActivity;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.stub.backend.AccountApi;
import com.alrorel.stub.backend.State;
import com.alrorel.stub.backend.StubServer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeAuthStateTest extends AppTestBase {

    @Test
    public void homeKeepsTheServersAuthStatus() {
        State.User user = login();
        synchronized (server.state()) {
            // The renzhenStatus value 2 set on the server profile must reach the cached Auth
            // unchanged.
            user.profile.put("renzhenStatus", 2);
        }
        open(HomeActivity.class);
        waitFor(() -> App.getInstance().getCache4Key("user_auth") != null);
        assertEquals(2, ((Auth) App.getInstance().getCache4Key("user_auth")).renzhenStatus);
    }

    @Test
    public void code10004OpensShipperVerification() {
        login();
        prefs().edit().putBoolean("ShipperSourceMyPublishFragment", true).commit(); // the sources tab's guide seen
        // Overrides the isAuth endpoint so it fails with code 10004.
        server.on("public/isAuth", true, req -> StubServer.fail(10004, "请先完成身份认证"));
        try {
            open(HomeActivity.class);
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } finally {
            // Re-registers the account handlers in finally, so a failed wait does not leave the
            // failing endpoint in place for later tests.
            new AccountApi().register(server);
        }
        assertEquals(AuthConsignerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(App.getInstance().getCache4Key("user_auth"));
    }
}
