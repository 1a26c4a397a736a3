/*
 * Holds three process-wide SharedPreferences handles that stay null until init(context) runs, so
 * it must be called first. ClearCGM2 resets the CGM2 device, sensor and glucose entries in
 * userConfig to empty strings, zeros or false.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedManager {


    public static SharedPreferences appConfig;
    public static SharedPreferences userConfig;
    public static SharedPreferences userSetting;


    //CGM2模块恢复默认值
    public static void ClearCGM2() {
        // Each key uses its own editor and a synchronous commit(), so this runs seventeen separate
        // disk writes. If one fails partway, the keys already written stay reset.
        userConfig.edit().putString("deviceSn", "").commit();
        userConfig.edit().putString("deviceType", "").commit();
        userConfig.edit().putString("deviceEndTime", "").commit();
        userConfig.edit().putInt("long_time", 0).commit();
        userConfig.edit().putString("cgm_app_key", "").commit();
        userConfig.edit().putString("history_new_time", "").commit();
        userConfig.edit().putString("analysis_last_time", "").commit();
        userConfig.edit().putBoolean("upload_info2", false).commit();
        userConfig.edit().putString("callback_last_time", "").commit();
        userConfig.edit().putString("first_set_sensor_time", "").commit();

        userConfig.edit().putInt("cgm2_state", 0).commit();
        userConfig.edit().putInt("cgm2_warmUpRemainTime", 0).commit();
        userConfig.edit().putInt("cgm2_remainHour", 0).commit();
        userConfig.edit().putLong("cgm2_glucoseTime", 0).commit();
        userConfig.edit().putFloat("cgm2_glucose", 0f).commit();
        userConfig.edit().putInt("cgm2_glucoseTrend", 0).commit();
        userConfig.edit().putInt("cgm2_timeOffset", 0).commit();

        userConfig.edit().putBoolean("isPaired", false).commit();
    }

    public static void init(Context context) {
        // The three files use MODE_PRIVATE and the fixed names "app_config", "user_config" and
        // "user_setting".
        appConfig = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        userConfig = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
        userSetting = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
    }
}
