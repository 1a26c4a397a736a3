package cn.dorvebex.cdm.dm.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens system settings pages for this app.
 */
public class PhoneSettingsUtil {

    /**
     * The app's details page in system settings, where auto-start and background rights are
     * found. Works with an application context.
     */
    public static void startToAutoStartSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showTextShort("请在系统设置中找到本应用，开启自启动");
        }
    }
}
