/*
 * Groups the runtime permissions needed per API level and checks them, as 1/0 ints or as booleans.
 * It requests any missing ones and opens the system screens for notifications, battery
 * optimization and app details. showDialog caches a single battery-optimization prompt per
 * context, and NotificationSetUtil's confirm button uses startNotificationSetting.
 */
package cn.dorvebex.cdm.dm.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionUtil {

    /**
     * Storage permissions used below API 33; Save_13 replaces them from API 33 in
     * getReadWritePermission.
     */
    public static String[] Save = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String[] Save_13 = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    public static String[] Bluetooth = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
    };

    public static String[] Location = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Below API 33 photo capture also needs storage write access; from API 33
     * PERMISSIONS_TAKE_PIC33 asks only for the camera.
     */
    public static String[] PERMISSIONS_TAKE_PIC = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};

    public static String[] PERMISSIONS_TAKE_PIC33 = {android.Manifest.permission.CAMERA};



    /**
     * The cached battery-optimization dialog, and the context it was built for; showDialog
     * rebuilds it only when that context changes.
     */
    public static Dialog dialog;

    private static Context dialogContext;

    public static Dialog getDialog() {
        return dialog;
    }

    /**
     * 拍照
     */
    public static int getCameraPermission(Context context){

        // Returns 1 only when every permission in the array for this API level is granted, else 0.
        int status = 0;
        String[] myPermission;

        if (Build.VERSION.SDK_INT >= 33) {
           myPermission = PERMISSIONS_TAKE_PIC33;
        }else {
            myPermission = PERMISSIONS_TAKE_PIC;
        }

        if (checkSelfPermission(context,myPermission)){
            status = 1;
        }

        return  status;
    }

    /**
     * 保存图片视频等
     */
    public static int getReadWritePermission(Context context){
        // Returns 1 only when the whole storage or media group for this API level is granted, else
        // 0.
        int status = 0;
        if (Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(context,Save_13)){
                status = 1;
            }
        }else {
            if (checkSelfPermission(context,Save)){
                status = 1;
            }
        }
        return status;
    }

    public static int getBluetoothAuthPermission(Context context){

        int status = 0;
        // Returns 1 only when all three Bluetooth permissions are granted, or on API 30 and lower
        // where they do not exist.
        if (Build.VERSION.SDK_INT < 31 || checkSelfPermission(context,Bluetooth)){
            status = 1;
        }
       return  status;
    }

    /**
     * Builds and returns a new array one element longer; oldArray itself is left unchanged.
     */
    public static String[] addElementUsingArrayList(String[] oldArray, String newElement) {
        // 将旧数组转换为ArrayList
        ArrayList<String> list = new ArrayList<>(Arrays.asList(oldArray));

        // 添加新元素
        list.add(newElement);

        // 将ArrayList转换为新数组
        String[] newArray = new String[list.size()];
        return list.toArray(newArray);
    }

    /**
     * 判断权限集合，缺少的权限进行申请
     */
    public static boolean checkPermissions(Activity activity,String[] permissions,int code) {


        // Collects only the missing permissions, so already granted ones are not requested again.
        String[] permissionsRefuse = new String[]{};

        for (int i = 0; i < permissions.length; i++) {
            // 检查是否缺少权限
            int permission = ContextCompat.checkSelfPermission(activity,
                    permissions[i]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //没授权
                permissionsRefuse = addElementUsingArrayList(permissionsRefuse,permissions[i]);

            }
        }

        // With anything missing, the system request is started and false is returned at once; the
        // outcome arrives later under the given request code. An empty permissions array returns
        // true.
        if (permissionsRefuse.length > 0) {
            ActivityCompat.requestPermissions(activity, permissionsRefuse,code);
            return false;
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            return true;
        }
    }


    /**
     * 判断权限集合是否全部已授权
     */
    public static boolean checkSelfPermission(Context context, String[] permissions) {
        // Counts granted entries and returns true only if all are granted; an empty array gives 0
        // == 0, which is true.
        int num =0;
        for (String per :permissions) {
           if( ContextCompat.checkSelfPermission(context, per)
                    == PackageManager.PERMISSION_GRANTED){
            //已授权
               num +=1;
            }
        }

        if (num == permissions.length) {
            //说明权限都已经通过，可以做你想做的事情去
            return true;
        } else {
            //权限不足
            return false;

        }

    }



    /**
     * Returns the dialog without showing it, so the caller decides when to call show.
     */
    public static Dialog showDialog(Context context, String showString){

        // The dialog is built once per context and reused. Later calls from the same context keep
        // the first message even if showString differs.
        if (dialog == null || dialogContext != context){
            dialogContext = context;

            dialog =  DialogUtil.getSystemMessageDialog(context, "提示", showString, "取消", "确认",
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // 取消按钮
                            DialogUtil.safeDismissDialog(getDialog());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // 确认按钮
                            Intent intent = new Intent();
                            // Uses the context captured when the dialog was built, which is the
                            // one stored in dialogContext.
                            String packageName = context.getPackageName();
                            // Opens the system request to exempt this package, named by a
                            // "package:" URI, from battery optimization.
                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + packageName));

                            context.startActivity(intent);
                            DialogUtil.safeDismissDialog(getDialog());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }
                    });
        }
        return dialog;
    }


    /**
     * Opens the system battery usage screen; nothing guards startActivity here, so a failure
     * reaches the caller.
     */
    public static void toSet(Context context){
        Intent settingsIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        context.startActivity(settingsIntent);
    }

    /**
     * 检查通知是否开启
     */
    public static boolean checkNotifySetting(Context context){
        // 检查通知权限
        return NotificationManagerCompat.from(context).areNotificationsEnabled();

    }

    /**
     * Tries the per-app notification settings screen first. On any exception it falls back to the
     * app details screen, and if that also fails nothing happens.
     */
    public static void startNotificationSetting(Context context) {
        Context mContext = context;
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", mContext.getApplicationInfo().uid);

            // The package name and uid are also put under the keys app_package and app_uid
            // alongside the standard extra.
            intent.putExtra("app_package", mContext.getPackageName());
            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);

            mContext.startActivity(intent);

        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                mContext.startActivity(intent);
            } catch (Exception ignored) {
                // 无法打开设置页面时忽略
            }
        }
    }

    /**
     * 验证所有权限是否通过
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as not granted; otherwise every entry must be
        // PERMISSION_GRANTED.
        if(grantResults.length < 1) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * 检测app是否已忽略电池优化
     */
    public static int getBatteryOptimization(Context context){
        // 先检测是开启了省电模式，如果开了，就需要去设置
        boolean isPowerSaveMode = isPowerSaveModeActive(context);
        // Returns 0 when power save mode is on, or when the app is not exempt from battery
        // optimization; 1 only when power save is off and the app is exempt.
        if (!isPowerSaveMode) {
            // 检查白名单
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            if (!isIgnoringBatteryOptimizations) {
                // 应用未加入电池优化白名单，需要提示用户
                return 0;
            }else {
                return 1;
            }
        }else {
            return 0;
        }
    }

    /**
     * 检测Android设备是否开启了省电模式。
     *
     * @param context 上下文环境，用于获取系统服务
     * @return 如果设备处于省电模式，则返回true；否则返回false
     */
    public static boolean isPowerSaveModeActive(Context context) {
        // 获取PowerManager系统服务
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // 检查省电模式是否开启
        if (powerManager != null) {
            // A missing PowerManager is treated as power save being off.
            return powerManager.isPowerSaveMode();
        }

        // 如果无法获取PowerManager实例，默认返回false
        return false;
    }


    /**
     * Opens this app's system details page; exceptions from startActivity are not caught.
     */
    public static void goToAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

}
