/*
 * Bridge handlers that let the web page calibrate the glucose sensor, read its live status and
 * history, and open the native pairing, calibration and unpair screens. The status and history
 * handlers read from CGMManager and CGMUtil, and answer through the bridge Callback with JSON.
 * getStatus2 also caches the last paired status in SharedManager.userConfig under cgm2_* keys, and
 * falls back to that cache when the sensor reports nothing. Both handlers schedule a check one
 * minute later that may upload the day's log, and the static boolean flags gate each kind of
 * upload so it happens once until a setter resets it. calibrat2 writes "long_time" = 100 while
 * calibration runs, and getStatus2 reports state 100 for as long as that value stays set.
 */
package cn.dorvebex.cdm.dm.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.android.activity.CalibrateActivity;
import cn.dorvebex.cdm.dm.android.activity.ChoiceWayActivity;
import cn.dorvebex.cdm.dm.android.activity.EmitterNumberActivity;
import cn.dorvebex.cdm.dm.android.activity.HomeDataActivity;
import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.util.AppUtil;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.LoadPopUtil;
import cn.dorvebex.cdm.dm.util.LoganUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.StatUtil;
import cn.dorvebex.cdm.dm.util.TimeUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.android.tu.loadingdialog.LoadingDailog;
import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.ble.operation.OperationCallback;
import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.CGMHistoryEntity;
import com.talmeria.xlib.entity.SensorEntity;
import com.talmeria.xlib.entity.SensorStatusEntity;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖api
 */
public class CGMApi implements IBridgeImpl {
    /**
     * Module name for the bridge; public and non-final, so any code can reassign it.
     */
    public static String RegisterName = "nativeCgm";
    private static Dialog noButtonDialog;
    private static int pairFileNum = 0;
    private static boolean isPairSuccessful = false; // 配对状态
    private static boolean isPairing = false; // 配对中
    private static long timeerCount;
    private static CountDownTimer keepTime;
    private static int updating = 0;
    /**
     * Log-upload gates, all starting true: isCanEnter guards the stale-status upload,
     * isCanEnterNull the null-status one, isCanEnterHistory the null-history one and isCanHistory
     * the stale-history one. The delayed runnables set a gate to false after one upload, and it
     * stays false until its setter is called.
     */
    private static boolean isCanEnter = true;
    private static boolean isCanEnterNull = true;
    private static boolean isCanEnterHistory = true;
    private static boolean isCanHistory = true;

