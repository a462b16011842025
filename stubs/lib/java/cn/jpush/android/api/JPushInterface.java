// Stand-in for the JPush SDK (cn.jpush.android.api), not served by Maven Central and its push service unreachable here: sets the alias locally and reports the result by broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * setAlias keeps the alias in the SharedPreferences file "jpush_stub" (keys "alias", "sequence")
 * and answers as the push service does, with a broadcast to the app's own package: action
 * "cn.jpush.android.intent.ALIAS_RESULT", extras "sequence" (int), "alias" (String),
 * "errorCode" (int, 0 = success).
 * A pushed message reaches the app the same way, as the push service's custom-message broadcast
 * {@link #ACTION_MESSAGE_RECEIVED} (see {@link #pushMessage}).
 */
public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** JSON object with the message's own fields (the app's server sends "id", "type", "time"). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
        prefs.edit().putString("alias", alias).putInt("sequence", sequence).apply();

        Intent result = new Intent("cn.jpush.android.intent.ALIAS_RESULT");
        result.setPackage(app.getPackageName());
        result.putExtra("sequence", sequence);
        result.putExtra("alias", alias);
        result.putExtra("errorCode", 0);
        app.sendBroadcast(result);
    }

    /** Delivers a pushed message to the app's own package, as the push service would. */
    public static void pushMessage(Context context, String title, String message, String extras) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent push = new Intent(ACTION_MESSAGE_RECEIVED);
        push.setPackage(app.getPackageName());
        push.putExtra(EXTRA_TITLE, title);
        push.putExtra(EXTRA_MESSAGE, message);
        push.putExtra(EXTRA_EXTRA, extras);
        app.sendBroadcast(push);
    }
}
