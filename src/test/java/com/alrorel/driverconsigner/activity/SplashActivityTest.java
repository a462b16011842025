/*
 * Checks the splash screen's launch path. This covers the privacy dialog found under the tag
 * "splash_privacy_fm" and the privacy choice saved in shared preferences. It also covers the four
 * permissions requested after agreeing, and where the splash routes next: welcome guide, login or
 * home. The route depends on the saved guide version and on login. Each test opens fresh
 * SplashActivity instances and reads the intents Robolectric recorded as started.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import application.activity.HomeActivity;
import com.alrorel.driverconsigner.AppTestBase;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SplashActivityTest extends AppTestBase {

    private DialogFragment privacyDialog(SplashActivity splash) {
        // Returns null when no fragment with that tag was added, which the later-launch checks
        // rely on.
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("splash_privacy_fm");
    }

    @Test
    public void refusingPrivacyClosesAndAsksAgainNextLaunch() {
        SplashActivity splash = open(SplashActivity.class);
        DialogFragment dialog = privacyDialog(splash);
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.btn_refuse).performClick();
        // Refusing finishes the splash and saves false, so the next launch shows the dialog again.
        assertTrue(splash.isFinishing());
        assertFalse(SpManager.getSplashPrivacyStatus(prefs()));

        assertNotNull(privacyDialog(open(SplashActivity.class)));
    }

    @Test
    public void agreeingAsksForTheFourPermissionsThenLaterLaunchesSkipTheDialog() {
        SplashActivity splash = open(SplashActivity.class);
        privacyDialog(splash).getDialog().findViewById(R.id.btn_agree).performClick();
        assertTrue(SpManager.getSplashPrivacyStatus(prefs()));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Four permissions with CAMERA last; routeAfterSplash grants the same four up front.
        assertEquals(4, request.requestedPermissions.length);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[3]);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Robolectric does not answer permission requests, so the test feeds an all-granted result
        // back to the activity with the request's own code.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        waitFor(() -> splash.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        SplashActivity later = open(SplashActivity.class);
        assertNull(privacyDialog(later));
    }

    private Intent nextStartedActivity() {
        // Drains every recorded started intent and keeps the last one with a component, skipping
        // component-less intents; returns null if none had one.
        Intent intent;
        Intent last = null;
        while ((intent = nextStarted()) != null) {
            if (intent.getComponent() != null) last = intent;
        }
        return last;
    }

    private String routeAfterSplash() {
        // With privacy already agreed and all four permissions granted, the splash can route
        // without the dialog or a permission prompt.
        SpManager.saveSplashPrivacyStatus(prefs(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        SplashActivity splash = open(SplashActivity.class);
        waitFor(() -> splash.isFinishing());
        return nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newVersionOpensWelcomeOnceThenLoginOrHome() {
        assertEquals(WelcomeActivity.class.getName(), routeAfterSplash());
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // Opening the welcome guide saves the app's version code as the guide version, so the next
        // splash goes to login instead of welcome.
        assertEquals(ADKSystemUtils.getVersionCode(welcome), SpManager.getWelcomeGuideVersion(prefs()));
        click(welcome, R.id.btn_start);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        assertEquals(LoginActivity.class.getName(), routeAfterSplash());
        // Once logged in, the same setup routes to HomeActivity.
        login();
        assertEquals(HomeActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void broughtToFrontLaunchRunsNothingMore() {
        // A launch flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT must finish at once, adding no privacy
        // dialog and starting no service.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = open(SplashActivity.class, intent);
        assertTrue(splash.isFinishing());
        assertNull(privacyDialog(splash));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
