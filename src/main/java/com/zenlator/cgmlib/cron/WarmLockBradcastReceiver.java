/*
 * Runs a self-rescheduling alarm that, on each firing, holds a partial wake lock for up to 20
 * seconds, posts every row returned by getRawHistoryList to the server as one JSON body, and sets
 * the next alarm five minutes later. startTask has to run first on the instance: it stores the
 * AlarmManager and PendingIntent in fields and fires the first alarm at once, and onReceive only
 * re-arms when those fields are set. The count field is shared between onReceive and the post
 * callbacks so that no second post starts while one is open. Rows go to updateGlucoseData only
 * after a reply whose code is 200.
 */
package com.zenlator.cgmlib.cron;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.zenlator.cgmlib.LogUtils;
import com.zenlator.cgmlib.constants.Constants;
import com.zenlator.cgmlib.db.DbManager;
import com.zenlator.cgmlib.entity.GlucoseEntity;
import com.zenlator.cgmlib.utils.HttpUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarmLockBradcastReceiver extends BroadcastReceiver {

    public WarmLockBradcastReceiver() {

    }
    /**
     * Delay between alarms in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    public long TIME_INTERVAL = 5 * 60 * 1000;
    /**
     * 1 means no upload is open. uploadTask raises it before posting and the reply or error of
     * that post puts it back to 1. While it is above 1, alarms skip the upload.
     */
    public long count = 1;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts with the action set in startTask are handled; any other intent does
        // nothing, not even re-arming the alarm.
        if ("local_action".equals(intent.getAction())) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Aidex");
            // 获取WakeLock并设置超时时间（20秒）
            // 超时后系统自动释放锁
            wakeLock.acquire(20000);
            // While a post is still open, count stays above 1 and this firing only re-arms the
            // alarm.
            if (count == 1) {
                uploadTask();
            } else {
                // 计数上限为5
                if (count > 5) {
                    count = 5;
                }
                count = count;
            }
            // Both fields are set only by startTask; on an instance where it never ran they are
            // null and the chain of alarms stops here.
            if (alarmManager != null) {
                // setExactAndAllowWhileIdle fires once, so each firing sets the next one;
                // ELAPSED_REALTIME_WAKEUP counts from boot, so wall-clock changes don't shift it,
                // and it wakes the device.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
            }
        }
    }

    public AlarmManager alarmManager;
    public PendingIntent pendingIntent;

    public void startTask(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("local_action");
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // The first alarm is due at the current elapsed time, so the first upload happens as soon
        // as the alarm is delivered.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
    }


    public void uploadTask() {
        List<GlucoseEntity> cgmData = DbManager.getInstance().getRawHistoryList();
        LogUtils.i("size :" + cgmData.size() + ",count:" + count);
        // An empty list posts nothing and leaves count at 1.
        if (!cgmData.isEmpty()) {
            JSONObject jsonOjb = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            String jsonStr = "";
            try {
                // Each row becomes one object with four fields, so three rows give
                // {"list":[{...},{...},{...}]}.
                for (int i = 0; i < cgmData.size(); i++) {
                    JSONObject object = new JSONObject();
                    GlucoseEntity entity = cgmData.get(i);
                    object.put("deviceTime", entity.deviceTime);
                    object.put("deviceSn", entity.deviceSn);
                    object.put("data", entity.data);
                    object.put("sensorId", entity.sensorId);
                    jsonArray.put(object);
                }
                jsonOjb.putOpt("list", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonStr = jsonOjb.toString();
            try {
                // Raised before the post so alarms that fire while it is open skip uploading.
                count = count + 1;
                HttpUtils2.doPostAsyn(Constants.getHost() + "/backend/datacenter/cgm-record/saveCgmRecordData", jsonStr, new HttpUtils2.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        LogUtils.i("ul：" + result);
                        // Reset before parsing, so even a reply that isn't JSON reopens uploads
                        // for the next alarm.
                        count = 1;
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.optInt("code");
                            // Any other code, or a reply that is not JSON, leaves the rows not
                            // updated.
                            switch (code) {
                                case 200:
                                    count = 1;
                                    // Passes the same list that was posted, read when the alarm
                                    // fired, so rows added since then are not included.
                                    DbManager.getInstance().updateGlucoseData(cgmData);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String result) {
                        LogUtils.i("onError：" + result);
                        count = 1;
                    }

                });

            } catch (Exception e) {
                // Resets count when the post call itself throws, so the next alarm can try again.
                count = 1;
                e.printStackTrace();
            }
        }

    }


}
