/*
 * Reports the ConnectivityManager type of the active network.
 */
package com.quick.core.util.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {
    /**
     * @return the ConnectivityManager.TYPE_* of the connected network, or -1 when none is connected
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network, or a network still connecting all give -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
