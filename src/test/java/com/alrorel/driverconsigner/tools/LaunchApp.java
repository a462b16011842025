package com.alrorel.driverconsigner.tools;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.stub.backend.State;
import com.alrorel.stub.backend.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the stand-in backend (stubs/backend) and the app's launcher activity (from
 * AndroidManifest.xml) under Robolectric, follows the screens the app opens, prints the visible view
 * tree and saves a PNG of the window. Run by `mvn -q test-compile exec:exec@run-app` (JUnitCore in a
 * forked JVM; surefire does not pick it up: the class name does not end in Test).
 * -Dapp.screenshot=FILE (default target/app.png); -Dapp.activity=Name opens that activity instead
 * (a class name, short names under com.alrorel.driverconsigner.activity); -Dapp.extras=k=v,k2=v2 gives
 * it string extras; -Dapp.click=id1,id2 clicks those views (by id name, the newest window first) one after another,
 * id=text types text into a view instead (id=captcha:PHONE types the SMS code sent to PHONE);
 * -Dapp.state=FILE gives the stand-in backend its initial state (State.load); -Dapp.login=PHONE starts as a
 * returning user logged in as PHONE; -Dapp.push='title|content|{"id":1,"type":"shipperOrderMsg"}' delivers a
 * pushed message after the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String stateFile = System.getProperty("app.state", "");
        StubServer server = StubServer.start(0, stateFile.isEmpty() ? new State() : State.load(new File(stateFile)));
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("oss.endpoint", server.baseUrl() + "oss");
        System.out.println("Stand-in backend at " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // the user answers the permission requests with "allow"
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        String phone = System.getProperty("app.login", "");
        if (!phone.isEmpty()) {
            // a returning user: terms agreed, welcome seen, logged in as PHONE
            State.User user = server.state().login(phone);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
            SpManager.saveLoginToken(prefs, user.signKey, user.token, "" + user.id);
            SpManager.saveSplashPrivacyStatus(prefs, true);
            SpManager.saveWelcomeGuideVersion(prefs, ADKSystemUtils.getVersionCode(app));
            ApiFactory.apiToken = user.token;
            System.out.println("Logged in as " + phone);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest of " + app.getPackageName(), intent);
        String name = System.getProperty("app.activity", "");
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name.contains(".") ? name : "com.alrorel.driverconsigner.activity." + name);
            for (String extra : System.getProperty("app.extras", "").split(",")) {
                if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        System.out.println("Launching " + intent.getComponent().flattenToShortString() + " (SDK "
                + android.os.Build.VERSION.SDK_INT + ", " + RuntimeEnvironment.getQualifiers() + ")");
        Activity activity = follow(start(intent));
        String push = System.getProperty("app.push", "");
        if (!push.isEmpty()) { // a message from the push service (JPush stand-in): title|content|extras JSON
            String[] p = push.split("\\|", 3);
            cn.jpush.android.api.JPushInterface.pushMessage(app, p[0], p[1], p[2]);
            activity = follow(activity);
        }

        for (String click : System.getProperty("app.click", "").split(",")) {
            if (click.isEmpty()) continue;
            String text = click.contains("=") ? click.substring(click.indexOf('=') + 1) : null;
            click = text == null ? click : click.substring(0, click.indexOf('='));
            int id = activity.getResources().getIdentifier(click, "id", app.getPackageName());
            if (id == 0) id = activity.getResources().getIdentifier(click, "id", "android"); // dialog buttons: button1, button2
            if (id == 0 && click.matches("\\d+")) id = Integer.parseInt(click); // views with a plain number id (home tabs: 1, 2, ...)
            View view = null;
            List<View> roots = windowRoots(activity.getWindow().getDecorView());
            Collections.reverse(roots); // the newest window first: the screen or dialog on top
            for (View w : roots) {
                if (view == null && w.isShown()) view = w.findViewById(id);
            }
            assertNotNull("no view @id/" + click + " on screen", view);
            if (text != null) {
                // "captcha:PHONE" types the SMS code the stand-in backend sent to PHONE
                text = text.startsWith("captcha:") ? server.state().captchaOf(text.substring(8)) : text;
                System.out.println("Typing \"" + text + "\" into @id/" + click);
                ((TextView) view).setText(text);
                continue;
            }
            System.out.println("Clicking @id/" + click);
            view.performClick();
            activity = follow(activity);
        }

        View root = activity.getWindow().getDecorView();
        List<View> windows = windowRoots(root);
        for (View w : windows) {
            int[] loc = new int[2];
            w.getLocationOnScreen(loc);
            System.out.println("== window " + w.getLayoutParams() + " at " + loc[0] + "," + loc[1]);
            dump(w, "");
        }
        screenshot(root, windows, new File(System.getProperty("app.screenshot", "target/app.png")));
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // the device turns to the orientation the manifest fixes (the camera is landscape)
        boolean land = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
                .screenOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        // the screen below pauses, the new one starts, then the one below stops, as Android does
        ActivityController<? extends Activity> below = OPEN.isEmpty() || OPEN.peek().get().isFinishing() ? null : OPEN.peek();
        if (below != null) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) below.stop();
        OPEN.push(controller);
        return controller.get();
    }

    /** The activities started so far, the newest first. */
    private static final java.util.Deque<ActivityController<? extends Activity>> OPEN = new java.util.ArrayDeque<>();

    /** A finished activity is closed and the one below it shows again (restarted and resumed), as Android's back stack does. */
    private static Activity back(Activity current) {
        Activity top = current;
        while (current.isFinishing() && OPEN.size() > 1 && OPEN.peek().get() == current) {
            OPEN.pop().pause().stop().destroy();
            current = OPEN.peek().get();
            System.out.println("Back to " + current.getComponentName().flattenToShortString());
        }
        if (current != top && !current.isFinishing()) OPEN.peek().restart().resume();
        return current;
    }

    /** Lets background work and delayed posts run, then opens the activities the app started, the newest last. */
    private static Activity follow(Activity current) throws Exception {
        for (int round = 0; round < 10; round++) {
            for (int i = 0; i < 100; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                Activity below = back(current);
                if (below == current) return current;
                current = below; // the screen shown again reloads; let that run too
                continue;
            }
            System.out.println("Opened " + next.getComponent().flattenToShortString());
            current = start(next);
        }
        return current;
    }

    /** All window root views, bottom to top (activity, then dialogs), via WindowManagerGlobal.mViews. */
    @SuppressWarnings("unchecked")
    private static List<View> windowRoots(View fallback) {
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object global = wmg.getMethod("getInstance").invoke(null);
            Field views = wmg.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            return Collections.singletonList(fallback);
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" @id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static void screenshot(View root, List<View> windows, File file) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            System.out.println("No screenshot: root view has no size");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fresco fades an image in from its first draw: draw once, let the fade's time pass, then draw for real
        for (View w : windows) w.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        bitmap.eraseColor(Color.TRANSPARENT);
        for (View w : windows) {
            if (w.getWidth() == 0 || w.getHeight() == 0) continue;
            int[] loc = new int[2];
            w.getLocationOnScreen(loc);
            if (w != root && w.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                // Robolectric does not place floating windows; do what gravity=CENTER would do
                if (lp.gravity == Gravity.CENTER && loc[0] == 0 && loc[1] == 0) {
                    loc[0] = (root.getWidth() - w.getWidth()) / 2;
                    loc[1] = (root.getHeight() - w.getHeight()) / 2;
                }
            }
            canvas.save();
            canvas.translate(loc[0], loc[1]);
            w.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + file.getAbsolutePath());
    }
}
