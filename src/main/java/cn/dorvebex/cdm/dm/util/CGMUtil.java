/*
 * Wraps CGMManager for one sensor type: one-time initialisation, a log listener, fetching of
 * history and pairing data, and conversion of readings into chart points. getCgmData takes the
 * stored sensor serial from UserUtil and returns nothing while the sensor is warming up. Otherwise
 * it fetches history through getHistory2 and places each reading on an x-axis defined by the xList
 * tick timestamps. getCgmDataFromGlucoseList applies the same x mapping and clamping to report
 * data. The log listener reads deviceSn and user_code from SharedManager.userConfig and, for
 * message lines, writes timestamps back to it. instance2 is the only static state held here; the
 * other methods fetch the manager through CGMManager.Companion.instance() themselves.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.dorvebex.cdm.dm.android.bean.ChartDataBean;
import cn.dorvebex.cdm.dm.android.bean.HistoryDayBean;
import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;

import com.dianping.logan.Logan;
import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.ble.operation.OperationCallback;
import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.CGMHistoryEntity;
import com.talmeria.xlib.entity.SensorEntity;
import com.talmeria.xlib.entity.SensorStatusEntity;
import com.talmeria.xlib.state.SensorStatus;
import com.talmeria.xlib.util.LogListener;
import com.talmeria.xlib.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

public class CGMUtil {

    //定义蓝牙接口2
    public static CGMManager instance2 = null;

    /**
     * instance2 is set before init reports back and is cleared again if init fails, so a later
     * call can retry.
     */
    public static void cgmInit2(String accessToken, Context context) {
        // Once instance2 is set, later calls do nothing, including while an earlier init has not
        // yet reported back; only onFailure clears the way for another attempt.
        if (instance2 == null) {
            instance2 = CGMManager.Companion.instance();
            instance2.init(context, accessToken, new OperationCallback() {
                @Override
                public void onSuccess() {
                    new LogPresenter().setLodUpload(3, "微泰二代，初始化成功");
                    Log.d("初始化","微泰二代初始化成功");
                }

                @Override
                public void onFailure(int i) {
                    instance2 = null;
                    new LogPresenter().setLodUpload(1, "微泰二代，初始化失败，错误码：" + i);
                    Log.d("初始化","失败，错误码：" + i);
                }
            });
        }
    }

    //微泰二代设置日志回调
    public static void cgmLogListener2() {
        // Sets the library log listener to one that drops lines after logout, stamps message times
        // into userConfig and writes lines to Logan.
        LogUtil.Companion.setLogListener(new LogListener() {
            @Override
            public void onLog(@NonNull String log) {
                String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
                String user_code = SharedManager.userConfig.getString("user_code", "");
                // A line is dropped only when both deviceSn and user_code are empty, so either one
                // being set keeps logging on. The note about the dropped line goes through
                // DebounceUtils.debounce5 rather than being uploaded directly.
                if (TextUtils.isEmpty(deviceSn) && TextUtils.isEmpty(user_code)) {    //退出登录后，设备sn为空
                    DebounceUtils.debounce5(new Runnable() {
                        @Override
                        public void run() {
                            new LogPresenter().setLodUpload(3, "二代，日志回调,没有deviceSn和userCode(退出登录)");
                        }
                    });
                    return;
                }
                Log.d("--CGM--", log);
                String nowTime = TimeUtil.getNowTime();
                // Any line containing "onMessage=" rewrites both keys with the same nowTime, and
                // commit writes them synchronously on the listener's thread.
                if (log.contains("onMessage=")) {
                    //保存最后分析的时间
                    SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                    editor.putString("analysis_last_time", nowTime);
                    // the last message is where a signal loss starts (TimepieceUtil, the data tab)
                    editor.putString("Signal_loss_time", nowTime);
                    editor.commit();
                }
                //根据设备类型记录日志(二代)
                if (!log.contains("Request |")) {
                    Logan.w("二代，时间：" + nowTime + ",日志：" + log, 2);
                }
                Logan.f();
            }
        });
    }

    //微泰二代蓝牙，趋势图数据
    public static List<ChartDataBean> getCgmData(long start, long end, List<Long> xList) {
        // Returns an empty list when no sensor serial is stored or when the sensor reports
        // warm-up. A null status does not block the query.
        List<ChartDataBean> dataList = new ArrayList<>();
        String sensorSn = UserUtil.getDeviceSn();
        if (TextUtils.isEmpty(sensorSn)) {
            return dataList;
        }
        //加入传感器预热状态判断(微泰二代)
        SensorStatusEntity sensorStatus = CGMManager.Companion.instance().getSensorStatus();

        if (sensorStatus != null && sensorStatus.getState() == SensorStatus.SENSOR_STATUS_WARMUP) {
            return dataList;
        }

        Date startDate = TimeUtil.longToDate(start);
        Date endDate = TimeUtil.longToDate(end);
        // xList holds the chart's tick timestamps in order and must be non-empty. Its first and
        // last entries bound the x mapping, while start and end only bound the history query.
        long dataStartTime = xList.get(0);
        long dataEndTime = xList.get(xList.size() - 1);

        CGMDataEntity cgmDataEntity = CGMUtil.getHistory2(sensorSn, startDate, endDate);
        if (cgmDataEntity != null) {
            List<CGMHistoryEntity> bufferList = cgmDataEntity.getBufferList();
            List<CGMHistoryEntity> historyList = cgmDataEntity.getHistoryList();

            // History entries are added before buffer entries, so the result is not ordered by
            // timestamp across the two lists. In both lists, entries whose eventWarning is -1 are
            // skipped.
            for (CGMHistoryEntity history : historyList) {
                if (history.getEventWarning() == -1) {
                    continue;
                }

                String time = history.getAppTime();
                // The raw glucose value is divided by 18 before it is clamped.
                float glucose = history.getGlucose() / 18.0f;
                int width = xList.size() - 1;
                // Maps the timestamp linearly onto tick indices. With five ticks from 1000 to 5000
                // (width 4), a reading at 2000 gives 4 * 1000 / 4000 = 1.0. Readings outside the
                // tick range land below 0 or above width.
                float space = (float) ((double) (width * (history.getTimestamp() - dataStartTime)) / (dataEndTime - dataStartTime));
                ChartDataBean bean = new ChartDataBean();
                bean.setTimeX(space);
                // Values of 25 and above are drawn as 25 and values in (0, 2] are raised to 2.
                // Zero and negative values pass through unchanged.
                if (glucose >= 25) {
                    glucose = 25;
                } else if (glucose > 0 && glucose <= 2) {
                    glucose = 2;
                }
                bean.setGlucose(glucose);
                bean.setDeviceTimeStr(time);
                bean.setDeviceTime(history.getTimestamp());
                dataList.add(bean);
            }
            // Buffer entries get the same x mapping, division and clamping as the history entries.
            for (CGMHistoryEntity buffer : bufferList) {

                if (buffer.getEventWarning() == -1) {
                    continue;
                }
                String time = buffer.getAppTime();
                int width = xList.size() - 1;
                float space = (float) ((double) (width * (buffer.getTimestamp() - dataStartTime)) / (dataEndTime - dataStartTime));
                float glucose = buffer.getGlucose() / 18.0f;
                ChartDataBean bean = new ChartDataBean();
                bean.setTimeX(space);
                if (glucose >= 25) {
                    glucose = 25;
                } else if (glucose > 0 && glucose <= 2) {
                    glucose = 2;
                }
                bean.setGlucose(glucose);
                bean.setDeviceTimeStr(time);
                bean.setDeviceTime(buffer.getTimestamp());
                dataList.add(bean);
            }
        }
        return dataList;
    }

    //查看报告-趋势图数据
    public static List<ChartDataBean> getCgmDataFromGlucoseList(List<Long> xList, List<HistoryDayBean.GlucoseBean> glucoseList) {
        List<ChartDataBean> dataList = new ArrayList<>();
        // Report readings are used as they are, with no division by 18. A null or empty
        // glucoseList returns an empty list without reading xList.
        if (glucoseList != null && !glucoseList.isEmpty()) {
            long startTime = xList.get(0);
            long endTime = xList.get(xList.size() - 1);
            for (HistoryDayBean.GlucoseBean bean : glucoseList) {
                String time = bean.getDeviceTimeStr();
                int width = xList.size() - 1;
                float space = (float) ((double) (width * (bean.getDeviceTime() - startTime)) / (endTime - startTime));
                float glucose = (float) bean.getGlucose();
                ChartDataBean chartDataBean = new ChartDataBean();
                chartDataBean.setTimeX(space);
                if (glucose >= 25) {
                    glucose = 25;
                } else if (glucose > 0 && glucose <= 2) {
                    glucose = 2;
                }
                chartDataBean.setGlucose(glucose);
                chartDataBean.setDeviceTimeStr(time);
                chartDataBean.setDeviceTime(bean.getDeviceTime());
                dataList.add(chartDataBean);
            }
        }
        return dataList;
    }

    //获取蓝牙开始使用时间
    public static String getDeviceStartTime() {
        String deviceType = SharedManager.userConfig.getString("deviceType", "");
        // Only the "zenlator2" device type has a start time. Every other type gets null.
        if (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2")) {
            SensorStatusEntity sensorStatusEntity = CGMManager.Companion.instance().getSensorStatus();
            if (sensorStatusEntity != null) {
                int remainHour;
                try {
                    // Any Throwable from getRemainHour yields null, the same as a remaining time
                    // of zero or less.
                    remainHour = sensorStatusEntity.getRemainHour();
                    if (remainHour <= 0) {
                        return null;
                    }
                } catch (Throwable t) {
                    return null;
                }
                // For example, 300 remaining hours gives 360 - 300 = 60 used hours, which is
                // passed with the current time to TimeUtil.getDateStr.
                int usedHour = 360 - remainHour;
                //当前时间
                String nowTime = TimeUtil.getNowTime();
                return TimeUtil.getDateStr(nowTime, usedHour, "-");
            }
        }
        return null;
    }

    //微泰二代，获取蓝牙数据
    public static CGMDataEntity getHistory2(String uuid, Date startDate, Date endDate) {
        CGMManager instance = CGMManager.Companion.instance();
        // Calls the suspending library query from Java by passing a Continuation directly. The
        // call's immediate return value is cast and returned, and anything later delivered to
        // resumeWith is discarded.
        return (CGMDataEntity) instance.getCGMHistoryByTimeRange(uuid, startDate, endDate, new kotlin.coroutines.Continuation<CGMDataEntity>() {
            @NonNull
            @Override
            public CoroutineContext getContext() {
                return Dispatchers.getIO();
            }

            @Override
            public void resumeWith(@NonNull Object o) {

            }
        });
    }

    //获取配对信息
    public static SensorEntity getPairInformation2() {
        CGMManager instance = CGMManager.Companion.instance();
        // Uses the same direct-Continuation call as getHistory2, here for the pairing information.
        return (SensorEntity) instance.getPairInformation(new kotlin.coroutines.Continuation<SensorEntity>() {
            @NonNull
            @Override
            public CoroutineContext getContext() {
                return Dispatchers.getIO();
            }

            @Override
            public void resumeWith(@NonNull Object o) {

            }
        });
    }
}
