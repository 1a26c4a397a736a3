// Stand-in for the JPush push SDK (not served): a push service is not rebuilt here. init gives the
// device a registration id (kept in the app's preferences) so that the app can register it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        if (!prefs.contains("registration_id")) {
            // Unlike JPush, which gets the id from its server, the id is made locally.
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
    }

    /** The id given by init, or "" before it. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registration_id", "");
    }
}
