package com.alrorel.driverconsigner.app;

import com.facebook.soloader.SoLoader;

/** Robolectric uses this in place of App (same package, "Test" + name): Fresco's native loader runs in test mode on the JVM. */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
