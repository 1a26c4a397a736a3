/*
 * Posts local notifications through a silent, minimum-importance channel. The constructor calls
 * initChannel, which on Android 8.0 and later registers the channel, and on older versions only
 * fetches the NotificationManager; sendNotification depends on that manager having been set. A tap
 * on a notification opens MainTabActivity, and every notification uses the fixed ID 1.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class LocalPushHelper {
    public Context context;
    public NotificationManager notificationManager;
    /**
     * The same ID is used to register the channel and for each builder, so changing it after
     * construction sends notifications to a channel that was never registered.
     */
    public String channelId = "signal_channel_id";
    public String channelName = "signal";

    public LocalPushHelper(Context context) {
        this.context = context;
        initChannel();
    }

    public final void initChannel() {
        // Notification channels exist only from API 26 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);

            // 禁用通知栏铃声
            channel.setSound(null, null);

            // 设置为最低重要性
            channel.setImportance(NotificationManager.IMPORTANCE_MIN);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        } else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public void sendNotification(String title, String message, Activity activity) {

        // The target is explicit, so MainTabActivity receives the intent whatever its action, and
        // it can read the action and the notification_data extra, which holds channelId. CLEAR_TOP
        // reuses an existing instance and closes the activities above it.
        Intent intent = new Intent(activity, MainTabActivity.class);
        intent.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.putExtra("notification_data", channelId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The PushAutoTrackHelper calls receive the same request code, intent and flags as the
        // real getActivity and notify calls, so keep them in step when changing those values.
        PushAutoTrackHelper.hookIntentGetActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Android 12 and later require a mutability flag on each PendingIntent. With request code
        // 0 and an equal intent, each call gets back the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.app_icon) // 设置通知小图标
                .setContentIntent(pendingIntent) // 设置通知的点击事件
                .setAutoCancel(true); // 点击通知后自动消失

        Notification notification = builder.build();
        // Because the ID is always 1, each call replaces the previous notification instead of
        // stacking a new one.
        notificationManager.notify(1, notification);
        PushAutoTrackHelper.onNotify(notificationManager, 1, notification);
    }

}
