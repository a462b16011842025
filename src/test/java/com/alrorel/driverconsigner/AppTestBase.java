package com.alrorel.driverconsigner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.stub.backend.State;
import com.alrorel.stub.backend.StubServer;
import org.simple.eventbus.EventBus;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Shared set-up: the stand-in backend on a free loopback port, and helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger();
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
    }

    /** Test classes with another config run in another sandbox with its own server: point the settings at ours. */
    @Before
    public void resetLogin() {
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("oss.endpoint", server.baseUrl() + "oss");
        ApiFactory.apiToken = "";
    }

    /** FileProvider caches its roots statically, while each test gets its own app and storage directories. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Screens a test leaves open stay registered on the one static EventBus: drop them. */
    @After
    public void clearEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("subscriptions");
        field.setAccessible(true);
        synchronized (EventBus.getDefault()) {
            ((List<?>) field.get(EventBus.getDefault())).clear();
        }
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A mobile number no other test uses. */
    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() + (int) (ProcessHandle.current().pid() % 1000) * 10000);
    }

    /** Logs a new user in as LoginCheckActivity does, without the screens. */
    protected static State.User login() {
        State.User user;
        synchronized (server.state()) {
            user = server.state().login(newPhone());
        }
        SpManager.saveLoginToken(prefs(), user.signKey, user.token, "" + user.id);
        ApiFactory.apiToken = user.token;
        return user;
    }

    /** The object the stand-in serves at an uploaded photo's address, or null. */
    protected static byte[] served(Object url) {
        return server.state().object(String.valueOf(url).replace(server.baseUrl() + "oss/", ""));
    }

    /** Runs the main looper (and its delayed posts) until the condition holds; background calls finish meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Gives background calls time to answer and runs what they post. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Destroys and rebuilds a page's view, as a host does that detaches the page and shows it again. */
    protected static void rebuildView(android.support.v4.app.FragmentActivity host, android.support.v4.app.Fragment page) {
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        settle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
