/*
 * Reports a network as available whenever ConnectivityManager returns an active network, without
 * checking whether that network is actually connected.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接管理器
 */
public class NetWorkUtils {
    /**
     * 判断网络是否连接
     *
     * @param context Context
     * @return 是否连接
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null;
    }
}
