/*
 * Forwards error and info messages with their tag to android.util.Log.
 */
package com.alrorel.driverconsigner.utils;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
