/*
 * Hosts the app's main web page and runs the glucose sensor session behind it. On create it starts
 * a device session, fetches missing-data ranges and installs a web view client; on each resume it
 * re-checks Bluetooth, permissions and how long the sensor callbacks have been silent. CGM SDK
 * status callbacks feed handleSensorStatusChange, which sends a notification, uploads the live
 * reading, and then moves the stored history start time ("deviceEndTime" in
 * SharedManager.userConfig) forward through repeated upload rounds. The static
 * AppConst.HISTORY_DATA_UPLOADING_LOCK, where true means free, lets only one round run at a time,
 * and the PairView callbacks cgmHistoriesChange and toError carry the rounds on. Permission
 * results, pairing results and page tab requests arrive over EventBus, while pairing retries and
 * history re-polls run on CountDownTimers.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.android.bean.CgmStatusBean;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.bean.EventBusModel;
import cn.dorvebex.cdm.dm.android.bean.UpdateMainDataModel;
import cn.dorvebex.cdm.dm.android.bean.UserHistoryBean;
import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;
import cn.dorvebex.cdm.dm.android.presenter.PairPresenter;
import cn.dorvebex.cdm.dm.android.view.PairView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.servic.MyJobService;
import cn.dorvebex.cdm.dm.util.AppDialogUtil;
import cn.dorvebex.cdm.dm.util.BluetoothUtil;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.DebounceUtils;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.Error2Utils;
import cn.dorvebex.cdm.dm.util.NotificationSetUtil;
import cn.dorvebex.cdm.dm.util.NumberUnitUtil;
import cn.dorvebex.cdm.dm.util.PermissionUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.TimeUtil;
import cn.dorvebex.cdm.dm.util.TimepieceUtil;
import cn.dorvebex.cdm.dm.util.ToastUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.ble.device.OnDataChangeListener;
import com.talmeria.xlib.ble.operation.OperationCallback;
import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.SensorEntity;
import com.talmeria.xlib.entity.SensorStatusEntity;
import com.quick.jsbridge.control.PageLoad;
import com.quick.jsbridge.view.QuickWebLoader;
import com.quick.jsbridge.view.webview.ILoadPage;
import com.quick.jsbridge.view.webview.QuickWebviewClient;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main data page for the CGM sensor.
 *
 * Responsibilities:
 *  - Load the embedded web page via QuickWebLoader
 *  - Register sensor status and data change listeners of the CGM SDK
 *  - Pair the second-generation sensor and retry on failure
 *  - Upload real-time data, historical data and missing data to the backend
 *  - Show glucose notifications and permission / Bluetooth dialogs
 */
public class MainDataActivity extends QuickWebLoader implements PairView {

    /* ======================== Instance Variables ========================= */

    /** Whether the last pairing attempt succeeded */
    public static boolean pairingSucceeded;
    /**
     * Static, and each onCreate replaces it, so it points at the newest instance's presenter; its
     * replies come back through the PairView methods near the end of this class.
     */
    public static PairPresenter pairPresenter;
    public LogPresenter logPresenter;
    public String pageClassName = getClass().getName();

    // Countdown timers for reconnection and pairing retry
    public CountDownTimer retryTimer, pairCountdownTimer, idleCountdownTimer;

    // Upload flags and cached session state
    public boolean needHistoryUpload;
    /**
     * Set by uploadHistoryData when the device returned no history-list records (buffer records
     * may still exist); updateHistoryEndTime reads it to collapse the end time onto the start
     * time.
     */
    public boolean noHistoryFound = false;
    /**
     * historyStartTime and historyEndTime hold the range of the upload in flight:
     * cgmHistoriesChange logs them and updateHistoryEndTime stores historyEndTime as the next
     * start, so they must stay untouched while a request is pending. The other three are cached
     * copies of preferences, refreshed in onCreate, onResume and on pairing results.
     */
    public String historyStartTime, historyEndTime, deviceSn, deviceType, userToken;
    /**
     * Raw list of DeletionDataBean.DataBean ranges from getDeletionData; uploadDeletionItem casts
     * each element when it reads it.
     */
    public List deletionDataList;
    /**
     * Position in deletionDataList of the range being uploaded; historiesChangeBetween advances it
     * and uploadDeletionItem sets it back to 0 when the end of the list is reached.
     */
    public int historyRetryIndex;
    /**
     * Only startPairCountdown's onFinish increments this, and nothing in this class resets it, so
     * an activity instance gets at most three timed pairing retries.
     */
    public long pairRetryCount;        // number of pairing retry attempts
    public long scanFailCount;         // number of consecutive BLE scan failures
    public int timerTicks;             // tick counter for the retry timer loop
    public int idleTicks;              // tick counter for the idle timer loop

    // Permission state tracking
    public boolean hasStorageAccess;
    /**
     * Permission snapshot written by refreshPermissionFlags and by the permission-result handler;
     * the pairing and session start paths require all three to be true.
     */
    public boolean hasLocationAccess;
    public boolean hasBluetoothAccess;
    /**
     * checkBluetoothAndPermissions builds the permission dialog only while this is true; the
     * Bluetooth permission paths set it back to true.
     */
    public boolean permissionDialogEnabled = true;
    /**
     * Set when a pairing result arrives so the next onResume skips telling the page the app is in
     * the foreground; onResume clears it after skipping once.
     */
    public boolean resumeFromPairing = false;
    /**
     * Lets the Bluetooth-on and scan step of checkBluetoothAndPermissions run once per foreground
     * period; onPause clears it.
     */
    public boolean bluetoothCheckDone;
    /**
     * A new receiver is created in each onResume and unregistered in onPause or onDestroy,
     * whichever comes first.
     */
    public BatteryLeveReceiver bluetoothReceiver;

    // BLE scanning state
    public boolean scanResultFound;

    // Dialogs
    public Dialog permissionTipDialog, expirationDialog, permissionDialog, analysisTimeoutDialog;
    /**
     * scanFailDialog is built on the third consecutive scan failure and reused after that.
     * bluetoothOffDialog is rebuilt on every showBluetoothOffDialog call, and the field lets the
     * receiver dismiss the latest one when Bluetooth comes back on.
     */
    public Dialog bluetoothOffDialog, scanFailDialog;
    /**
     * Set after a successful pairing. The next status callback in the default branch with state
     * ordinal 1 consumes it to show the permission tip once and to record the time_24_hour
     * timestamp.
     */
    public boolean pendingPermissionTip;

    /** Static notification manager reference, retrieved lazily */
    public static NotificationManager notificationManager;

    /** Static loading dialog (shown while uploading history data) */
    public static Dialog loadingDialog;

