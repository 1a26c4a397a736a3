/*
 * Runs a self-restarting countdown. On each expiry it checks the sensor status, may post a local
 * notification, and then schedules the next round. keepTimer and lossCount are static and shared
 * across calls, and signalCancelKeepTime stops only the timer currently held in keepTimer.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.talmeria.xlib.CGMManager;

/**
 * 时钟工具类
 */
public class TimepieceUtil {

    public static CountDownTimer keepTimer;
    public static int lossCount = 0;

    /**
     * 取消
     */
    public static void signalCancelKeepTime() {
        if (keepTimer != null) {
            keepTimer.cancel();
            keepTimer = null;
        }
    }

    /**
     * 持续循环
     * 信号丢失后，持续循环支持 30 —— 60 分钟
     */
    public static void signalKeepTime(final int time, Activity activity) {
        keepTimer = new CountDownTimer(time * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("倒计时", millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Only the zenlator2 device type can reset lossCount. For any other type,
                // lossCount stays above zero after this increment, so the next round is always 60
                // minutes. A non-null sensor status resets it and restarts the timer at 30
                // minutes; otherwise a notification containing the stored loss time is sent.
                lossCount++;

                if (UserUtil.getDeviceType().equals("zenlator2")) {

                    if (CGMManager.Companion.instance().getSensorStatus() != null) {
                        lossCount = 0;
                    } else {
                        String time = UserUtil.getUserString("Signal_loss_time");
                        LocalPushHelper localPushHelper = new LocalPushHelper(activity);
                        localPushHelper.sendNotification("医糖通", time + " 信号丢失，建议打开医糖通APP查明原因", activity);
                    }
                }

                if (lossCount == 0) {
                    // 信号丢失计时
                    Log.d("倒计时", "30分钟，第" + lossCount + "次");
                    TimepieceUtil.signalKeepTime(30, activity);
                } else if (lossCount > 0) {
                    Log.d("倒计时", "60分钟，第" + lossCount + "次");
                    TimepieceUtil.signalKeepTime(60, activity);
                }
            }
        };
        keepTimer.start();
    }
}
