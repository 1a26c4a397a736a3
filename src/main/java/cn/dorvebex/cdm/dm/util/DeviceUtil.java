package cn.dorvebex.cdm.dm.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

/**
 * Device id and status bar size. The id needs no runtime permission.
 */
public class DeviceUtil {

    /**
     * Settings.Secure.ANDROID_ID, or "" when the system has none.
     */
    public static String getDeviceIdIgnorePermission(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The id given to the crash reporter; the same as getDeviceIdIgnorePermission.
     */
    public static String getDeviceIdIgnorePermissionTX(Context context) {
        return getDeviceIdIgnorePermission(context);
    }

    /**
     * Height of the status bar in pixels, 0 when the system does not name it.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