    /**
     * Sensor status change listener registered via the CGM SDK.
     */
    public Function1<SensorStatusEntity, Unit> sensorStatusListener =
            new Function1<SensorStatusEntity, Unit>() {
                // Runs for every status update from the SDK. A logged-out state stops early.
                // Otherwise the callback time is recorded, the signal timer is started once, and
                // the state decides which preferences change before handleSensorStatusChange does
                // the notification and uploads.
                @Override
                public Unit invoke(SensorStatusEntity sensorStatusEntity) {
                    Log.d("回调", "二代，回调监听");
                    String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
                    String userCode = SharedManager.userConfig.getString("user_code", "");
                    // No saved device and no user code is treated as logged out; only a log line
                    // goes out, through DebounceUtils.debounce5, and no upload is attempted.
                    if (TextUtils.isEmpty(deviceSn) && TextUtils.isEmpty(userCode)) {
                        DebounceUtils.debounce5(new Runnable() {
                            @Override
                            public void run() {
                                logPresenter.setLodUpload(3, "二代，监控，进入回调监听,没有deviceSn和userCode(退出登录)");
                            }
                        });
                        return null;
                    }
                    Log.d("二代", "二代，传感器状态变化监听，当前状态码：" + sensorStatusEntity.getState());
                    // callback_last_time written here is what onResume compares against its
                    // 15-minute threshold to tell whether callbacks have stopped arriving.
                    DebounceUtils.debounce5(new Runnable() {
                        @Override
                        public void run() {
                            logPresenter.setLodUpload(3, "二代，监控，进入回调监听");
                            // Save the timestamp of the last callback for health monitoring
                            SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                            editor.putString("callback_last_time", TimeUtil.getNowTime());
                            editor.commit();
                        }
                    });
                    // IS_SIGNAL makes this happen once per listener registration.
                    // initDeviceSession and a successful pairing reset it to false. The first
                    // callback whose state ordinal is not 7 then sets it and calls
                    // TimepieceUtil.signalKeepTime with 30 and this activity.
                    if (!AppConst.IS_SIGNAL && sensorStatusEntity.getState().ordinal() != 7) {
                        AppConst.IS_SIGNAL = true;
                        TimepieceUtil.signalKeepTime(30, MainDataActivity.this);
                    }
                    // Handle different sensor status states from the vendor SDK
                    switch (sensorStatusEntity.getState()) {
                        case SENSOR_STATUS_WARMUP: {
                            // Warm-up restarts the history window: deviceEndTime, the stored start
                            // for history uploads, becomes the SDK's device start time, or now
                            // when the SDK returns none, so the following upload rounds begin
                            // there.
                            String deviceStartTime = CGMUtil.getDeviceStartTime();
                            String startTime = TextUtils.isEmpty(deviceStartTime) ? TimeUtil.getNowTime() : deviceStartTime;
                            SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                            editor.putString("deviceEndTime", startTime);
                            editor.commit();
                            handleSensorStatusChange(sensorStatusEntity);
                            break;
                        }
                        case SENSOR_STATUS_EXPIRATION:
                            // The dialog is built and shown only while the field is null, so the
                            // expiry prompt appears at most once per activity instance. The
                            // loading dialog is dismissed on every expiry callback either way, and
                            // this state skips handleSensorStatusChange.
                            if (expirationDialog == null) {
                                // Sensor expired - show expiration dialog
                                logPresenter.setLodUpload(3, "二代，传感器过期");
                                MainDataActivity mainDataActivity = MainDataActivity.this;
                                expirationDialog = DialogUtil.getSystemMessageDialog(mainDataActivity, "提示", "当前探头已过期，请植入新探头并完成配对", "取消", "解配", new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View view) {
                                        DialogUtil.safeDismissDialog(expirationDialog);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View view) {
                                        // The confirm button opens EmitterNumberActivity with from
                                        // set to 2 plus the saved serial and device type;
                                        // FLAG_ACTIVITY_NEW_TASK is added before starting it.
                                        Intent intent = new Intent(MainDataActivity.this, EmitterNumberActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("from", 2);
                                        intent.putExtra("deviceSn", UserUtil.getDeviceSn());
                                        intent.putExtra("cgmType", UserUtil.getDeviceType());
                                        MainDataActivity.this.startActivity(intent);
                                        DialogUtil.safeDismissDialog(expirationDialog);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    }
                                });
                                DialogUtil.safeShowDialog(expirationDialog, MainDataActivity.this);
                            }
                            DialogUtil.safeDismissDialog(MainDataActivity.loadingDialog);
                            break;
                        case SENSOR_STATUS_NOT_EXIST:
                            break;
                        case SENSOR_STATUS_NEW_SENSOR:
                            // A new sensor is only set while no other attempt is running or after a failed one
                            if (!AppConst.NEW_SENSOR_LOCK && !AppConst.NEW_SENSOR_FAILURE) {
                                break;
                            }
                            // NEW_SENSOR_LOCK is cleared before the SDK call, so later callbacks
                            // skip this block until a callback sets it again, unless an earlier
                            // failure left NEW_SENSOR_FAILURE true. long_time is 100 while the
                            // request is pending and 0 after either outcome. Example: with LOCK
                            // true and FAILURE false the block runs, and success leaves the same
                            // values, so the next NEW_SENSOR callback runs it again.
                            try {
                                AppConst.NEW_SENSOR_LOCK = false;
                                logPresenter.setLodUpload(3, "二代，设置新传感器");
                                SharedManager.userConfig.edit().putInt("long_time", 100).commit();
                                CGMManager.Companion.instance().newSensor(new OperationCallback() {
                                    @Override
                                    public void onFailure(int errorCode) {
                                        AppConst.NEW_SENSOR_LOCK = true;
                                        AppConst.NEW_SENSOR_FAILURE = true;
                                        logPresenter.setLodUpload(1, "二代，设置新传感器失败，错误码：" + errorCode);
                                        Log.d("二代", "设置新传感器失败，错误码：" + errorCode);
                                        SharedManager.userConfig.edit().putInt("long_time", 0).commit();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        AppConst.NEW_SENSOR_LOCK = true;
                                        AppConst.NEW_SENSOR_FAILURE = false;
                                        ToastUtil.showTextShort("首次绑定已选新探头");
                                        logPresenter.setLodUpload(3, "二代，设置新传感器成功");
                                        Log.d("二代", "设置新传感器成功");
                                        SharedManager.userConfig.edit().putInt("long_time", 0).commit();
                                        SharedManager.userConfig.edit().putString("first_set_sensor_time", TimeUtil.getNowTime()).commit();
                                    }
                                });
                            } catch (Exception e) {
                                // A throw from newSensor sets AppConst.PAIR_LOCK and falls through
                                // to the upload step below.
                                AppConst.PAIR_LOCK = true;
                            }
                            // Reached whenever the gate above lets the block run, whether or not
                            // newSensor succeeds; when the gate breaks out, this status update is
                            // not uploaded at all.
                            handleSensorStatusChange(sensorStatusEntity);
                            break;
                        default: {
                            // The time_24_hour value written here is the start point of the
                            // once-a-day battery optimisation reminder in onResume, so that
                            // reminder can only begin after a first paired status callback with
                            // state ordinal 1.
                            if (sensorStatusEntity.getState().ordinal() == 1 && pendingPermissionTip) {
                                String nowTime = TimeUtil.getNowTime();
                                SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                                editor.putString("time_24_hour", nowTime);
                                editor.commit();
                                pendingPermissionTip = false;
                                // A new tip dialog is built each time this branch runs; its single
                                // button dismisses it and opens PermissionSetActivity.
                                permissionTipDialog = DialogUtil.singleButtonDialog(MainDataActivity.this, "权限设置提醒", "建议完成所有权限设置，以确保使用期间医糖通能持续地监测您的血糖数据并及时发送血糖提醒，为您提供更好的服务", "前往设置", new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View view) {
                                        DialogUtil.safeDismissDialog(permissionTipDialog);
                                        Intent intent = new Intent(MainDataActivity.this, PermissionSetActivity.class);
                                        MainDataActivity.this.startActivity(intent);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    }
                                });
                                DialogUtil.safeShowDialog(permissionTipDialog, MainDataActivity.this);
                            }
                            Log.d("二代", "监听：" + sensorStatusEntity.toString());
                            handleSensorStatusChange(sensorStatusEntity);
                            break;
                        }
                    }
                    return null;
                }
            };

    /**
     * BLE scan callback.
     */
    public ScanCallback bleScanCallback = new ScanCallback() {
        // Batch deliveries are only logged. scanResultFound is cleared so that
        // checkBluetoothAndPermissions may restart the scan; a device counts as seen only through
        // onScanResult.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            scanResultFound = false;
            Log.d("蓝牙监听", "onBatchScanResults");
            logPresenter.setLodUpload(3, "蓝牙监听：onBatchScanResults:" + results.toString());
        }

        // Failures are counted until a result arrives. The first two call
        // checkBluetoothAndPermissions again when a device is saved, but that restarts scanning
        // only if bluetoothCheckDone was cleared since the last check. The third and later show
        // scanFailDialog. Example: failures 1 and 2 recheck, failure 3 shows the dialog, and a
        // later onScanResult resets the count to 0.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            scanResultFound = false;
            scanFailCount++;
            Log.d("蓝牙监听", "失败" + errorCode);
            logPresenter.setLodUpload(1, "蓝牙监听，onScanFailed，错误码:" + errorCode);
            if (scanFailCount < 3) {
                if (!TextUtils.isEmpty(deviceSn)) {
                    checkBluetoothAndPermissions();
                }
            } else {
                if (scanFailDialog == null) {
                    MainDataActivity mainDataActivity = MainDataActivity.this;
                    scanFailDialog = DialogUtil.createAlertDialog(mainDataActivity, "提示", "蓝牙扫描开启失败，请开关蓝牙并重启医糖通", "确定");
                }
                DialogUtil.safeShowDialog(scanFailDialog, MainDataActivity.this);
            }
        }

        // A matching advertisement resets the failure count and marks the device as in Bluetooth
        // range. bluetoothEndTime records when it was last seen, with the write passed through
        // DebounceUtils.debounce.
        @SuppressLint({"MissingPermission"})
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            scanResultFound = true;
            scanFailCount = 0L;
            AppConst.BLUETOOTH_LINK_RANGE = true;
            Log.d("蓝牙监听", result.getDevice().toString());
            // Record the time the device was last seen
            DebounceUtils.debounce(new Runnable() {
                @Override
                public void run() {
                    String nowTime = TimeUtil.getNowTime();
                    SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                    editor.putString("bluetoothEndTime", nowTime);
                    editor.commit();
                    Log.d("蓝牙监听", "蓝牙时间：" + nowTime);
                    logPresenter.setLodUpload(3, "MainDataActivity,蓝牙监听，onScanResult，时间:" + nowTime);
                }
            });
        }
    };


    /**
     * PairView reply to the one-time sensor info upload started by uploadSensorInfoOnce; it only
     * logs.
     */
    @Override
    public void getSensorInfo(CommonBean commonBean) {
        this.logPresenter.setLodUpload(3, "二代，接口上传设备信息成功");
    }

    /* ======================== Public API ========================= */

    /**
     * Cancel all notifications shown by this app.
     */
    @SuppressLint("SuspiciousIndentation")
    public static void closeNotification() {
        // In this class notificationManager is set only by initDeviceSession, so before a session
        // has started this call does nothing.
        NotificationManager manager = notificationManager;
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Receives Bluetooth adapter state change broadcasts.
     * Reacts to Bluetooth ON/OFF transitions.
     */
    public class BatteryLeveReceiver extends BroadcastReceiver {
        /**
         * Only the adapter state extra matters. STATE_ON dismisses the Bluetooth-off dialog,
         * rechecks scanning for a saved device and tells the page true. STATE_TURNING_OFF tells
         * the page false. The final STATE_OFF value matches neither branch. Each branch returns
         * early only when the activity is both finishing and destroyed.
         */
        @Override
        @SuppressLint({"MissingPermission"})
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Log.d("二代", intent.getAction() + "BatteryLeveReceiver");
            int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
            // The default 0 matches neither state, so other actions are ignored.
            if (state != BluetoothAdapter.STATE_ON) {
                if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    if (MainDataActivity.this.isFinishing() && MainDataActivity.this.isDestroyed()) {
                        return;
                    }
                    logPresenter.setLodUpload(3, "蓝牙已关闭");
                    TextUtils.isEmpty(SharedManager.userConfig.getString("deviceSn", ""));
                    AppToH5Tools.appToH5("false", fragment);
                    Log.d("蓝牙监听---", "蓝牙已关闭");
                }
            } else {
                if (MainDataActivity.this.isFinishing() && MainDataActivity.this.isDestroyed()) {
                    return;
                }
                logPresenter.setLodUpload(3, "蓝牙已经打开");
                DialogUtil.safeDismissDialog(bluetoothOffDialog);
                if (!TextUtils.isEmpty(deviceSn)) {
                    checkBluetoothAndPermissions();
                }
                AppToH5Tools.appToH5("true", fragment);
                Log.d("蓝牙监听---", "蓝牙已打开");
            }
        }

        public BatteryLeveReceiver() {
        }
    }

    /* ======================== QuickWebLoader Lifecycle ========================= */

    /**
     * Registers EventBus, initializes presenters, starts the device session
     * when logged in, requests missing data and injects the page client into the web view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids the EventBus exception raised when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // needHistoryUpload lets uploadMissedHistory ask the page to reload history at most once
        // per activity instance; only this line sets it to true.
        needHistoryUpload = true;
        pairPresenter = new PairPresenter(this);
        logPresenter = new LogPresenter();
        deviceType = UserUtil.getDeviceType();
        deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        userToken = SharedManager.userConfig.getString("user_token", "");
        // Get sensor end time
        String sensorEndTime = SharedManager.userConfig.getString("deviceEndTime", "");
        String nowTime = TimeUtil.getNowTime();
        Log.d("回调", "进入app的时间：" + nowTime);
        logPresenter.setLodUpload(3, "进入app的时间：" + nowTime);
        // Initialize device connection if not from login flow and user is logged in
        if (!AppConst.FROM_IS_LOGIN && !TextUtils.isEmpty(userToken)) {
            initDeviceSession();
        }
        Log.d("回调", "开始时间：" + sensorEndTime);
        if (TextUtils.isEmpty(sensorEndTime)) {
            logPresenter.setLodUpload(3, "进入app获取到没有最后一次的结束时间");
        } else {
            logPresenter.setLodUpload(3, "进入app获取到最后一次的结束时间：" + sensorEndTime);
        }
        // Fetch the missing data ranges for a paired second-generation sensor
        if (!AppConst.FROM_IS_LOGIN && !TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2")) {
            pairPresenter.getDeletionData(deviceSn);
        }
        // Delayed injection of PageLoad client to ensure WebView is ready
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment.getQuickWebView() != null) {
                    PageLoad pageLoad = new PageLoad(fragment);
                    fragment.getQuickWebView().setWebViewClient(new MyPageLoad(pageLoad, null));
                }
            }
        }, 1000L);
    }

    /**
     * Cancels timers, unregisters the broadcast receiver and EventBus, and
     * removes the sensor status change listener from the SDK.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // cancelCountdownTimers does nothing once the activity is finishing or destroyed, which is
        // the case here, so the retry and idle timers are also cancelled directly below.
        cancelCountdownTimers();
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        if (idleCountdownTimer != null) {
            idleCountdownTimer.cancel();
        }
        cancelPairCountdown();
        DialogUtil.safeDismissDialog(loadingDialog);
        // loadingDialog is static; clearing it makes the next instance build a dialog tied to its
        // own context instead of this destroyed one.
        loadingDialog = null;
        // Unregister Bluetooth state receiver
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        // Remove sensor status change listener
        CGMManager.Companion.instance().removeSensorStatusChangeListener(sensorStatusListener);
    }

    /**
     * Handles tab selection from the web page and permission request results.
     *
     * @param event EventBus model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusModel event) {
        if (event != null) {
            // event.param is appended straight after the token, so it must bring its own query
            // separator.
            if (event.event.equals("selectMainTab") && !TextUtils.isEmpty(event.param)) {
                // Switch to the requested page by navigating to the main data page
                WebView mWebView = fragment.getQuickWebView();
                String url = "https://app.example/patient/data/index?token=" + UserUtil.getUserToken() + event.param;
                JSHookAop.loadUrl(mWebView, url);
                mWebView.loadUrl(url);
            } else if (event.event.equals("MainDataPermissions")) {
                if (event.requestCode == 10) {
                    if (event.grantResults.length > 0 && event.grantResults[0] == 0) {
                        hasLocationAccess = true;
                        logPresenter.setLodUpload(3, "给了位置权限");
                        // Below API 31 refreshPermissionFlags treats Bluetooth as held, so a
                        // location grant there starts the session and the pairing countdown at
                        // once.
                        if (Build.VERSION.SDK_INT >= 31) {
                            checkBluetoothPermission();
                        } else {
                            initDeviceSession();
                            startPairCountdown();
                        }
                    } else {
                        hasLocationAccess = false;
                        logPresenter.setLodUpload(3, "定位权限被拒绝");
                        checkBluetoothPermission();
                    }
                } else if (event.requestCode == 20) {
                    // A Bluetooth grant starts the session and pairing only when location and
                    // storage are also held. Otherwise the shared permission dialog, whose button
                    // opens the app settings, is built once and shown again on later denials.
                    permissionDialogEnabled = true;
                    if (event.grantResults.length > 0 && event.grantResults[0] == 0) {
                        hasBluetoothAccess = true;
                        logPresenter.setLodUpload(3, "给了蓝牙权限");
                        refreshPermissionFlags();
                        if (hasLocationAccess && hasStorageAccess) {
                            initDeviceSession();
                            startPairCountdown();
                        } else {
                            if (permissionDialog == null) {
                                permissionDialog = AppDialogUtil.appPermissionDialog(MainDataActivity.this, hasBluetoothAccess, hasLocationAccess, hasStorageAccess, new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View view) {
                                        DialogUtil.safeDismissDialog(permissionDialog);
                                        try {
                                            PermissionUtil.goToAppSettings(MainDataActivity.this);
                                        } catch (Exception e) {
                                            logPresenter.setLodUpload(1, "跳转到权限设置报错：" + e.toString());
                                        }
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    }
                                });
                                DialogUtil.safeShowDialog(permissionDialog, MainDataActivity.this);
                            } else {
                                DialogUtil.safeShowDialog(permissionDialog, MainDataActivity.this);
                            }
                        }
                    } else {
                        // A denial leads to the same settings dialog; the session is not started.
                        hasBluetoothAccess = false;
                        logPresenter.setLodUpload(3, "蓝牙权限被拒绝");
                        refreshPermissionFlags();
                        if (permissionDialog == null) {
                            permissionDialog = AppDialogUtil.appPermissionDialog(MainDataActivity.this, hasBluetoothAccess, hasLocationAccess, hasStorageAccess, new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    DialogUtil.safeDismissDialog(permissionDialog);
                                    try {
                                        PermissionUtil.goToAppSettings(MainDataActivity.this);
                                    } catch (Exception e) {
                                        logPresenter.setLodUpload(1, "跳转到权限设置报错：" + e.toString());
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                            DialogUtil.safeShowDialog(permissionDialog, MainDataActivity.this);
                        } else {
                            DialogUtil.safeShowDialog(permissionDialog, MainDataActivity.this);
                        }
                    }
                } else if (event.requestCode == 30) {
                    if (event.grantResults.length > 0 && event.grantResults[0] == 0) {
                        hasStorageAccess = true;
                        checkLocationPermission();
                        logPresenter.setLodUpload(3, "给了读写权限");
                    } else {
                        hasStorageAccess = false;
                        checkLocationPermission();
                        logPresenter.setLodUpload(3, "读写权限被拒绝");
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resets the Bluetooth check flag and tells the page the app is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cleared so the next onResume's check runs the Bluetooth-on and scan step again.
        bluetoothCheckDone = false;
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        CGMUtil.instance2 = null;
        AppToH5Tools.appStateToH5("false", fragment);
    }

    /**
     * Refreshes device state, prompts for battery optimization, reconnects
     * and re-initializes the SDK when callbacks have been missing for a while.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume", "onResume");
        // Get current device information
        deviceType = UserUtil.getDeviceType();
        deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        // Ask the page to refresh history after returning from background
        if (!TextUtils.isEmpty(deviceType) && AppConst.BACKSTAGE_TO_FOREGROUND) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppToH5Tools.getHistoryH5(Boolean.TRUE, deviceType, fragment);
                    Log.d("onResume", "发送");
                }
            }, 5000L);
        }
        // Clear device type if not paired
        if (TextUtils.isEmpty(deviceSn)) {
            // Without a saved serial the stored device type is cleared, so type checks elsewhere
            // see an empty value.
            SharedManager.userConfig.edit().putString("deviceType", "").commit();
        }
        // Remind once a day to exclude the app from battery optimization
        String lastPermissionTipTime = SharedManager.userConfig.getString("time_24_hour", "");
        // The reminder needs time_24_hour, which the sensor listener writes first. Each time it
        // fires the timestamp moves to now, so the one-day check spaces the prompts. It is skipped
        // in power save mode and once the app is exempt from battery optimisation.
        if (!TextUtils.isEmpty(lastPermissionTipTime) && TimeUtil.isContinue(TimeUtil.getDateStrDay(lastPermissionTipTime, 1, "+"))) {
            // Check power saving mode
            if (!PermissionUtil.isPowerSaveModeActive(this)) {
                PowerManager powerManager = (PowerManager) getSystemService("power");
                if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    String nowTime = TimeUtil.getNowTime();
                    SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                    editor.putString("time_24_hour", nowTime);
                    editor.commit();
                    DialogUtil.safeShowDialog(PermissionUtil.showDialog(this, "为保证\"医糖通\"可以在后台持续获取数据，请忽略电池优化策略"), this);
                }
            }
        }
        // Paired with the unregister in onPause; each resume gets a fresh receiver.
        registerBluetoothReceiver();
        // Check user login
        if (!TextUtils.isEmpty(UserUtil.getUserToken())) {
            reconnectIfNeeded();
        }
        // Tell the page the app is in the foreground unless returning from pairing
        if (!resumeFromPairing) {
            AppToH5Tools.appStateToH5("true", fragment);
        } else {
            resumeFromPairing = false;
        }
        String deviceSnLocal = SharedManager.userConfig.getString("deviceSn", "");
        String mCGMKey = SharedManager.userConfig.getString("cgm_app_key", "");
        // Callback health check. timeoutA means analysis_last_time is over 15 minutes old,
        // timeoutB the same for the listener's callback_last_time, and isDataValid is
        // TimeUtil.compareTime on the SDK's latest glucose time. All stale after a return from the
        // background restarts the whole session. A stale analysis alone on a second-generation
        // device re-initialises the SDK with the stored app key.
        if (!TextUtils.isEmpty(mCGMKey) && !TextUtils.isEmpty(deviceSnLocal)) {
            String analysisLastValue = SharedManager.userConfig.getString("analysis_last_time", "");
            String callbackLastValue = SharedManager.userConfig.getString("callback_last_time", "");
            if (!TextUtils.isEmpty(analysisLastValue) && !TextUtils.isEmpty(callbackLastValue)) {
                // currentTime is whole seconds since the epoch, compared with the values
                // TimeStringToLong parses from the stored strings.
                long currentTime = System.currentTimeMillis() / 1000;
                long analysisTime = TimeUtil.TimeStringToLong(analysisLastValue);
                long callbackTime = TimeUtil.TimeStringToLong(callbackLastValue);
                SensorStatusEntity sensorStatus = CGMManager.Companion.instance().getSensorStatus();
                String timeStr = "";
                if (sensorStatus != null) {
                    Date glucoseTime = sensorStatus.getGlucoseTime();
                    if (glucoseTime != null) {
                        timeStr = TimeUtil.dateToString(glucoseTime, "yyyy-MM-dd HH:mm:ss");
                        Log.d("onResume", "时间s:" + timeStr);
                    }
                }
                boolean timeoutA = TimeUtil.isMoreThan15Minutes(currentTime, analysisTime);
                boolean timeoutB = TimeUtil.isMoreThan15Minutes(currentTime, callbackTime);
                boolean isDataValid = !TextUtils.isEmpty(timeStr) && TimeUtil.compareTime(timeStr, 1);
                Log.d("onResume", "A:" + timeoutA + ",B:" + timeoutB + ",C:" + isDataValid);
                if (timeoutA && timeoutB && !isDataValid && AppConst.BACKSTAGE_TO_FOREGROUND) {
                    initDeviceSession();
                } else if (timeoutA && deviceType.equals("zenlator2")) {
                    CGMUtil.cgmInit2(mCGMKey, this);
                } else {
                    deviceType.equals("zenlator");
                }
                // The 48-hour wearing check runs 10 seconds later, and only when both timestamps
                // and the key and serial are stored.
                new Handler(Looper.getMainLooper()).postDelayed(() -> MainDataActivity.this.checkAnalysisTimeout(), 10000L);
            }
        }
    }

    @Override
    public void toError(String message) {
        // Failure reply from the presenter: it releases the history lock if held (false) and logs
        // only then, so a later uploadHistoryData can start. The stored start time is not
        // advanced, so the next round sends the same range again.
        if (!AppConst.HISTORY_DATA_UPLOADING_LOCK) {
            AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
            logPresenter.setLodUpload(1, "上传历史数据接口失败回调：" + message);
        }
    }

    /**
     * Handles the pairing result and the signal loss notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMainDataModel updateMainDataModel) {
        if (updateMainDataModel != null && updateMainDataModel.event.equals("updateMainData")) {
            // notification_data only has to be non-empty to show the signal-loss alert; the time
            // in its text comes from the user string Signal_loss_time.
            if (!TextUtils.isEmpty(updateMainDataModel.notification_data)) {
                DialogUtil.safeShowDialog(DialogUtil.createAlertDialog(this, "提示", UserUtil.getUserString("Signal_loss_time") + " 探头信息丢失，请检查蓝牙连接、网络信号、通讯距离<2米、设备是否故障、设备断电等，如需了解具体详情请联系客服", "确定"), this);
            }
            boolean booleanValue = updateMainDataModel.message;
            String sNDeviceType = updateMainDataModel.deviceType;
            // A non-empty deviceType marks a pairing result, and the message flag carries its
            // outcome; both are forwarded to the page with the refreshed serial.
            if (!TextUtils.isEmpty(sNDeviceType)) {
                this.logPresenter.setLodUpload(3, "MainDataActivity，配对结果：message=" + booleanValue + ",deviceType=" + sNDeviceType);
                this.deviceSn = SharedManager.userConfig.getString("deviceSn", "");
                this.resumeFromPairing = true;
                AppToH5Tools.pairInformH5(booleanValue, this.deviceSn, sNDeviceType, this.fragment);
                if (booleanValue) {
                    // On success the permission tip is queued for the next status callback and the
                    // background job is started, with errors only logged. Second-generation
                    // sensors also get their listeners registered again with IS_SIGNAL reset, so
                    // the signal timer starts anew.
                    this.pendingPermissionTip = true;
                    try {
                        MyJobService.startJob(this);
                    } catch (Exception e) {
                        this.logPresenter.setLodUpload(1, "保活方法异常：" + e.toString());
                    }

                    if (sNDeviceType.equals("zenlator2")) {
                        this.logPresenter.setLodUpload(3, "二代，监控，启动回调监听");
                        AppConst.IS_SIGNAL = false;
                        registerSensorStatusListener();
                        registerDataChangeListener();
                        CGMUtil.cgmLogListener2();
                    } else {
                        sNDeviceType.equals("zenlator");
                    }
                }
            }
        }
    }

    /* ======================== Timer Management ========================= */

    /**
     * Cancel the retry and idle countdown timers.
     */
    private void cancelCountdownTimers() {
        // Does nothing once the activity is finishing or destroyed. Nulling the fields lets
        // startRetryTimer and startIdleTimer build fresh timers, since each creates one only when
        // its field is null.
        if (!isFinishing() && !isDestroyed()) {
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
            if (idleCountdownTimer != null) {
                idleCountdownTimer.cancel();
                idleCountdownTimer = null;
            }
        }
    }

    /**
     * Start a 10 second countdown for pairing retry.
     * On finish, pairs again until three retries are used or pairing succeeded.
     */
    private void startPairCountdown() {
        // Example: pairDevice fails and a new 10 second countdown starts; its onFinish raises
        // pairRetryCount to 1 and pairs again. Failures repeat this for counts 2 and 3, and the
        // fourth onFinish cancels instead. pairingSucceeded is static, so a success stops every
        // countdown at its next tick and keeps new ones from starting.
        Log.d("倒计时", "创建");
        if (pairingSucceeded) {
            return;
        }
        pairCountdownTimer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onFinish() {
                pairRetryCount++;
                Log.d("倒计时", "结束" + pairRetryCount + "次");
                // pairDevice is called only for the second-generation type; for other types the
                // countdown ends without another retry.
                if (pairRetryCount <= 3 && !pairingSucceeded) {
                    String deviceTypeStr = UserUtil.getDeviceType();
                    if (!TextUtils.isEmpty(deviceTypeStr) && deviceTypeStr.equals("zenlator2")) {
                        pairDevice();
                    }
                    return;
                }
                cancelPairCountdown();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (pairingSucceeded) {
                    cancelPairCountdown();
                    return;
                }
                Log.d("倒计时", (millisUntilFinished / 1000L) + "秒");
            }
        }.start();
    }

    /**
     * Cancel the pairing countdown timer.
     */
    private void cancelPairCountdown() {
        Log.d("倒计时---", "取消中");
        if (pairCountdownTimer != null) {
            Log.d("倒计时---", "取消成功2");
            pairCountdownTimer.cancel();
            pairCountdownTimer = null;
        }
    }

    /**
     * Start a 10 second timer after which the missed history upload is retried.
     * Stops after nine rounds.
     */
    public final CountDownTimer startRetryTimer() {
        // Only one retry timer runs at a time because a new one is made only when the field is
        // null. Each onFinish counts a round and clears the field first, so uploadMissedHistory
        // can start the next round if the device still has nothing. Example: rounds 1 to 8 call
        // uploadMissedHistory, and round 9 resets timerTicks to 0 and stops, about 90 seconds
        // after the first start. Nothing else resets timerTicks, so a later series continues
        // counting from where an earlier one stopped.
        if (retryTimer == null) {
            retryTimer = new CountDownTimer(10000L, 1000L) {
                @Override
                public void onFinish() {
                    timerTicks++;
                    cancelCountdownTimers();
                    if (timerTicks == 9) {
                        timerTicks = 0;
                        return;
                    }
                    deviceType = UserUtil.getDeviceType();
                    if (deviceType.equals("zenlator2")) {
                        uploadMissedHistory();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d("倒计时", (millisUntilFinished / 1000L) + "秒");
                }
            }.start();
        }
        return retryTimer;
    }

    /**
     * Start a 5 second timer after which the missed history upload is retried.
     * Stops after twenty rounds.
     */
    public final CountDownTimer startIdleTimer() {
        if (idleCountdownTimer == null) {
            // Same pattern with a 5 second period counted in idleTicks: rounds 1 to 19 re-run
            // uploadMissedHistory, and round 20 resets the count and stops, about 100 seconds in
            // all.
            idleCountdownTimer = new CountDownTimer(5000L, 1000L) {
                @Override
                public void onFinish() {
                    idleTicks++;
                    cancelCountdownTimers();
                    if (idleTicks == 20) {
                        idleTicks = 0;
                        cancelCountdownTimers();
                        Log.d("回调", "结束1分钟倒计时");
                        return;
                    }
                    deviceType = UserUtil.getDeviceType();
                    if (deviceType.equals("zenlator2")) {
                        uploadMissedHistory();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d("倒计时", (millisUntilFinished / 1000L) + "秒");
                }
            }.start();
        }
        return idleCountdownTimer;
    }


    /* ======================== BLE Scanning ========================= */

    /**
     * Start BLE scanning with the service filter and scan settings.
     */
    public final void startBleScan() {
        // Results and failures arrive in bleScanCallback. In this class it is called only right
        // after stopBleScan, once BluetoothUtil.getBluetoothState has reported Bluetooth on.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        List<ScanFilter> filters = buildScanFilters();
        ScanSettings settings = buildScanSettings();
        scanner.startScan(filters, settings, bleScanCallback);
    }

    /**
     * Stop BLE scanning.
     */
    public final void stopBleScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        scanner.stopScan(bleScanCallback);
    }

    /**
     * Build BLE scan filter list.
     *
     * @return Scan filter list
     */
    public List<ScanFilter> buildScanFilters() {
        // A single filter on the advertised service UUID, so advertisements without it never reach
        // the callback.
        List<ScanFilter> scanFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Only report devices advertising this service UUID
        ParcelUuid pUuid = ParcelUuid.fromString("0000F000-0000-1000-8000-00805F9B34FB");
        builder.setServiceUuid(pUuid);
        scanFilters.add(builder.build());
        return scanFilters;
    }

    /**
     * Build BLE scan settings.
     * Requires API 23+.
     *
     * @return Scan settings object
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public ScanSettings buildScanSettings() {
        // Settings favour fastest discovery over power use; the match mode setting is what needs
        // API 23.
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // Low latency scanning
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        // Aggressive matching for fast detection
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        // Report immediately when hardware batching is supported
        if (BluetoothAdapter.getDefaultAdapter().isOffloadedScanBatchingSupported()) {
            builder.setReportDelay(0L);
        }
        // Trigger a callback for each Bluetooth broadcast packet
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        return builder.build();
    }

    /* ======================== Device Management ========================= */

    /**
     * Show the permission dialog when Bluetooth permission is missing; otherwise,
     * once per resume, restart scanning or ask the user to turn Bluetooth on.
     */
    public void checkBluetoothAndPermissions() {
        // Without Bluetooth access, the settings dialog is built only when none exists and dialogs
        // are enabled; an existing one is dismissed instead. With access, the rest runs once per
        // foreground period: it restarts scanning or asks the user to turn Bluetooth on.
        refreshPermissionFlags();
        if (!hasBluetoothAccess) {
            if (permissionDialog == null && permissionDialogEnabled) {
                permissionDialog = AppDialogUtil.appPermissionDialog(this, hasBluetoothAccess, hasLocationAccess, hasStorageAccess, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        DialogUtil.safeDismissDialog(permissionDialog);
                        try {
                            PermissionUtil.goToAppSettings(MainDataActivity.this);
                        } catch (Exception e) {
                            logPresenter.setLodUpload(1, "跳转到权限设置报错：" + e.toString());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                DialogUtil.safeShowDialog(permissionDialog, this);
            } else {
                DialogUtil.safeDismissDialog(permissionDialog);
            }
        } else if (!bluetoothCheckDone) {
            bluetoothCheckDone = true;
            if (BluetoothUtil.getBluetoothState()) {
                // Scanning here covers only a device with no type or the non-second-generation
                // type, and only while no scan result has been seen; second-generation sensors
                // report through the SDK listeners registered in initDeviceSession.
                if ((TextUtils.isEmpty(deviceType) || (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator"))) && !scanResultFound) {
                    // Stopping first keeps a single active registration of bleScanCallback;
                    // Android reports a scan failure when a scan is started again with a callback
                    // that is already scanning.
                    stopBleScan();
                    startBleScan();
                }
            } else {
                showBluetoothOffDialog();
            }
        }
    }

    /**
     * Ask whether the device is still worn when no data was analysed for over 48 hours.
     */
    public final void checkAnalysisTimeout() {
        // Nothing happens while analysis_last_time is empty. Both times go to
        // isMoreThan2880Minutes in milliseconds, and 2880 minutes is 48 hours. The dialog is built
        // and shown only once per instance, and both buttons just dismiss it.
        String analysisTime = SharedManager.userConfig.getString("analysis_last_time", "");
        long nowTime = System.currentTimeMillis();
        if ((!TextUtils.isEmpty(analysisTime)) && TimeUtil.isMoreThan2880Minutes(nowTime, TimeUtil.stringToDate(analysisTime, "yyyy-MM-dd HH:mm:ss").getTime()) && analysisTimeoutDialog == null) {
            analysisTimeoutDialog = DialogUtil.getSystemMessageDialog(this, "提示", "您的设备和APP之间蓝牙通信处于长时间中断状态，请确认是否还在佩戴设备？", "已摘除",
                    "未解绑",
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            DialogUtil.safeDismissDialog(analysisTimeoutDialog);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            DialogUtil.safeDismissDialog(analysisTimeoutDialog);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
            DialogUtil.safeShowDialog(analysisTimeoutDialog, this);
        }
    }

    /* ======================== Bluetooth Device Binding ========================= */

    /**
     * Pair the saved device through the CGM SDK.
     * On success, stores device SN/type and, if missing, the history start time.
     */
    private void pairDevice() {
        // Does nothing without a saved serial. Failures after a success are ignored; other
        // failures restart the 10 second countdown, which limits the retries to three. On success
        // the serial and second-generation type are stored. deviceEndTime is filled from the
        // sensor start time only when empty, so an existing history position survives re-pairing.
        String targetSn = UserUtil.getDeviceSn();
        if (TextUtils.isEmpty(targetSn)) {
            return;
        }
        Log.d("倒计时", "配对2");
        try {
            CGMManager.Companion.instance().pair(targetSn, new OperationCallback() {
                @Override
                public void onFailure(int errorCode) {
                    Log.d("倒计时", "进入失败2");
                    if (pairingSucceeded) {
                        return;
                    }
                    pairingSucceeded = false;
                    Log.d("倒计时", "配对失败2,原因：" + Error2Utils.getErrorMsg(MainDataActivity.this, errorCode));
                    startPairCountdown();
                }

                @Override
                public void onSuccess() {
                    pairingSucceeded = true;
                    cancelPairCountdown();
                    Log.d("倒计时，", "配对成功2");
                    SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                    editor.putString("deviceSn", targetSn);
                    editor.putString("deviceType", "zenlator2");
                    // Without a stored history start time, start from the sensor start time
                    if (TextUtils.isEmpty(SharedManager.userConfig.getString("deviceEndTime", ""))) {
                        String deviceStartTime = CGMUtil.getDeviceStartTime();
                        new LogPresenter().setLodUpload(3, "微泰二代，CGMApi更新获取历史的开始时间：" + deviceStartTime);
                        editor.putString("deviceEndTime", deviceStartTime);
                    }
                    editor.commit();
                }
            });
        } catch (Exception e) {
            // A throw from pair sets AppConst.PAIR_LOCK and does not restart the countdown, so
            // retries end there.
            AppConst.PAIR_LOCK = true;
        }
    }

    /**
     * Register the receiver for Bluetooth adapter state changes.
     */
    public final void registerBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Registered again on every onResume with a new receiver instance. onPause unregisters
        // it.
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");

        bluetoothReceiver = new BatteryLeveReceiver();
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 registerReceiver takes an export flag, and RECEIVER_EXPORTED is passed;
            // older versions use the two-argument form.
            registerReceiver(bluetoothReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(bluetoothReceiver, intentFilter);
        }
    }

    /**
     * Checks Bluetooth and permissions for a saved device, registers the
     * listeners for second-generation sensors and gets the notification manager.
     */
    private void initDeviceSession() {
        // Called from onCreate, from the permission chain and from onResume's health check;
        // without a saved serial it only fetches the notification manager. The stored type is read
        // through UserUtil, not the cached field.
        logPresenter.setLodUpload(3, "二代，deviceSN：" + deviceSn);
        if (!TextUtils.isEmpty(UserUtil.getDeviceSn())) {
            // Check Bluetooth status and required permissions
            checkBluetoothAndPermissions();
            logPresenter.setLodUpload(3, "设备信息，deviceSN：" + UserUtil.getDeviceSn() + ",deviceType:" + deviceType);
            // Start the monitoring callback for second-generation sensors
            if (UserUtil.getDeviceType().equals("zenlator2")) {
                logPresenter.setLodUpload(3, "二代，监控，启动回调监听");
                AppConst.IS_SIGNAL = false;
                registerSensorStatusListener();
                registerDataChangeListener();
            }
            logPresenter.setLodUpload(3, "设备信息，deviceSN：" + UserUtil.getDeviceSn() + ",deviceType:" + UserUtil.getDeviceType());
        }
        if (notificationManager == null) {
            // Fetched once and kept in the static field, so closeNotification and later instances
            // reuse it.
            notificationManager = NotificationSetUtil.getNotificationManager(this);
        }
    }

    /**
     * Register the sensor status change listener with the CGM SDK,
     * removing an earlier registration first.
     */
    private void registerSensorStatusListener() {
        // Removal comes first, so each call starts from no registration of this listener before
        // setting it again; initDeviceSession and pairing results both call this.
        CGMManager.Companion companion = CGMManager.Companion;
        companion.instance().removeSensorStatusChangeListener(sensorStatusListener);
        companion.instance().setSensorStatusChangeListener(sensorStatusListener);
    }

    /**
     * Register the data change listener; asks the page to reload history on new data.
     */
    private void registerDataChangeListener() {
        // Each SDK data change only asks the page to reload history for the cached deviceType;
        // uploads happen in the status listener path, not here.
        Log.d("回调", "二代，开启更新数据监听");
        CGMManager.Companion.instance().setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChange() {
                String nowTime = TimeUtil.getNowTime();
                AppToH5Tools.getHistoryH5(Boolean.TRUE, deviceType, fragment);
                Log.d("回调", "进入历史数据更新监听，时间：" + nowTime);
            }
        });
    }

    /**
     * Refresh permission state snapshot for storage, location, and Bluetooth.
     */
    private void refreshPermissionFlags() {
        // Only the first permission of each PermissionUtil array is checked. Storage uses Save_13
        // from API 33 and Save below it. Location counts as held from API 31 and Bluetooth below
        // API 31 even when not granted, so on each version only the permissions checked for it can
        // block.
        int i = Build.VERSION.SDK_INT;
        if (i >= 33) {
            if (ContextCompat.checkSelfPermission(this, PermissionUtil.Save_13[0]) != PackageManager.PERMISSION_GRANTED) {
                hasStorageAccess = false;
            } else {
                hasStorageAccess = true;
            }
        } else if (ContextCompat.checkSelfPermission(this, PermissionUtil.Save[0]) != PackageManager.PERMISSION_GRANTED) {
            hasStorageAccess = false;
        } else {
            hasStorageAccess = true;
        }
        if (ContextCompat.checkSelfPermission(this, PermissionUtil.Location[0]) != PackageManager.PERMISSION_GRANTED) {
            hasLocationAccess = false;
            if (i > 30) {
                hasLocationAccess = true;
            }
        } else {
            hasLocationAccess = true;
        }
        if (ContextCompat.checkSelfPermission(this, PermissionUtil.Bluetooth[0]) != PackageManager.PERMISSION_GRANTED) {
            hasBluetoothAccess = false;
            if (i < 31) {
                hasBluetoothAccess = true;
            }
        } else {
            hasBluetoothAccess = true;
        }
    }

    /* ======================== Permission Handling ========================= */

    /**
     * Check location permission and request if denied.
     * Skipped on API 31+.
     */
    private void checkLocationPermission() {
        // From API 31 location is treated as held and the chain goes straight to Bluetooth. Below
        // it, checkPermissions with code 10 either finds the permission held and moves on, or the
        // result returns as a MainDataPermissions event with request code 10.
        if (Build.VERSION.SDK_INT > 30) {
            hasLocationAccess = true;
            checkBluetoothPermission();
        } else if (PermissionUtil.checkPermissions(getParent(), PermissionUtil.Location, 10)) {
            // Has location permission - check Bluetooth next
            logPresenter.setLodUpload(3, "有位置权限");
            checkBluetoothPermission();
        }
    }

    /**
     * Check storage permission and request if denied.
     */
    private void checkStoragePermission() {
        // First link of the chain started from MyPageLoad after login; code 30 routes a result to
        // the storage branch of the permission-result handler, which continues to location either
        // way.
        if (Build.VERSION.SDK_INT >= 33) {
            if (PermissionUtil.checkPermissions(getParent(), PermissionUtil.Save_13, 30)) {
                logPresenter.setLodUpload(3, "有读写权限");
                checkLocationPermission();
            }
        } else if (PermissionUtil.checkPermissions(getParent(), PermissionUtil.Save, 30)) {
            logPresenter.setLodUpload(3, "有读写权限");
            checkLocationPermission();
        }
    }

    /**
     * Check Bluetooth permission and request if denied.
     */
    private void checkBluetoothPermission() {
        // Last link. With Bluetooth held, the session and pairing countdown start only when
        // location and storage are also held; otherwise the settings dialog is shown. A result
        // returns through request code 20.
        if (PermissionUtil.checkPermissions(getParent(), PermissionUtil.Bluetooth, 20)) {
            permissionDialogEnabled = true;
            logPresenter.setLodUpload(3, "有蓝牙权限，去绑定");
            refreshPermissionFlags();
            if (hasLocationAccess && hasStorageAccess) {
                initDeviceSession();
                startPairCountdown();
            } else {
                if (permissionDialog == null) {
                    permissionDialog = AppDialogUtil.appPermissionDialog(this, hasBluetoothAccess, hasLocationAccess, hasStorageAccess, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            DialogUtil.safeDismissDialog(permissionDialog);
                            try {
                                PermissionUtil.goToAppSettings(MainDataActivity.this);
                            } catch (Exception e) {
                                logPresenter.setLodUpload(1, "跳转到权限设置报错：" + e.toString());
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    DialogUtil.safeShowDialog(permissionDialog, this);
                } else {
                    DialogUtil.safeShowDialog(permissionDialog, this);
                }
            }
        }
    }

    /* ======================== Bluetooth Broadcast Handling ========================= */

    /**
     * Show a dialog asking the user to turn Bluetooth on.
     */
    private void showBluetoothOffDialog() {
        // A new dialog is built and stored on every call, so the receiver dismisses only the
        // latest one when Bluetooth turns on.
        logPresenter.setLodUpload(3, "蓝牙未打开");
        bluetoothOffDialog = DialogUtil.createAlertDialog(this, "蓝牙未打开", "监测到您蓝牙未打开，请手动打开蓝牙确认", "确定");
        DialogUtil.safeShowDialog(bluetoothOffDialog, this);
    }

    /* ======================== Data Synchronization ========================= */

    /**
     * Handle a sensor status update: upload sensor info once, send the glucose
     * notification, upload real-time data and then the missed history.
     *
     * @param sensorStatus The current sensor status entity
     */
    private void handleSensorStatusChange(SensorStatusEntity sensorStatus) {
        // Shared by every status branch that uploads. The notification needs a stored token,
        // notifications enabled and a reading. The real-time upload needs SDK pair information.
        // The loading dialog is considered only for state ordinal 1, and uploadMissedHistory
        // always runs last.
        uploadSensorInfoOnce();
        logPresenter.setLodUpload(3, "二代，监控，进入上传实时数据和历史数据的方法");
        // Retrieve pairing information
        SensorEntity sensorEntity = CGMUtil.getPairInformation2();
        // formatTime stays null when the SDK gives no glucose time and is passed to the
        // notification as is.
        String formatTime = sensorStatus.getGlucoseTime() != null ? TimeUtil.dateToString(sensorStatus.getGlucoseTime(), "yyyy-MM-dd HH:mm") : null;
        // Send the glucose notification when logged in and notifications are enabled
        if (!TextUtils.isEmpty(SharedManager.userConfig.getString("user_token", "")) && NotificationSetUtil.isOpenNotificationSetting(this)) {
            if (sensorStatus.getGlucose() != null) {
                Log.d("二代", "发通知");

                NotificationSetUtil.sendNotification(notificationManager, this, sensorStatus.getGlucose() == null ? 0.0F : NumberUnitUtil.getNum(sensorStatus.getGlucose(), Float.valueOf(18.0F), 1), formatTime);
            }
        }
        logPresenter.setLodUpload(3, "二代，监控，开始上传实时数据");
        if (sensorEntity != null) {
            pairPresenter.cgmStatusChange2(sensorEntity.getDeviceSn(), sensorStatus);
        }
        if (sensorStatus.getState().ordinal() == 1) {
            showLoadingIfNeeded();
        }
        logPresenter.setLodUpload(3, "二代，监控，开启进入上传历史数据方法");
        uploadMissedHistory();
    }

    /**
     * Upload sensor info to the backend once.
     */
    public final void uploadSensorInfoOnce() {
        // The flag is stored before the request is sent, so later calls skip the upload whatever
        // the request's outcome; nothing is stored while the SDK has no pair information.
        if (!SharedManager.userConfig.getBoolean("upload_info2", false)) {
            SensorEntity sensorEntity = CGMUtil.getPairInformation2();
            if (sensorEntity != null) {
                SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                editor.putBoolean("upload_info2", true);
                editor.commit();
                pairPresenter.getSensorInfo(sensorEntity);
            }
        }
    }

    /**
     * Upload missed history data.
     * Waits on a timer while the device data is not yet up to date,
     * otherwise notifies the page and uploads.
     */
    private void uploadMissedHistory() {
        // Queries the device from just after the stored start time (TimeUtil.getDateStrMs with 1)
        // up to now. No records start the 10 second retry timer. Otherwise, until the page has
        // been notified, the newest buffer and history times decide whether the device is still
        // catching up: then the idle timer polls again in 5 seconds, or else the page reloads
        // once. uploadHistoryData then runs for any non-empty result.
        String lastHistoryTime = SharedManager.userConfig.getString("deviceEndTime", "");
        String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        if (TextUtils.isEmpty(lastHistoryTime)) {
            logPresenter.setLodUpload(1, "二代，监控，开始时间为空");
            return;
        }
        String lastHistoryTime2 = TimeUtil.getDateStrMs(lastHistoryTime, 1, "+");
        Date startDate = TimeUtil.stringToDate(lastHistoryTime2, "yyyy-MM-dd HH:mm:ss");
        String nowTime = TimeUtil.getNowTime();
        Date endDate = TimeUtil.stringToDate(nowTime, "yyyy-MM-dd HH:mm:ss");
        CGMDataEntity history = CGMUtil.getHistory2(deviceSn, startDate, endDate);

        if (history == null) {
            return;
        }
        // History-list and buffer-list records count together; either one alone is enough to leave
        // the retry-timer path.
        int historyTotal = history.getHistoryList().size() + history.getBufferList().size();
        if (historyTotal == 0) {
            logPresenter.setLodUpload(3, "二代，监控，没有历史数据，开始时间：" + lastHistoryTime + "结束时间：" + nowTime + "-");
            startRetryTimer();
        } else {
            cancelCountdownTimers();
            if (historyTotal > 0 && needHistoryUpload) {
                String buf = "";
                String his = "";
                if (history.getBufferList().size() > 0) {
                    buf = history.getBufferList().get(history.getBufferList().size() - 1).getAppTime();
                }
                if (history.getHistoryList().size() > 0) {
                    his = history.getHistoryList().get(history.getHistoryList().size() - 1).getAppTime();
                }
                Log.d("回调", "时间a:" + buf + ",时间b:" + his);
                // With no history records, only the newest buffer time is checked with
                // TimeUtil.compareTime(buf, 1); when it fails, the idle timer waits for more data.
                if (TextUtils.isEmpty(his)) {
                    if (!TimeUtil.compareTime(buf, 1)) {
                        Log.d("回调", "b为空，倒计时");
                        startIdleTimer();
                    } else {
                        uploadHistoryIfPending();
                    }
                } else {
                    // With history present, waiting happens only when the buffer is empty or fails
                    // compareTime and the newest history record differs from the stored start.
                    // Example: stored start 10:00:00, newest history 10:05:00, no buffer: both
                    // flags are true, so the idle timer starts. With newest history 10:00:00, the
                    // page is notified instead.
                    boolean bufferStale = TextUtils.isEmpty(buf) || !TimeUtil.compareTime(buf, 1);
                    boolean historyBehind = !isSameTime(lastHistoryTime, his);
                    if (bufferStale && historyBehind) {
                        Log.d("回调", "临时数据不是最新数据，历史数据更新没到最新，倒计时，b1-b2:" + bufferStale + "-" + historyBehind);
                        cancelCountdownTimers();
                        startIdleTimer();
                    } else {
                        uploadHistoryIfPending();
                    }
                }
            }
            // Upload historical data to the backend
            uploadHistoryData();
        }
    }

    /**
     * Compare two date time strings for same value.
     *
     * @param timeStr1 First time string
     * @param timeStr2 Second time string
     * @return true if both times are identical
     */
    public final boolean isSameTime(String timeStr1, String timeStr2) {
        // Both strings are parsed with the same seconds pattern, so the times are compared to the
        // second.
        long time1 = TimeUtil.stringToDate(timeStr1, "yyyy-MM-dd HH:mm:ss").getTime();
        long time2 = TimeUtil.stringToDate(timeStr2, "yyyy-MM-dd HH:mm:ss").getTime();

        return time1 == time2;
    }

    private void uploadHistoryIfPending() {
        // Clearing the flag first means the reload request goes to the page at most once per
        // instance; later calls do nothing.
        if (needHistoryUpload) {
            needHistoryUpload = false;
            // Ask the page to reload history
            String deviceType = UserUtil.getDeviceType();
            AppToH5Tools.getHistoryH5(Boolean.TRUE, deviceType, fragment);
            logPresenter.setLodUpload(3, "有历史数据通知后台");
            Log.d("回调", "有历史数据通知后台--1");
        }
    }

    /**
     * Check Bluetooth and permissions again when a device is saved
     * and the page was not opened from login.
     */
    public final void reconnectIfNeeded() {
        // Called from onResume for a logged-in user; during the login flow the permission chain
        // from MyPageLoad runs the checks instead.
        String savedDeviceSn = SharedManager.userConfig.getString("deviceSn", "");
        boolean hasDevice = !TextUtils.isEmpty(savedDeviceSn);
        if (hasDevice) {
            if (!AppConst.FROM_IS_LOGIN) {
                checkBluetoothAndPermissions();
            }
        }
    }

    /* ======================== Upload Logic ========================= */

    /**
     * Upload historical data from the last stored start time up to now.
     * Data spanning more than three hours is uploaded in three-hour parts.
     */
    private void uploadHistoryData() {
        // One upload round. The lock must be true (free) to start. It is set false for the round
        // and back to true on each early exit, on exceptions, and by cgmHistoriesChange and
        // toError. The range runs from the stored deviceEndTime to now. historyEndTime, stored as
        // the next start after success, becomes the newest history record's time when one exists.
        Log.d("更新历史-**-", "进入方法" + AppConst.HISTORY_DATA_UPLOADING_LOCK);
        if (!AppConst.HISTORY_DATA_UPLOADING_LOCK) {
            Log.d("更新历史-**-", "等待解锁");
            return;
        }
        Log.d("更新历史-**-", "解锁完成");
        try {
            // Hold the lock while uploading
            AppConst.HISTORY_DATA_UPLOADING_LOCK = false;
            noHistoryFound = false;
            String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
            historyStartTime = SharedManager.userConfig.getString("deviceEndTime", "");
            historyEndTime = TimeUtil.getNowTime();

            if ((TextUtils.isEmpty(historyStartTime))) {
                AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
                logPresenter.setLodUpload(3, "二代，监控，开始时间为空");
                return;
            }
            // Start time plus three hours
            String threeHoursTime = TimeUtil.getDateStr(historyStartTime, 3, "+");
            Date historyStartDateStr = TimeUtil.stringToDate(historyStartTime, "yyyy-MM-dd HH:mm:ss");
            Date historyEndDateStr = TimeUtil.stringToDate(historyEndTime, "yyyy-MM-dd HH:mm:ss");
            CGMDataEntity historyData = CGMUtil.getHistory2(deviceSn, historyStartDateStr, historyEndDateStr);
            int sizeAll = historyData.getHistoryList().size() + historyData.getBufferList().size();
            logPresenter.setLodUpload(3, "二代，监控，历史数据上传前，开始时间：" + historyStartTime + ",结束时间：" + historyEndTime + ",历史数据血糖总共" + historyData.getHistoryList().size() + "条");
            // While the loading dialog is up, it is dismissed once the stored start plus two hours
            // no longer passes TimeUtil.isContinue, the test showLoadingIfNeeded uses to show it.
            if (historyData.getHistoryList().size() > 0) {
                Dialog loadingDialog = MainDataActivity.loadingDialog;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    String time = TimeUtil.getDateStr(historyStartTime, 2, "+");
                    if (!TextUtils.isEmpty(time) && !TimeUtil.isContinue(time)) {
                        DialogUtil.safeDismissDialog(MainDataActivity.loadingDialog);
                    }
                }
                // 获取设备中最后一个数据的时间
                historyEndTime = historyData.getHistoryList().get(historyData.getHistoryList().size() - 1).getAppTime();
                logPresenter.setLodUpload(3, "二代，上传历史数据，设备中的结束时间:" + historyEndTime);
            } else {
                noHistoryFound = true;
            }
            // 数据为空
            if ((sizeAll == 0) || historyStartTime.equals(historyEndTime)) {
                Log.d("二代", "没有历史数据，开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                logPresenter.setLodUpload(3, "二代，监控，没有历史数据，开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
                return;
            }
            if (!TextUtils.isEmpty(threeHoursTime) && TimeUtil.isContinue(threeHoursTime)) {
                // More than three hours: upload in three-hour parts
                logPresenter.setLodUpload(3, "二代，监控，开启进入三小时循环方法，开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                // Example: stored start 08:00:00, now 14:30:00. threeHoursTime is 11:00:00, and if
                // the check accepts it, only the part from 08:00:00 to 11:00:00, or to an earlier
                // newest record, is sent this round.
                uploadContinuousHistory(deviceSn, historyStartTime, threeHoursTime);
            } else {
                // 3小时以内的数据都在一次上传
                Log.d("二代", "上传全部历史数据,开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                logPresenter.setLodUpload(3, "二代，监控，开始上传历史数据，3小时以内，开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                // The request range is the stored start to now, while historyEndTime, the value
                // stored after success, holds the newest record time.
                pairPresenter.cgmHistoriesChange2(historyData, historyStartDateStr.getTime(), historyEndDateStr.getTime());
            }
        } catch (Exception e) {
            logPresenter.setLodUpload(1, "二代，监控，更新历史数据异常:" + e.toString());
            AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
        }
    }


    /**
     * Sends one three-hour part. historyEndTime starts as the part end and becomes the newest
     * history record time when records exist, so the next round starts there. An empty part
     * releases the lock and calls updateHistoryEndTime directly, with no request. noHistoryFound
     * from the caller still applies there. Example: an empty 08:00:00 to 11:00:00 part, when the
     * caller found history, moves the stored start to 11:00:00.
     */
    private void uploadContinuousHistory(String deviceSn, String startTime, String threeHoursTime) {
        historyStartTime = startTime;
        historyEndTime = threeHoursTime;
        logPresenter.setLodUpload(3, "二代，连续上传，开始时间：" + historyStartTime + "结束时间:" + historyEndTime);
        Date mHistoryStartDateStr = TimeUtil.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");

        CGMDataEntity cgmHistory = CGMUtil.getHistory2(deviceSn, mHistoryStartDateStr, TimeUtil.stringToDate(threeHoursTime, "yyyy-MM-dd HH:mm:ss"));

        if (cgmHistory.getHistoryList().size() + cgmHistory.getBufferList().size() == 0) {
            AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
            logPresenter.setLodUpload(3, "二代，监控，3小时，历史数据为空，开始时间为：" + historyStartTime + "结束时间为：" + this.historyEndTime);
            Log.d("更新历史-**-", "历史数据为null，开始时间为：" + historyStartTime + "结束时间为：" + historyEndTime);
            updateHistoryEndTime();
        } else {
            if (cgmHistory.getHistoryList().size() > 0) {
                historyEndTime = cgmHistory.getHistoryList().get(cgmHistory.getHistoryList().size() - 1).getAppTime();
                logPresenter.setLodUpload(3, "二代，连续上传，设备中的结束时间:" + historyEndTime);
            }
            Date mHistoryEndtDateStr = TimeUtil.stringToDate(historyEndTime, "yyyy-MM-dd HH:mm:ss");
            Log.d("更新历史-**-", "上传三小时历史数据,开始时间：" + startTime + "结束时间：" + threeHoursTime);
            logPresenter.setLodUpload(3, "二代，监控，开始上传历史数据，3小时，开始时间：" + startTime + "结束时间:" + historyEndTime);
            pairPresenter.cgmHistoriesChange2(cgmHistory, mHistoryStartDateStr.getTime(), mHistoryEndtDateStr.getTime());
        }
    }

    /* ======================== Helper Methods ========================= */

    /**
     * Upload the missing data entry at the current retry index,
     * or finish when the given index reaches the end of the list.
     *
     * @param list  The list of missing data entries to upload
     * @param index Current index in the list (0-based)
     */
    private void uploadDeletionItem(List list, int index) {
        // The end test uses index, but elements are read at historyRetryIndex, which
        // historiesChangeBetween increments before passing it here, so both match along that
        // chain. Example with three ranges: replies raise the index to 1, 2 and 3; at 3, which
        // equals the size, the index goes back to 0 and the completion line is logged.
        if (index == list.size()) {
            historyRetryIndex = 0;
            // Full upload completed
            logPresenter.setLodUpload(3, "缺失数据接口上传，上传全部完成");
        } else {
            String startTimeStr = TimeUtil.longToString(((DeletionDataBean.DataBean) list.get(historyRetryIndex)).getStartTime());
            String endTimeStr = TimeUtil.longToString(((DeletionDataBean.DataBean) list.get(historyRetryIndex)).getEndTime());
            uploadHistoryRange(((DeletionDataBean.DataBean) list.get(historyRetryIndex)).getDeletionPk(), startTimeStr, endTimeStr);
        }
    }

    /**
     * Upload historical data for the specified time range.
     *
     * @param deletionPk Primary key of the missing data entry
     * @param startTime  Start time string
     * @param endTime    End time string
     */
    private void uploadHistoryRange(int deletionPk, String startTime, String endTime) {
        // Only second-generation devices are handled, and a null SDK result returns without a
        // request. In both cases historiesChangeBetween is never called, so the chain over missing
        // ranges stops at this entry.
        String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        Date mHistoryStartDateStr = TimeUtil.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
        Date mHistoryEndtDateStr = TimeUtil.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss");
        if (deviceType.equals("zenlator2")) {
            CGMDataEntity cgmHistory = CGMUtil.getHistory2(deviceSn, mHistoryStartDateStr, mHistoryEndtDateStr);
            if (cgmHistory == null) {
                return;
            }
            logPresenter.setLodUpload(3, "二代，缺失数据上传，开始时间：" + startTime + ",结束时间：" + endTime + "获取到数据:" + cgmHistory.getHistoryList().size() + "条开始上传");
            pairPresenter.historiesChangeBetween(cgmHistory, mHistoryStartDateStr.getTime(), mHistoryEndtDateStr.getTime(), deletionPk);
        }
    }

    /**
     * Store the next history start time after an upload and continue uploading.
     * When start and end time are the same, the start time only moves forward
     * by two hours if that time passes the check; otherwise nothing is stored.
     */
    private void updateHistoryEndTime() {
        // Example: start 10:00:00 with noHistoryFound set, so the end collapses to 10:00:00. If
        // 12:00:00 passes TimeUtil.isContinue, 12:00:00 is stored as the next start; if not,
        // nothing is stored and the chain stops. When start and end differ, the end is stored as
        // is.
        if ((!TextUtils.isEmpty(historyStartTime) && !TextUtils.isEmpty(historyEndTime))) {
            // If no history was found, use start time as end time
            if (noHistoryFound) {
                historyEndTime = historyStartTime;
            }
            String dateStr = TimeUtil.getDateStr(historyStartTime, 2, "+");
            if (historyStartTime.equals(historyEndTime) && !TextUtils.isEmpty(dateStr) && TimeUtil.isContinue(dateStr)) {
                historyEndTime = dateStr;
            } else if (historyStartTime.equals(historyEndTime)) {
                return;
            }
            SharedPreferences.Editor editor = SharedManager.userConfig.edit();
            logPresenter.setLodUpload(3, "MainDataActivity，上传历史数据接口，更新获取历史的开始时间：" + historyEndTime);
            editor.putString("deviceEndTime", historyEndTime);
            editor.commit();
            // After storing, the next round starts at once, so rounds repeat until
            // uploadHistoryData finds nothing newer, a request fails, or the check above stops the
            // chain.
            deviceType = UserUtil.getDeviceType();
            if (deviceType.equals("zenlator2")) {
                uploadHistoryData();
            }
        }
    }

    /**
     * Show the loading dialog while stored history is more than two hours behind.
     */
    private void showLoadingIfNeeded() {
        // Shown when the stored start plus two hours passes TimeUtil.isContinue. The static dialog
        // is built once and reused; uploadHistoryData dismisses it when that test stops holding,
        // and onDestroy discards it.
        String deviceEndTime = SharedManager.userConfig.getString("deviceEndTime", "");
        if (TextUtils.isEmpty(deviceEndTime)) {
            return;
        }
        String time = TimeUtil.getDateStr(deviceEndTime, 2, "+");
        if (!TextUtils.isEmpty(time) && TimeUtil.isContinue(time)) {
            // Display loading dialog
            if (loadingDialog == null) {
                logPresenter.setLodUpload(3, "创建弹框");
                loadingDialog = DialogUtil.getLoadingDialog(this, "血糖数据获取中，请不要关闭app，稍等1-3分钟");
            }
            DialogUtil.safeShowDialog(loadingDialog, this);
        }
    }


    /**
     * This PairView reply and the other empty ones below are not used by this page.
     */
    @Override
    public void doPair(CommonBean commonBean) {
    }

    @Override
    public void doUnPair2(CommonBean commonBean) {
    }

    @Override
    public void toUnpairOther(CommonBean commonBean) {
    }

    /**
     * History upload callback: releases the lock and, on success,
     * stores the next start time and continues.
     */
    @Override
    public void cgmHistoriesChange(CommonBean commonBean) {
        // Every reply releases the lock. Codes 0 and 103 count as accepted: the stored start moves
        // to historyEndTime and the next round begins. Any other code leaves the start unchanged,
        // so the same range is sent again after the next status callback.
        AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
        logPresenter.setLodUpload(3, "上传历史数据成功，开始时间为：" + historyStartTime + "结束时间为：" + historyEndTime + ",code:" + commonBean.getCode());
        Log.d("回调，cgmHistoriesChange", "上传历史数据成功，开始时间为：" + historyStartTime + "结束时间为：" + historyEndTime);
        if (commonBean.getCode() == 0 || commonBean.getCode() == 103) {
            Log.d("更新历史-**-", "接口上传完成");
            updateHistoryEndTime();
        }
    }

    @Override
    public void cgmStatus(CgmStatusBean bean) {
        // Only code 0 is handled; a warn flag in the reply is passed on to the page.
        if (bean.getCode() == 0) {
            if (deviceType.equals("zenlator2")) {
                logPresenter.setLodUpload(3, "二代，接口，上传实时数据成功");
            } else {
                logPresenter.setLodUpload(3, "一代，接口，上传实时数据成功");
            }
            if (bean.getData() != null) {
                boolean isWarn = bean.getData().isWarn();
                if (isWarn) {
                    AppToH5Tools.appWarnStateToH5(Boolean.TRUE, fragment);
                }
            }
        }
    }

    @Override
    public void historiesChangeBetween(CommonBean bean) {
        // Runs after each missing-range upload whatever its result, moving on to the next range in
        // deletionDataList.
        historyRetryIndex++;
        logPresenter.setLodUpload(3, "缺失数据接口上传，上传完成" + historyRetryIndex + "次");
        uploadDeletionItem(deletionDataList, historyRetryIndex);
    }

    /**
     * Missing data ranges from the backend; uploads them one by one.
     */
    @Override
    public void getDeletionData(DeletionDataBean dataBean) {
        // The ranges are kept in deletionDataList because the upload chain reads them across
        // callbacks; a non-zero code does nothing.
        if (dataBean.getCode() == 0) {
            deletionDataList = dataBean.getData();
            if (deletionDataList.size() > 0) {
                uploadDeletionItem(deletionDataList, 0);
            } else {
                logPresenter.setLodUpload(3, "没有缺失的历史数据需要上传");
            }
        }
    }

    @Override
    public void getLoadLastDataTime(CommonBean commonBean) {
        if (commonBean.getCode() == 0) {
            Log.d("开始时间", commonBean.getData() + "");
        }
    }

    @Override
    public void getUserHistoryList(UserHistoryBean userHistoryBean) {
    }

    @Override
    public void doDownPDF(CommonBean commonBean) {
    }


    /**
     * Web view client installed from onCreate; it finishes the login flow once the main data page
     * has loaded.
     */
    public class MyPageLoad extends QuickWebviewClient {
        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            Log.d("onPageFinished", "onPageFinished,url~~~" + str);
            // FROM_IS_LOGIN is cleared on the first load of the main data page with a saved
            // device, so the permission chain starts only once after login.
            if (str.contains("patient/data/index") && !TextUtils.isEmpty(deviceSn)) {
                if (AppConst.FROM_IS_LOGIN) {
                    AppConst.FROM_IS_LOGIN = false;
                    Log.d("onPageFinished", "加载权限");
                    checkStoragePermission();

                    if (deviceType.equals("zenlator2")) {
                        // When the SDK's stored pairing names a different serial from the one
                        // saved for this account, an alert tells the user the device is occupied;
                        // a null pairing ends the check.
                        SensorEntity pairInformation = CGMUtil.getPairInformation2();
                        if (pairInformation == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(pairInformation.getDeviceSn())) {
                            if (!pairInformation.getDeviceSn().equals(deviceSn)) {
                                DialogUtil.safeShowDialog(DialogUtil.createAlertDialog(MainDataActivity.this, "提示", "设备被占用，请在上一个账号完成解配后，再用新账号登录", "好的"), MainDataActivity.this);
                            }
                        }
                    }
                }
            }
        }

        public MyPageLoad(ILoadPage iLoadPage, String s) {
            super(iLoadPage, s);
        }
    }
}
