/*
 * Manages the app's persistent glucose notification and the prompt that asks the user to turn
 * notifications on. isOpenNotificationSetting checks whether notifications are enabled. If they
 * are not, it calls showNotificationDialog, which after a 300 ms delay replaces the shared static
 * dialog. Either button of that dialog stores the prompt time through saveNotificationPromptTime,
 * and that stored time decides later whether to prompt again. getNotificationManager registers the
 * silent, minimum-importance channel that sendNotification posts to, so on API 26 and above it
 * must run before posting. sendNotification fills a custom RemoteViews layout with a clamped
 * reading and posts it under one fixed id.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class NotificationSetUtil {

    /**
     * Must equal the channel id literal registered in getNotificationManager, because the builder
     * in sendNotification posts to this channel.
     */
    public static String notificationChannelId = "dm_Id";
    /**
     * A fixed id, so each sendNotification call replaces the notification already shown instead of
     * adding another one.
     */
    public static int notificationId = 10087;
    /**
     * One prompt dialog shared by all calls; showNotificationDialog replaces it, and both of its
     * buttons dismiss whatever is stored here at click time.
     */
    public static Dialog dialog;

    public static Dialog getDialog() {
        return dialog;
    }

    public static void setDialog(Dialog dialog) {
        NotificationSetUtil.dialog = dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        dismissSafely(dialog);
    }

    public static void markNotificationPrompted() {
        saveNotificationPromptTime();
    }

    /**
     * Lowercases Build.MANUFACTURER and tests for the substring, so mixed-case values still match;
     * a null manufacturer gives false.
     */
    public static boolean isSamsung() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && manufacturer.toLowerCase().contains("samsung");
    }


    /**
     * Dismisses only a dialog that is showing. IllegalArgumentException, which dismiss can throw
     * once the dialog's window is detached, is logged instead of propagated.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e("NotificationSetUtil", "Dismiss dialog error", e);
            }
        }
    }


    /**
     * 保存提示时间
     */
    public static void saveNotificationPromptTime() {
        String currentTime = TimeUtil.getNowTime();
        // Written to the same key that isOpenNotificationSetting reads to decide whether to prompt
        // again.
        SharedPreferences.Editor editor = SharedManager.userConfig.edit();
        editor.putString("time_24_hour_notification", currentTime);

        // commit writes synchronously, so the new time is stored before the next check reads it.
        editor.commit();
    }

    /**
     * 创建通知渠道并返回NotificationManager
     */
    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager;
        // Channels exist only from API 26, so older versions just get the system service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 构建NotificationChannel实例
            NotificationChannel mChannel = new NotificationChannel("dm_Id","医糖通", NotificationManager.IMPORTANCE_MIN);
            // Sound is set to null so the channel stays silent, matching the minimum importance.
            mChannel.setDescription("");
            mChannel.setSound(null,null);  //禁止音效
            mChannel.setImportance(NotificationManager.IMPORTANCE_MIN);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        } else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


    /**
     * 延迟显示通知权限提示弹窗
     */
    public static void showNotificationDialog(final Activity activity, String dialogMessage) {
        // Activity状态检查
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        // 延迟执行确保上下文完全就绪
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            // This runs 300 ms after scheduling, so the activity may have finished in between; the
            // check is repeated here.
            @Override
            public void run() {
                // 二次检查防止Activity状态已改变
                if (activity.isFinishing() || activity.isDestroyed()) return;

                try {
                    // 强制解除旧弹窗绑定
                    if (NotificationSetUtil.getDialog() != null && NotificationSetUtil.getDialog().isShowing()) {
                        // The old prompt is dismissed first, so only one prompt is on screen when
                        // the new one replaces the static field.
                        NotificationSetUtil.getDialog().dismiss();
                    }

                    // 创建新弹窗
                    Dialog dialog = DialogUtil.getSystemMessageDialog(
                            activity,
                            "提示",
                            dialogMessage,
                            "取消",
                            "确认",
                            new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // Both buttons store the prompt time, so declining also
                                    // postpones the next prompt.
                                    NotificationSetUtil.markNotificationPrompted();
                                    // 取消按钮逻辑
                                    NotificationSetUtil.dismissDialog(NotificationSetUtil.getDialog());
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // Opens the notification settings from this activity and then
                                    // dismisses the stored dialog.
                                    NotificationSetUtil.markNotificationPrompted();
                                    // 确认按钮逻辑
                                    PermissionUtil.startNotificationSetting(activity);
                                    NotificationSetUtil.dismissDialog(NotificationSetUtil.getDialog());
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }
                    );
                    // Stored before it is shown, because the button handlers read the static field
                    // to find which dialog to dismiss.
                    NotificationSetUtil.setDialog(dialog);

                    // 显示前最后一次状态检查
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        NotificationSetUtil.getDialog().show();
                    }
                } catch (Exception e) {
                    // Any failure while building or showing the dialog is logged, so a window
                    // error does not reach the Handler's caller.
                    Log.e("NotificationSetUtil", "Show dialog error", e);
                }
            }
        }, 300); // 300ms延迟
    }

    /**
     * 检测用户是否已经打开通知
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        // Reads the app-level notification switch through NotificationManagerCompat; channel-level
        // settings are not examined here.
        boolean isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        return isOpened;
    }


    /**
     * 检查通知权限，未开启时按间隔提示用户
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isOpenNotificationSetting(final Activity activity) {

        // 检查通知权限
        if (!isNotificationEnabled(activity)) {

            // Empty when no prompt time has been saved yet; that case leads straight to the
            // dialog.
            final String time24Hours = SharedManager.userConfig.getString("time_24_hour_notification","");
            if (!TextUtils.isEmpty(time24Hours)){
                // The saved time is passed with 1 and "+" to TimeUtil.getDateStrDay, and the
                // dialog is shown only when TimeUtil.isContinue returns true for the result.
                String date24Hours = TimeUtil.getDateStrDay(time24Hours,1,"+");
                if (TimeUtil.isContinue(date24Hours)){
                    showNotificationDialog(activity,"通知权限未开启，需要开启权限！");
                }
            }else {
                showNotificationDialog(activity,"通知权限未开启，需要开启权限！");
            }
            // Returns false whenever notifications are off, whether or not a dialog was scheduled.
            return false;
        }

        return true;
    }

    public static void sendNotification(NotificationManager notificationManager, Activity activity, float glucose, String reportTimeStr) {

        // 本地点击

        Intent intentLocal = new Intent(activity, MainTabActivity.class);
        PushAutoTrackHelper.hookIntentGetActivity(activity, 0, intentLocal, PendingIntent.FLAG_IMMUTABLE);
        // Request code 0 with FLAG_IMMUTABLE; tapping the notification opens MainTabActivity. The
        // hook calls on either side pass the same arguments to the analytics helper.
        PendingIntent intentAct = PendingIntent.getActivity(activity, 0, intentLocal, PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetActivity(intentAct, activity, 0, intentLocal, PendingIntent.FLAG_IMMUTABLE);


        // 自定义通知布局
        RemoteViews myNotificationView = new RemoteViews(activity.getPackageName(), R.layout.notifiction_view);

        boolean isSamsung = isSamsung();
        // The same condition is tested again before the style is chosen, so a hidden image always
        // goes with DecoratedCustomViewStyle and a visible one never does.
        if (isSamsung || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            // 三星手机设置适配
            myNotificationView.setViewVisibility(R.id.image, View.GONE);
        }else {
            myNotificationView.setViewVisibility(R.id.image, View.VISIBLE);
        }

        // A reading above zero is clamped to 2.2–25.0, so 1.5 is shown as 2.2 and 30 as 25.0. Zero
        // or a negative value shows "- -" and leaves tv_time unset.
        if (glucose > 0) {

            // 测量的血糖大于0时 ，需要匹配范围
            if (glucose < 2.2) {
                glucose = 2.2f;
            }else if (glucose > 25.0f) {
                glucose = 25.0f;
            }
            if (reportTimeStr != null) {
                myNotificationView.setTextViewText(R.id.tv_time, reportTimeStr);
            } else {
                myNotificationView.setTextViewText(R.id.tv_time, "");
            }

            // Uses Float's string form, so 6.5f shows as "6.5" and a clamped 25.0f as "25.0".
            myNotificationView.setTextViewText(R.id.tv_glucose, glucose + "");

        } else {
            myNotificationView.setTextViewText(R.id.tv_glucose, "- -");

        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity, notificationChannelId)
                .setSmallIcon(R.mipmap.app_icon)
                .setCustomContentView(myNotificationView)
                .setContentIntent(intentAct) //点击跳转有效设置
                .setPriority(NotificationCompat.PRIORITY_MIN);

        if (isSamsung || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            // 三星手机设置适配
            mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        Notification notification = mBuilder.build();
        // FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        notificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationId,notification);
    }
}