    /**
     * Builds {"handlerName":"linkState","data":data} and hands it to
     * JSBridge._handleMessageFromNative inside the fragment's WebView. A JSONException from put is
     * only printed, so the message can still be sent with those keys missing. WebView calls must
     * come from the UI thread.
     */
    private static void appToH5(Object data, IQuickFragment quickFragment) {
        JSONObject object = new JSONObject();
        try {
            object.put("handlerName", "linkState");
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebView webView = quickFragment.getQuickWebView();
        // The JSONObject's toString output is inserted directly as the JavaScript argument, so the
        // object arrives on the page as a literal, not as a string.
        String bridge = String.format("javascript:JSBridge._handleMessageFromNative(%s);", object);
        JSHookAop.loadUrl(webView, bridge);
        webView.loadUrl(bridge);
    }

    /**
     * Gate accessors, read by the runnables in status2UpdateLog and history2UpdateLog; the other
     * getters and setters below work the same way.
     */
    public static boolean getCanEnter() {
        return isCanEnter;
    }

    public static boolean getCanEnterHistory() {
        return isCanEnterHistory;
    }

    public static boolean getCanEnterNull() {
        return isCanEnterNull;
    }

    /**
     * Sends the page's "glucose" value to the sensor through CGMManager.calibrate and shows a
     * loading popup until the operation callback fires. Both outcomes reset "long_time" to 0,
     * dismiss the popup and log the result. Failure answers applyFail with the error code, and
     * success answers applySuccess.
     */
    public static void calibrat2(final IQuickFragment quickFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
        Activity activity = quickFragment.getPageControl().getActivity();
        String deviceType = SharedManager.userConfig.getString("deviceType", "");
        // optDouble yields NaN when the key is missing, and (int) NaN is 0 in Java; present values
        // are truncated, so 5.8 is sent as 5.
        final double mNum = jsonObject.optDouble("glucose");
        long datetime = jsonObject.optLong("date");
        final LoadingDailog mLoadPop = LoadPopUtil.mLoadPop(activity, "校准中...");
        mLoadPop.show();
        // commit() writes synchronously, so "long_time" is already 100 before calibrate starts.
        // Any getStatus2 call made before a callback arrives therefore reports state 100.
        SharedManager.userConfig.edit().putInt("long_time", 100).commit();
        LogPresenter logPresenter = new LogPresenter();
        String msg = "微泰二代，设置血糖校准";
        logPresenter.setLodUpload(3, msg);
        CGMManager.Companion.instance().calibrate((int) mNum, new OperationCallback() {
            @Override
            public void onFailure(int errorCode) {
                SharedManager.userConfig.edit().putInt("long_time", 0).commit();
                new LogPresenter().setLodUpload(1, "微泰二代，血糖校准，失败，错误码：" + errorCode);
                callback.applyFail("微泰二代，错误码：" + errorCode);
                mLoadPop.dismiss();
            }

            @Override
            public void onSuccess() {
                SharedManager.userConfig.edit().putInt("long_time", 0).commit();
                callback.applySuccess();
                mLoadPop.dismiss();
                new LogPresenter().setLodUpload(3, "微泰二代，血糖校准，成功");
            }
        });
    }

    public static boolean getCanHistory() {
        return isCanHistory;
    }

    public static void setCanEnter(boolean canEnter) {
        isCanEnter = canEnter;
    }

    public static void setCanEnterHistory(boolean canEnterHistory) {
        isCanEnterHistory = canEnterHistory;
    }

    public static void setCanEnterNull(boolean canEnterNull) {
        isCanEnterNull = canEnterNull;
    }

    /**
     * Fetches readings for deviceSn between startDate and endDate through CGMUtil.getHistory2. A
     * null result gets a bare applySuccess. Otherwise the reply is {code:1, msg:"",
     * result:{historyList, bufferList}}. The newest buffer time is stored in "history_new_time",
     * and history2UpdateLog is scheduled with the same arguments.
     */
    public static void getHistory2(final IQuickFragment quickFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
        Activity activity = quickFragment.getPageControl().getActivity();
        String deviceType = SharedManager.userConfig.getString("deviceType", "");
        // Runs only for a non-empty deviceType other than "zenlator". In every other case the
        // callback is never answered.
        if (!TextUtils.isEmpty(deviceType) && !deviceType.equals("zenlator")) {
            long startDate = jsonObject.optLong("startDate");
            long endDate = jsonObject.optLong("endDate");
            String deviceSn = jsonObject.optString("deviceSn");
            //转日期
            final Date mBeginTime = TimeUtil.longToDate(startDate);
            final Date mEndTime = TimeUtil.longToDate(endDate);
            // The same query runs again one minute later in history2UpdateLog, so the log check
            // sees fresher data than this reply does.
            CGMDataEntity cgmDataEntity = CGMUtil.getHistory2(deviceSn, mBeginTime, mEndTime);
            if (cgmDataEntity != null) {
                List<CGMHistoryEntity> bufferList = cgmDataEntity.getBufferList();
                if (bufferList.size() > 0) {
                    // The last buffer entry is taken as the newest reading, both here and in the
                    // "history_new_time" write below.
                    Log.d("微泰二代2，getHistory2", "时间：" + bufferList.get(bufferList.size() - 1).getAppTime());
                }
            }
            history2UpdateLog(activity, deviceSn, mBeginTime, mEndTime);
            if (cgmDataEntity == null) {
                callback.applySuccess();
                new LogPresenter().setLodUpload(3, "微泰二代，getHistory2，回调h5，实时历史数据为空，设备号：" + deviceSn + ",开始时间：" + mBeginTime + ",结束时间：" + mEndTime);
            } else {
                // HomeDataActivity's static loading dialog is closed only when data came back; a
                // null result leaves it showing.
                if (HomeDataActivity.loadingDialog != null && HomeDataActivity.loadingDialog.isShowing()) {
                    HomeDataActivity.loadingDialog.dismiss();
                }
                if (cgmDataEntity.getBufferList().size() > 0) {
                    SharedManager.userConfig.edit().putString("history_new_time", cgmDataEntity.getBufferList().get(cgmDataEntity.getBufferList().size() - 1).getAppTime()).commit();
                }
                // Total rows for the log only, e.g. 3 history entries plus 2 buffer entries gives
                // 5.
                int logNum = cgmDataEntity.getHistoryList().size() + cgmDataEntity.getBufferList().size();
                Log.d("微泰二代，getHistory2", "上传实时历史数据");
                new LogPresenter().setLodUpload(3, "微泰二代，getHistory2，回调h5，实时历史数据,条数：" + logNum);
                List<CGMHistoryEntity> historyList = cgmDataEntity.getHistoryList();
                List<CGMHistoryEntity> bufferList = cgmDataEntity.getBufferList();
                // The entity lists go into a fastjson object, which is then nested as "result"
                // inside an org.json reply.
                com.alibaba.fastjson.JSONObject jsonObject2 = new com.alibaba.fastjson.JSONObject();
                jsonObject2.put("historyList", historyList);
                jsonObject2.put("bufferList", bufferList);
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("code", 1);
                    dataJson.put("msg", "");
                    dataJson.put("result", jsonObject2);
                } catch (JSONException e) {
                    // Turns the checked JSONException into an unchecked one, so it escapes this
                    // handler uncaught.
                    throw new RuntimeException(e);
                }
                callback.applySuccess1(dataJson);
            }
        }
    }

