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
 */
public class JPushInterface {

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
}
