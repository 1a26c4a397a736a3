/*
 * Builds small usage-tracking events as string maps and passes them, serialized to JSON, to a
 * tracker service reached by an intent with an explicit package and action. The two five-argument
 * helpers only fix the event type and delegate to the six-argument a, which fills a fixed set of
 * keys and calls startTrackerService. That last step converts the map, starts the service and
 * returns a boolean, which a ignores.
 */
package com.meizu.cloud.pushsdk.usagestats;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class UsageStatsUtils {

    public static void a(Context context, String packName, String appName, String tag,
        String messageId) {
        a(context, packName, appName, tag, "cpm", messageId);
    }

    public static void b(Context context, String packName, String appName, String tag,
        String messageId) {
        a(context, packName, appName, tag, "rpe", messageId);
    }

    public static void a(Context context, String packName, String appName, String tag,
        String type, String messageId) {
        Map<String, String> params = new HashMap<String, String>(7);
        params.put("en", type);
        params.put("ti", appName);
        // When messageId is null or empty, ts falls back to the current time in whole seconds; for
        // example, 12345678 ms gives "12345".
        String timeStamp =
            TextUtils.isEmpty(messageId) ? String.valueOf(System.currentTimeMillis() / 1000L)
                : messageId;
        params.put("ts", timeStamp);
        params.put("pn", packName);
        params.put("pv", PushManager.getSdkVersion());
        // nm is always the current time in seconds, whether or not messageId was given.
        params.put("nm", String.valueOf(System.currentTimeMillis() / 1000L));
        params.put("si", tag);
        params.put("di", "");
        UsageStatsUtils.startTrackerService(context, params);
    }

    /**
     * Any exception from the JSON conversion or from startService is caught, logged and turned
     * into false, so callers never see a throw.
     */
    public static boolean startTrackerService(Context context, Map mapParam) {
        try {
            String payloadJson = (new JSONObject(mapParam)).toString();
            Intent e = new Intent();
            e.setPackage("com.meizu.cloud");
            e.setAction("com.meizu.cloud.pushservice.action.PUSH_TRACKER_SERVICE");
            e.putExtra("extra_push_tracker", payloadJson);
            context.startService(e);
            com.meizu.cloud.pushsdk.f.a_2.a("UsageStatsUtils", "startTrackerService success" + payloadJson);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            com.meizu.cloud.pushsdk.f.a_2.b("UsageStatsUtils", "startTrackerService error " + ex.getMessage());
            return false;
        }
    }

}