    /**
     * Compares the sensor's paired serial with the stored "deviceSn". On a mismatch it answers
     * with an empty success and may show an unbind alert. Otherwise a paired status is cached into
     * cgm2_* preferences and returned, while an unpaired or null status is answered from that
     * cache when it exists. Exceptions inside are only logged, and the callback is left
     * unanswered. For an empty deviceType or the excluded type, it only logs.
     */
    public static void getStatus2(final IQuickFragment quickFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
        Activity activity = quickFragment.getPageControl().getActivity();
        String deviceType = SharedManager.userConfig.getString("deviceType", "");
        if (!TextUtils.isEmpty(deviceType) && !deviceType.equals("zenlator")) {
            try {
                SensorEntity entity = CGMUtil.getPairInformation2();
                String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
                // A null pairing entity counts as the same user and falls through to the status
                // branch.
                if (entity != null && !entity.getDeviceSn().equals(deviceSn)) {
                    new LogPresenter().setLodUpload(3, "微泰二代，getStatus2,回调h5，不是同一个用户");
                    callback.applySuccess();
                    // The global AppConst.isShow flag is set before the alert is shown, so
                    // repeated status polls don't stack alerts while it stays true.
                    if (!AppConst.isShow) {
                        AppConst.isShow = true;
                        DialogUtil.createAlertDialog(activity, "提示", "之前的账号未解绑，请解绑后再登录此账号", "确定").show();
                    }
                } else {
                    // Schedules the one-minute stale-status log check before the live status is
                    // read.
                    status2UpdateLog(activity);
                    SensorStatusEntity sensorStatusEntity = CGMManager.Companion.instance().getSensorStatus();
                    if (sensorStatusEntity != null) {
                        Log.d("微泰二代2，getStatus2", "时间：" + sensorStatusEntity.getGlucoseTime());
                    }
                    // Both a null status and an unpaired one take the cache path.
                    if (sensorStatusEntity == null || !sensorStatusEntity.isPaired()) {
                        if (sensorStatusEntity != null) {
                            new LogPresenter().setLodUpload(3, "二代，getStatus2,未配对状态：" + sensorStatusEntity.toString());
                            Log.d("微泰二代，getStatus2", "二代，getStatus2,未配对状态：" + sensorStatusEntity.toString());
                        }
                        // A glucose time of 0 means nothing usable is cached: either the key was
                        // never written, or the last paired status had a null glucose time (see
                        // the else below).
                        long glucoseTime = SharedManager.userConfig.getLong("cgm2_glucoseTime", 0);
                        if (glucoseTime != 0) {
                            Log.d("微泰二代，getStatus2", "没有数据，使用本地数据");
                            new LogPresenter().setLodUpload(3, "微泰二代，getStatus2,回调h5，没有数据，使用本地数据");
                            // Cached fields fall back to 0 or false for any key that was never
                            // written.
                            int state = SharedManager.userConfig.getInt("cgm2_state", 0);
                            int warmUpRemainTime = SharedManager.userConfig.getInt("cgm2_warmUpRemainTime", 0);
                            int remainHour = SharedManager.userConfig.getInt("cgm2_remainHour", 0);
                            float glucose = SharedManager.userConfig.getFloat("cgm2_glucose", 0);
                            int glucoseTrend = SharedManager.userConfig.getInt("cgm2_glucoseTrend", 0);
                            int timeOffset = SharedManager.userConfig.getInt("cgm2_timeOffset", 0);
                            boolean isPaired = SharedManager.userConfig.getBoolean("isPaired", false);
                            JSONObject dataJson = new JSONObject();
                            try {
                                dataJson.put("state", state);
                                dataJson.put("warmUpRemainTime", warmUpRemainTime);
                                dataJson.put("remainHour", remainHour);
                                dataJson.put("glucoseTime", glucoseTime);
                                dataJson.put("glucose", glucose);
                                dataJson.put("glucoseTrend", glucoseTrend);
                                dataJson.put("timeOffset", timeOffset);
                                dataJson.put("isPaired", isPaired);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            callback.applySuccess(dataJson);
                        } else {
                            // Empty success when there is neither live data nor cache. With a null
                            // status, the toString in the log line below throws, which the outer
                            // catch only logs after the callback has already been answered.
                            callback.applySuccess();
                            Log.d("微泰二代，getStatus2", "传感器状态数据为空");
                            new LogPresenter().setLodUpload(3, "微泰二代，getStatus2,回调h5，传感器状态数据为空:" + sensorStatusEntity.toString());
                        }
                    } else {
                        new LogPresenter().setLodUpload(3, "二代，下，getStatus2,回调h5，状态：" + sensorStatusEntity.toString());
                        Log.d("微泰二代，getStatus2", "二代，下，getStatus2,状态：" + sensorStatusEntity.toString());
                        //更新本地数据
                        SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                        // When the state's ordinal is 6, the value 100 goes to "cgmBroadcastState"
                        // and "cgm2_state" keeps its previous value; the reply below also maps
                        // ordinal 6 to 100.
                        if (sensorStatusEntity.getState().ordinal() == 6) {
                            editor.putInt("cgmBroadcastState", 100);
                        } else {
                            editor.putInt("cgm2_state", sensorStatusEntity.getState().ordinal());
                        }
                        // SharedPreferences can't store null, so missing boxed values are cached
                        // as 0; the reply instead sends the raw values.
                        editor.putInt("cgm2_warmUpRemainTime", sensorStatusEntity.getWarmUpRemainTime() == null ? 0 : sensorStatusEntity.getWarmUpRemainTime());
                        editor.putInt("cgm2_remainHour", sensorStatusEntity.getRemainHour() == null ? 0 : sensorStatusEntity.getRemainHour());
                        if (sensorStatusEntity.getGlucoseTime() != null) {
                            editor.putLong("cgm2_glucoseTime", sensorStatusEntity.getGlucoseTime().getTime());
                        } else {
                            editor.putLong("cgm2_glucoseTime", 0);
                        }
                        editor.putFloat("cgm2_glucose", sensorStatusEntity.getGlucose() == null ? 0 : sensorStatusEntity.getGlucose());
                        editor.putInt("cgm2_glucoseTrend", sensorStatusEntity.getGlucoseTrend() == null ? 0 : sensorStatusEntity.getGlucoseTrend().ordinal());
                        editor.putInt("cgm2_timeOffset", sensorStatusEntity.getTimeOffset() == null ? 0 : sensorStatusEntity.getTimeOffset());
                        editor.putBoolean("isPaired", sensorStatusEntity.isPaired());
                        editor.commit();
                        //上传数据到h5
                        Log.d("微泰二代，getStatus2", "上传实时数据");
                        JSONObject dataJson = new JSONObject();
                        try {
                            // While calibration is pending, this overrides the sensor state: a
                            // sensor at ordinal 2 is still reported as 100 until calibrat2's
                            // callback resets "long_time".
                            int longTime = SharedManager.userConfig.getInt("long_time", 0);
                            if (longTime == 100) {
                                dataJson.put("state", 100);
                            } else {
                                if (sensorStatusEntity.getState().ordinal() == 6) {
                                    dataJson.put("state", 100);
                                } else {
                                    dataJson.put("state", sensorStatusEntity.getState().ordinal());
                                }
                            }
                            // Android's org.json removes the key when put is given null, so null
                            // fields are absent from the reply, not sent as null, unlike the
                            // cached 0 values.
                            dataJson.put("warmUpRemainTime", sensorStatusEntity.getWarmUpRemainTime());
                            dataJson.put("remainHour", sensorStatusEntity.getRemainHour());
                            dataJson.put("glucoseTime", sensorStatusEntity.getGlucoseTime() == null ? null : sensorStatusEntity.getGlucoseTime().getTime());
                            dataJson.put("glucose", sensorStatusEntity.getGlucose());
                            dataJson.put("glucoseTrend", sensorStatusEntity.getGlucoseTrend() != null ? sensorStatusEntity.getGlucoseTrend().ordinal() : null);
                            dataJson.put("timeOffset", sensorStatusEntity.getTimeOffset());
                            dataJson.put("isPaired", sensorStatusEntity.isPaired());
                        } catch (JSONException e) {
                            // Logs the failure, then rethrows; the outer catch logs it again and
                            // the callback is never answered.
                            new LogPresenter().setLodUpload(1, "微泰二代，getStatus2,更新实时数据时报错");
                            throw new RuntimeException(e);
                        }
                        callback.applySuccess(dataJson);
                    }
                }
            } catch (Exception e) {
                new LogPresenter().setLodUpload(1, "微泰二代，getStatus2,报错" + e.toString());
            }
        } else {
            new LogPresenter().setLodUpload(3, "微泰二代，getStatus2,deviceType:" + deviceType);
        }

    }

    public static void setCanHistory(boolean canHistory) {
        isCanHistory = canHistory;
    }

    /**
     * After one minute on the main looper, re-queries the same history range. If the newest buffer
     * appTime is non-empty, fails TimeUtil.compareTime(appTime, 2) and isCanHistory is still true,
     * it clears that gate and uploads today's log through LoganUtil. A null result instead uploads
     * once, gated by isCanEnterHistory. The runnable keeps a reference to the activity for the
     * whole delay.
     */
    public static void history2UpdateLog(final Activity activity, final String deviceSn, final Date mBeginTime, final Date mEndTime) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CGMDataEntity cgmDataEntity = CGMUtil.getHistory2(deviceSn, mBeginTime, mEndTime);
                if (cgmDataEntity != null) {
                    List<CGMHistoryEntity> bufferList = cgmDataEntity.getBufferList();
                    if (bufferList.size() > 0) {
                        String appTime = bufferList.get(bufferList.size() - 1).getAppTime();
                        // The gate is checked last and cleared before the upload, so only the
                        // first stale result after a reset triggers an upload.
                        if (!TextUtils.isEmpty(appTime) && !TimeUtil.compareTime(appTime, 2) && CGMApi.getCanHistory()) {
                            CGMApi.setCanHistory(false);
                            Log.d("微泰二代2，getHistory2", "上传日志,时间：" + appTime);
                            int logNum = cgmDataEntity.getHistoryList().size() + cgmDataEntity.getBufferList().size();
                            new LogPresenter().setLodUpload(3, "二代，getStatus2,上传日志时的时间：" + appTime + ",条数：" + logNum);
                            LoganUtil.updateCGMLog(activity, TimeUtil.getTodayDate(), "https://log-upload.example/logan/upload.json");
                        }
                    }
                } else {
                    Log.d("微泰二代2，getHistory2", "历史实时数据为null");
                    if (CGMApi.getCanEnterHistory()) {
                        CGMApi.setCanEnterHistory(false);
                        LoganUtil.updateCGMLog(activity, TimeUtil.getTodayDate(), "https://log-upload.example/logan/upload.json");
                    }
                }
            }
        }, 1000 * 60);
    }

    /**
     * Opens CalibrateActivity with extra "from" set to the string "1"; the callback is never
     * answered.
     */
    public static void jumpCalibrationPage(IQuickFragment quickFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
        Activity activity = quickFragment.getPageControl().getActivity();
        Intent CalibrateActivity = new Intent(activity, CalibrateActivity.class);
        CalibrateActivity.putExtra("from", "1");
        activity.startActivity(CalibrateActivity);
    }

    /**
     * Passes the request's "deviceType" value to ChoiceWayActivity under the same key.
     * FLAG_ACTIVITY_NEW_TASK is added, and the callback is never answered.
     */
    public static void pair(IQuickFragment quickFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
        String deviceSn = jsonObject.optString("deviceType");
        Activity activity = quickFragment.getPageControl().getActivity();
        Intent choiceWayIntent = new Intent(activity, ChoiceWayActivity.class);
        choiceWayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        choiceWayIntent.putExtra("deviceType", deviceSn);
        activity.startActivity(choiceWayIntent);
    }

    /**
     * After one minute, reads the live sensor status. If its glucose time, formatted as
     * "yyyy-MM-dd HH:mm:ss", fails TimeUtil.compareTime(..., 2) and isCanEnter is true, it clears
     * that gate and uploads today's log. A null status instead triggers one upload gated by
     * isCanEnterNull.
     */
    public static void status2UpdateLog(final Activity activity) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SensorStatusEntity sensorStatusEntity = CGMManager.Companion.instance().getSensorStatus();
                if (sensorStatusEntity != null) {
                    Date glucoseTime = sensorStatusEntity.getGlucoseTime();
                    if (glucoseTime != null && !TimeUtil.compareTime(TimeUtil.dateToString(glucoseTime, "yyyy-MM-dd HH:mm:ss"), 2) && CGMApi.getCanEnter()) {
                        CGMApi.setCanEnter(false);
                        Log.d("微泰二代2，getStatus2", "上传日志,时间：" + glucoseTime);
                        new LogPresenter().setLodUpload(3, "二代，getStatus2,上传日志时的状态：" + sensorStatusEntity.toString());
                        LoganUtil.updateCGMLog(activity, TimeUtil.getTodayDate(), "https://log-upload.example/logan/upload.json");
                    }
                } else {
                    Log.d("微泰二代2，getStatus2", "实时数据为null");
                    if (CGMApi.getCanEnterNull()) {
                        CGMApi.setCanEnterNull(false);
                        LoganUtil.updateCGMLog(activity, TimeUtil.getTodayDate(), "https://log-upload.example/logan/upload.json");
                    }
                }
            }
        }, 1000 * 60);
    }

    /**
     * Records a "YTT_my_tool_device" analytics event with the app name, user code, device serial
     * and app version. It then opens EmitterNumberActivity with "from" as the int 2, unlike the
     * calibration page's string "1", plus the request's deviceSn and cgmType, both defaulting to
     * "" when absent.
     */
    public static void unPair(IQuickFragment quickFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
        Activity activity = quickFragment.getPageControl().getActivity();
        //event
        Map<String, String> params = new HashMap<>();
        //常用参数
        params.put("app_name", AppConst.APP_NAME);
        params.put("udid", UserUtil.getUserCode());
        params.put("device_sn", UserUtil.getDeviceSn());
        params.put("app_version", AppUtil.getVerName(AppApplication.app));
        StatUtil.StatAndSensorsMap(activity, "YTT_my_tool_device", "YTT_我的_工具_我的设备", params);
        String deviceSn = jsonObject.optString("deviceSn", "");
        String cgmType = jsonObject.optString("cgmType");
        new LogPresenter().setLodUpload(3, "unPair我的设备，deviceSn：" + deviceSn);
        Intent emitterIntent = new Intent(activity, EmitterNumberActivity.class);
        emitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emitterIntent.putExtra("from", 2);
        emitterIntent.putExtra("deviceSn", deviceSn);
        emitterIntent.putExtra("cgmType", cgmType);
        activity.startActivity(emitterIntent);
    }
}
