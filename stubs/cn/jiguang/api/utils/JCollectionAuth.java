// Stand-in for JCore, the base of the JPush SDK (not served): the data-collection consent switch.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("collection_auth", auth).apply();
    }
}
