/*
 * Reads and clears per-user values held in the SharedManager.userConfig preferences, returning 0
 * or an empty string when a key is absent.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.SharedPreferences;

public class UserUtil {
    /**
     * 清除当前用户数据
     */
    public static void clearCurrentUser() {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // read that follows already sees the cleared values.
        SharedPreferences.Editor editor = SharedManager.userConfig.edit();
        editor.clear();
        editor.apply();
    }

    public static int getIsComplete() {
        return SharedManager.userConfig.getInt("is_complete", 0);
    }

    public static long getUserid() {
        // user_id is stored as a string. The "0" default yields 0, and a non-numeric stored value
        // throws NumberFormatException.
        return Long.parseLong(SharedManager.userConfig.getString("user_id", "0"));
    }

    public static String getUserToken() {
        return SharedManager.userConfig.getString("user_token", "");
    }

    public static String getUserCode() {
        return SharedManager.userConfig.getString("user_code", "");
    }

    public static String getCgmAppKey() {
        return SharedManager.userConfig.getString("cgm_app_key", "");
    }

    public static String getDeviceType() {
        return SharedManager.userConfig.getString("deviceType", "");
    }

    public static String getDeviceSn() {
        return SharedManager.userConfig.getString("deviceSn", "");
    }

    public static String getUserString(String SharedConstant) {
        return SharedManager.userConfig.getString(SharedConstant, "");
    }

}
