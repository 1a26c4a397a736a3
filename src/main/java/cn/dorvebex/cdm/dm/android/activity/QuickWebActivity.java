/*
 * Hosts the web page and links it to a glucose sensor: onCreate and onResume read the stored
 * token, serial and type, walk the storage, location and Bluetooth permission chain, and either
 * run this screen's own BLE scan (empty or "zenlator" type) or register status, data-change and
 * discover listeners on CGMManager ("zenlator2"). Each sensor status uploads live data and calls
 * checkHistoryData, which reads device history from the stored deviceEndTime. uploadHistoryData
 * and the presenter's cgmHistoriesChange reply form a loop that moves deviceEndTime forward until
 * no new data remains. AppConst flags and SharedManager.userConfig keys are the state these paths
 * share, and AppToH5Tools reports results to the page.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.CgmStatusBean;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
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
import cn.dorvebex.cdm.dm.util.CommonDialog;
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
import com.talmeria.xlib.ble.operation.pair.OnDeviceDiscoverListener;
import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.SensorEntity;
import com.talmeria.xlib.entity.SensorStatusEntity;
import com.zenlator.blecomm.controller.BleControllerProxy;
import com.quick.jsbridge.control.PageLoad;
import com.quick.jsbridge.view.QuickWebLoader;
import com.quick.jsbridge.view.webview.ILoadPage;
import com.quick.jsbridge.view.webview.QuickWebviewClient;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 打开quick网页
 */
public class QuickWebActivity extends QuickWebLoader implements PairView {
    public String className;
    /**
     * Static, so every instance shares it; each onCreate replaces it with a presenter built on the
     * newest activity, and upload results come back through this class's PairView callbacks.
     */
    public static PairPresenter pairPresenter;
    /**
     * Shared across instances and created only by initBluetoothFlow, on its first call;
     * closeNotification checks it for null before use.
     */
    public static NotificationManager notificationManager;

    public int launchCount;

    /**
     * Counts pair-timer expiries; startPairTimer retries pairing only while it is at most 3, and
     * within this class only setPairRetryCount can lower it again, so one instance gets at most
     * three timed retries.
     */
    public long pairRetryCount;

    public QuickWebActivity() {
        this.className = this.getClass().getName();
    }

    // 设备编号
    public String deviceSn;
    // 设备类型
    public String deviceType;
    // 开始时间
    public String startTime;
    // 结束时间
    public String endTime;
    // 上传历史列表
    public List deletionList;
    // 漏数据的第几条
    public int deletionIndex;
    // token
    public String userToken;

    /**
     * Static and shared by all instances; showLoadingDialog rebuilds it when its owner is another
     * activity instance, and it is closed on sensor expiration or when uploadHistoryData sees
     * history arrive and the isContinue test on the start time fails.
     */
    public static Dialog loadingDialog;
    public CommonDialog commonDialog;

    // 是否在扫描中
    public boolean scanning;
    public boolean boo = true;
    /**
     * Refreshed by refreshPermissionFlags from the first entry of each PermissionUtil array and
     * also set directly by the permission results; only bluetoothPermission gates scanning, the
     * other two are passed to the permission dialog.
     */
    public boolean storagePermission, locationPermission, bluetoothPermission;
    /**
     * Built once and reused; checkPermissionsAndBluetooth shows it only while
     * permissionDialogAllowed is true, and requestBluetoothPermission clears that flag while the
     * system Bluetooth request may be on screen.
     */
    public Dialog permissionDialog;
    public Dialog bluetoothDialog;
    // 蓝牙状态监听
    public BatteryLeveReceiver bluetoothReceiver;
    // 扫描失败计数
    public long scanFailCount;
    /**
     * Created on the third consecutive scan failure and reused afterwards; scanFailCount returns
     * to 0 on any scan result.
     */
    public Dialog scanFailDialog;
    // 是否已成功配对
    public static boolean paired = false;
    // 日志
    public LogPresenter logPresenter;
    // 结束时间偏移标志
    public boolean endTimeFallback = false;
    // 蓝牙扫描前是否检查权限标志
    public boolean bluetoothChecking = false;
    // 权限弹框防重入标志
    public boolean permissionDialogAllowed = true;
    // 延迟轮询调用次数
    public int pollCount;
    // 空闲计时调用次数
    public int idlePollCount;
    // 延迟倒计时
    public CountDownTimer pollTimer;
    // 空闲倒计时
    public CountDownTimer idleTimer;
    // 两次返回键退出标志
    public boolean exitPending = false;


    /**
     * Each is built at most once per instance and shown only when built: the expiration dialog on
     * the first SENSOR_STATUS_EXPIRATION, the disconnect dialog from the delayed check in
     * onResume. Being non-null is what stops a rebuild, so a new activity instance is needed to
     * see them again.
     */
    public Dialog expirationDialog, disconnectDialog;

    //是否执行默认的回调，当后台切换前台，或者刚进入app，优先获取本地历史数据，有历史数据，不再调
    public boolean pendingHistoryCheck;
    public Dialog permissionTipDialog;
    /**
     * Set by onNewIntent after a successful pairing and cleared when the status listener shows
     * permissionTipDialog, so the tip appears once per pairing, at the first status whose ordinal
     * is 1.
     */
    public boolean permissionTipPending;
    /**
     * ===============================app与微泰底层配对后===================================
     */

    public Function1<SensorStatusEntity, Unit> sensorStatusListener = new Function1<SensorStatusEntity, Unit>() {
        // Runs for each sensor status the SDK reports after registerSensorStatusListener. With
        // neither deviceSn nor user_code stored it only logs; otherwise it stamps
        // callback_last_time, which onResume tests against 15 minutes, may start the signal timer,
        // and dispatches on the state. Returning null stands for Kotlin's Unit.
        @Override
        public Unit invoke(SensorStatusEntity sensorStatusEntity) {
            Log.d("回调", "二代，回调监听");
            String sn = SharedManager.userConfig.getString("deviceSn", "");
            String user_code = SharedManager.userConfig.getString("user_code", "");
            if (TextUtils.isEmpty(sn) && TextUtils.isEmpty(user_code)) {
                DebounceUtils.debounce5(new Runnable() {
                    @Override
                    public void run() {
                        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，进入回调监听,没有deviceSn和userCode(退出登录)");
                    }
                });
                return null;
            }
            Log.d("二代", "二代，传感器状态变化监听，当前状态码：" + sensorStatusEntity.getState());
            // The callback_last_time write goes through DebounceUtils.debounce5 together with its
            // log entry; onResume counts a stamp older than 15 minutes as a silent sensor when
            // deciding whether to rebuild the listeners.
            DebounceUtils.debounce5(new Runnable() {
                @Override
                public void run() {
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，进入回调监听");
                    SharedPreferences.Editor edit = SharedManager.userConfig.edit();
                    edit.putString("callback_last_time", TimeUtil.getNowTime());
                    edit.commit();
                }
            });
            // 回调信号丢失计时
            if (!AppConst.IS_SIGNAL && sensorStatusEntity.getState().ordinal() != 7) {
                AppConst.IS_SIGNAL = true;
                TimepieceUtil.signalKeepTime(30, QuickWebActivity.this);
            }
            switch (sensorStatusEntity.getState()) {
                case SENSOR_STATUS_EXPIRATION:
                    // The second button opens EmitterNumberActivity in a new task with from=2 and
                    // the stored serial and type; any showing loading dialog is closed in either
                    // case.
                    if (expirationDialog == null) {
                        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，传感器过期");
                        expirationDialog = DialogUtil.getSystemMessageDialog(QuickWebActivity.this, "提示", "当前探头已过期，请植入新探头并完成配对", "取消", "解配", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                expirationDialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                Intent schemeIntent = new Intent(QuickWebActivity.this, EmitterNumberActivity.class);
                                schemeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                schemeIntent.putExtra("from", 2);
                                schemeIntent.putExtra("deviceSn", UserUtil.getDeviceSn());
                                schemeIntent.putExtra("cgmType", UserUtil.getDeviceType());
                                QuickWebActivity.this.startActivity(schemeIntent);
                                expirationDialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        expirationDialog.show();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case SENSOR_STATUS_NEW_SENSOR:
                    // NEW_SENSOR_LOCK is cleared before newSensor runs, so repeated NEW_SENSOR
                    // statuses skip this branch until the callback sets it back;
                    // NEW_SENSOR_FAILURE lets a later status try again after a failure. long_time
                    // is 100 only while the call is in flight and 0 after either outcome.
                    if (AppConst.NEW_SENSOR_LOCK || AppConst.NEW_SENSOR_FAILURE) {
                        try {
                            AppConst.NEW_SENSOR_LOCK = false;
                            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，设置新传感器");
                            SharedManager.userConfig.edit().putInt("long_time", 100).commit();
                            CGMManager.Companion.instance().newSensor(new OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    AppConst.NEW_SENSOR_LOCK = true;
                                    AppConst.NEW_SENSOR_FAILURE = false;
                                    ToastUtil.showTextShort("首次绑定已选新探头");
                                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，设置新传感器成功");
                                    Log.d("二代", "设置新传感器成功");
                                    SharedManager.userConfig.edit().putInt("long_time", 0).commit();
                                    SharedManager.userConfig.edit().putString("first_set_sensor_time", TimeUtil.getNowTime()).commit();
                                }

                                @Override
                                public void onFailure(int i) {
                                    AppConst.NEW_SENSOR_LOCK = true;
                                    AppConst.NEW_SENSOR_FAILURE = true;
                                    getLogPresenter(QuickWebActivity.this).setLodUpload(1, "二代，设置新传感器失败，错误码：" + i);
                                    Log.d("二代", "设置新传感器失败，错误码：" + i);
                                    SharedManager.userConfig.edit().putInt("long_time", 0).commit();
                                }
                            });
                        } catch (Exception e) {
                            // A throw from newSensor leaves NEW_SENSOR_LOCK false and sets
                            // PAIR_LOCK instead; the branch opens again only once NEW_SENSOR_LOCK
                            // or NEW_SENSOR_FAILURE becomes true.
                            AppConst.PAIR_LOCK = true;
                        }
                        // 公共处理状态监听
                        handleSensorStatus(sensorStatusEntity);
                    }
                    break;
                case SENSOR_STATUS_WARMUP: {
                    // 上传实时数据
                    String deviceStartTime = CGMUtil.getDeviceStartTime();
                    String time = TextUtils.isEmpty(deviceStartTime) ? TimeUtil.getNowTime() : deviceStartTime;
                    SharedPreferences.Editor edit = SharedManager.userConfig.edit();
                    edit.putString("deviceEndTime", time);
                    edit.commit();
                    handleSensorStatus(sensorStatusEntity);
                    break;
                }
                case SENSOR_STATUS_NOT_EXIST:
                    // NOT_EXIST is ignored: no status upload and no history check.
                    break;
                default: {
                    // 公共处理状态监听
                    if (sensorStatusEntity.getState().ordinal() == 1 && permissionTipPending) {
                        String time24Hour = TimeUtil.getNowTime();
                        SharedPreferences.Editor edit2 = SharedManager.userConfig.edit();
                        edit2.putString("time_24_hour", time24Hour);
                        edit2.commit();
                        permissionTipPending = false;
                        permissionTipDialog = DialogUtil.singleButtonDialog(QuickWebActivity.this, "权限设置提醒", "建议完成所有权限设置，以确保使用期间医糖通能持续地监测您的血糖数据并及时发送血糖提醒，为您提供更好的服务", "前往设置", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                permissionTipDialog.dismiss();
                                startActivity(new Intent(QuickWebActivity.this, PermissionSetActivity.class));
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        permissionTipDialog.show();
                    }
                    Log.d("二代", "监听：" + sensorStatusEntity.toString());
                    handleSensorStatus(sensorStatusEntity);
                    break;
                }
            }
            return null;
        }
    };

    /**
     * Only logs each device the SDK discovers, adding the stored pair MAC when CGMUtil has pair
     * information; no state changes here.
     */
    public final void registerDeviceDiscoverListener() {
        CGMManager.Companion.instance().setOnDeviceDiscoverListener(this, new OnDeviceDiscoverListener() {
            @Override
            public void onDeviceDiscover(@NonNull BleControllerProxy bleControllerProxy) {
                Log.d("二代,蓝牙：", bleControllerProxy.getMac());
                SensorEntity info = CGMUtil.getPairInformation2();
                if (info != null) {
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代,蓝牙扫描到的设备：" + bleControllerProxy.getMac() + "我的设备：" + info.getDeviceMac());
                } else {
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代,蓝牙扫描到的设备：" + bleControllerProxy.getMac());
                }
            }
        });
    }

    /**
     * ===============================BroadcastReceiver对象的使用===================================
     */
    private void registerBluetoothReceiver() {
        // Registered from onResume only while bluetoothReceiver is null and unregistered in
        // onDestroy, so one instance holds at most one registration. The receiver switches on
        // EXTRA_STATE, which ACTION_STATE_CHANGED carries; intents without it read as 0 and match
        // no case.
        IntentFilter filter = new IntentFilter();
        // 设置优先级，增强广播接收能力
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        bluetoothReceiver = new BatteryLeveReceiver();
        // The registerReceiver overload taking a flags argument exists only from API 33, so older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(bluetoothReceiver, filter);
        }
    }

    /**
     * ===============================扫描过滤器===================================
     */
    public List<ScanFilter> buildScanFilters() {
        // One filter on a single advertised service UUID, so the scan reports only devices that
        // advertise it.
        List<ScanFilter> scanFilters = new ArrayList<>();

        ScanFilter.Builder builder = new ScanFilter.Builder();
        // 设置扫描时的过滤条件为广播中的Service UUID
        builder.setServiceUuid(ParcelUuid.fromString("0000F000-0000-1000-8000-00805F9B34FB"));
        scanFilters.add(builder.build());
        return scanFilters;
    }

    /**
     * ===============================扫描模式===================================
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public ScanSettings buildScanSettings() {
        // Low-latency mode with aggressive matching reports devices as soon as possible at higher
        // power cost; with a report delay of 0 each result arrives on its own in onScanResult
        // rather than in a batch.
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        // 设置蓝牙LE扫描滤波器硬件匹配的匹配模式
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        // 是否支持 Batch Scan ( Batch Scan :蓝牙芯片可以缓存广播数据包,然后批量将缓存的数据返回;非Batch Scan :蓝牙芯片收到广播包后，会立即返回)
        if (BluetoothAdapter.getDefaultAdapter().isOffloadedScanBatchingSupported()) {
            // 设置蓝牙LE扫描的报告延迟的时间（以毫秒为单位）
            // 设置为0以立即通知结果
            builder.setReportDelay(0L);
        }

        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        return builder.build();
    }

    // 重点：监听扫描回调
    public ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // A batch clears scanning, so the next checkPermissionsAndBluetooth may restart the
            // scan.
            super.onBatchScanResults(results);
            scanning = false;
            Log.d("蓝牙监听", "onBatchScanResults");
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "蓝牙监听：" + "onBatchScanResults:" + results.toString());
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Failures 1 and 2 retry through checkPermissionsAndBluetooth when a serial is stored;
            // failure 3 and later show the alert instead, and a later onScanResult resets the
            // count to 0. The retry reaches the scan only if onPause has cleared bluetoothChecking
            // since the last check.
            super.onScanFailed(errorCode);
            scanning = false;
            scanFailCount++;
            Log.d("蓝牙监听", "失败" + errorCode);
            getLogPresenter(QuickWebActivity.this).setLodUpload(1, "蓝牙监听，" + "onScanFailed，错误码:" + errorCode);
            if (scanFailCount < 3) {
                if (!TextUtils.isEmpty(deviceSn)) {
                    checkPermissionsAndBluetooth();
                }
            } else {
                if (scanFailDialog == null) {
                    scanFailDialog = DialogUtil.createAlertDialog(QuickWebActivity.this, "提示", "蓝牙扫描开启失败，请开关蓝牙并重启医糖通", "确定");
                }
                if (!scanFailDialog.isShowing()) {
                    scanFailDialog.show();
                }
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            // Any matching advertisement marks a scan in progress, resets the failure count and
            // sets BLUETOOTH_LINK_RANGE; the debounced block stores the time as bluetoothEndTime.
            super.onScanResult(callbackType, result);
            scanning = true;
            scanFailCount = 0;
            AppConst.BLUETOOTH_LINK_RANGE = true;
            Log.d("蓝牙监听", result.getDevice().toString());
            DebounceUtils.debounce(new Runnable() {
                @Override
                public void run() {
                    String time = TimeUtil.getNowTime();
                    SharedPreferences.Editor edit = SharedManager.userConfig.edit();
                    edit.putString("bluetoothEndTime", time);
                    edit.commit();
                    Log.d("蓝牙监听", "蓝牙时间：" + time);
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "QuickWebActivity,蓝牙监听，" + "onScanResult，时间:" + time);
                }
            });

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pendingHistoryCheck is armed here and cleared only by notifyHistoryAvailable, so the
        // page is told about history at most once per onCreate. When arriving from login, the
        // Bluetooth setup and missing-data check are skipped and MyPageLoad.onPageFinished starts
        // the permission chain instead.
        super.onCreate(savedInstanceState);
        pendingHistoryCheck = true;
        launchCount = 0;
        pairPresenter = new PairPresenter(this);
        logPresenter = new LogPresenter();
        deviceType = UserUtil.getDeviceType();
        deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        userToken = SharedManager.userConfig.getString("user_token", "");
        // This local shadows the startTime field and is only logged; the field itself is set in
        // uploadHistoryData and uploadContinuousHistory.
        String startTime = SharedManager.userConfig.getString("deviceEndTime", "");
        String nowTime = TimeUtil.getNowTime();
        Log.d("回调", "进入app的时间：" + nowTime);
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "进入app的时间：" + nowTime);
        // 非切换账号且已登录时才检查权限
        if (!AppConst.FROM_IS_LOGIN && !TextUtils.isEmpty(userToken)) {
            initBluetoothFlow();
        }
        Log.d("回调", "开始时间：" + startTime);
        if (TextUtils.isEmpty(startTime)) {
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "进入app获取到没有最后一次的结束时间");
        } else {
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "进入app获取到最后一次的结束时间：" + startTime);
        }
        // Missing-data recovery applies only to zenlator2; the presenter's answer comes back
        // through getDeletionData.
        if (!AppConst.FROM_IS_LOGIN && !TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2")) {
            // 判断漏数据
            pairPresenter.getDeletionData(deviceSn);
        }
        // After 1000 ms the fragment's web view, if it exists by then, gets MyPageLoad as its
        // client so page loads can be watched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment.getQuickWebView() != null) {
                    PageLoad pageLoad = new PageLoad(fragment);
                    fragment.getQuickWebView().setWebViewClient(new MyPageLoad(pageLoad, null));
                }
            }
        }, 1000);


    }

    /**
     * ===============================权限===================================
     */
    private void reconnectIfPaired() {
        // Called from onResume for logged-in users; reads the serial from preferences rather than
        // the field, and skips the check while FROM_IS_LOGIN is set.
        String sn = SharedManager.userConfig.getString("deviceSn", "");
        if (!TextUtils.isEmpty(sn) && !AppConst.FROM_IS_LOGIN) {
            checkPermissionsAndBluetooth();
        }
    }

    private void refreshPermissionFlags() {
        // Storage uses the API 33 permission list from Tiramisu on. Below Android 12 (API 31)
        // Bluetooth needs no runtime grant, so the flag is forced true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storagePermission = ContextCompat.checkSelfPermission(this, PermissionUtil.Save_13[0]) == PackageManager.PERMISSION_GRANTED;
        } else {
            storagePermission = ContextCompat.checkSelfPermission(this, PermissionUtil.Save[0]) == PackageManager.PERMISSION_GRANTED;
        }
        locationPermission = ContextCompat.checkSelfPermission(this, PermissionUtil.Location[0]) == PackageManager.PERMISSION_GRANTED;
        bluetoothPermission = ContextCompat.checkSelfPermission(this, PermissionUtil.Bluetooth[0]) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            bluetoothPermission = true;
        }
    }

    private CountDownTimer startPollTimer() {
        // No-op while a poll timer exists. Each 10 s expiry raises pollCount and re-runs
        // checkHistoryData for zenlator2, which starts this timer again while the device still
        // returns nothing. On the 9th expiry the count resets and polling stops: eight re-checks
        // over about 90 s. pollCount resets only at 9, so a later cycle continues from the earlier
        // count.
        if (pollTimer == null) {
            pollTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long l) {
                    Log.d("倒计时", l / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    pollCount++;
                    // cancelCountdowns nulls both timers, which lets the next start build a fresh
                    // one and also stops an idle countdown that may be running.
                    cancelCountdowns();
                    if (pollCount == 9) {
                        pollCount = 0;
                        return;
                    }
                    deviceType = UserUtil.getDeviceType();

                    if (deviceType.equals("zenlator2")) {
                        checkHistoryData();
                    }

                }
            }.start();
        }
        return pollTimer;
    }

    private CountDownTimer startIdleTimer() {
        // Same pattern as the poll timer with 5 s expiries and a limit of 20: up to nineteen
        // re-checks over about 100 s. checkHistoryData starts it while the newest data is judged
        // not yet current.
        if (idleTimer == null) {
            idleTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    Log.d("倒计时", l / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    idlePollCount++;
                    cancelCountdowns();
                    if (idlePollCount == 20) {
                        idlePollCount = 0;
                        cancelCountdowns();
                        Log.d("回调", "结束1分钟倒计时");
                        return;
                    }
                    deviceType = UserUtil.getDeviceType();
                    if (deviceType.equals("zenlator2")) {
                        checkHistoryData();
                    }
                }
            }.start();
        }
        return idleTimer;
    }

    private void cancelCountdowns() {
        // Shared by both timers, so cancelling for one also stops the other.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    private boolean isSameTime(String time1, String time2) {
        // Compares the two times after parsing both with the same pattern, so it answers
        // second-level equality; checkHistoryData uses it to see whether deviceEndTime already
        // equals the newest history entry.
        Date date1 = TimeUtil.stringToDate(time1, "yyyy-MM-dd HH:mm:ss");
        Date date2 = TimeUtil.stringToDate(time2, "yyyy-MM-dd HH:mm:ss");
        long ms1 = date1.getTime();
        long ms2 = date2.getTime();
        if (ms1 == ms2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs with scanCallback, so callers stop any running scan first: Android rejects a second
     * startScan with the same callback as SCAN_FAILED_ALREADY_STARTED.
     */
    private void startBleScan() {
        // 获取BluetoothLEScanner对象
        BluetoothLeScanner bluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // 开始扫描
        bluetoothLeScanner.startScan(buildScanFilters(), buildScanSettings(), scanCallback);
    }

    private void stopBleScan() {
        // 获取BluetoothLEScanner对象
        BluetoothLeScanner bluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // 停止扫描
        bluetoothLeScanner.stopScan(scanCallback);
    }

    private void pairDevice() {
        // SDK调用配对
        String deviceSn = UserUtil.getDeviceSn();
        if (TextUtils.isEmpty(deviceSn)) {
            return;
        }
        Log.d("倒计时", "配对2");
        try {
            CGMManager.Companion.instance().pair(deviceSn, new OperationCallback() {
                @Override
                public void onSuccess() {
                    setPaired(true);
                    Log.d("倒计时，", "配对成功2");
                    SharedPreferences.Editor edit = SharedManager.userConfig.edit();
                    edit.putString("deviceSn", deviceSn);
                    edit.putString("deviceType", "zenlator2");
                    if (TextUtils.isEmpty(SharedManager.userConfig.getString("deviceEndTime", ""))) {
                        String deviceStartTime = CGMUtil.getDeviceStartTime();
                        new LogPresenter().setLodUpload(3, "微泰二代，CGMApi更新获取历史的开始时间：" + deviceStartTime);
                        edit.putString("deviceEndTime", deviceStartTime);
                    }
                    edit.commit();
                }

                @Override
                public void onFailure(int error) {
                    Log.d("倒计时", "进入失败2");
                    if (isPaired()) {
                        return;
                    }
                    setPaired(false);
                    Log.d("倒计时", "配对失败2" + "," + "原因：" + Error2Utils.getErrorMsg(QuickWebActivity.this, error));
                    // 启动倒计时监听
                    startPairTimer();
                }
            });
        } catch (Exception e) {
            // A throw from pair sets PAIR_LOCK and starts no retry timer.
            AppConst.PAIR_LOCK = true;
        }
    }

    /**
     * Static, so a success seen by any instance stops every instance's pair timer and retries.
     */
    public static boolean isPaired() {
        return paired;
    }

    public static void setPaired(boolean paired) {
        QuickWebActivity.paired = paired;
    }

    public CountDownTimer pairTimer;

    private void startPairTimer() {
        Log.d("倒计时", "创建");
        if (isPaired()) {
            return;
        }
        // Ticks each second for 10 s and stops early once paired. Each expiry counts toward
        // pairRetryCount; while it is at most 3 and the stored type is zenlator2 it calls
        // pairDevice, whose failure starts another timer. Example: expiries 1 to 3 retry, expiry 4
        // cancels. The field keeps only the most recent timer.
        pairTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaired()) {
                    cancelPairTimer();
                    return;
                }
                Log.d("倒计时", millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                pairRetryCount++;
                Log.d("倒计时", "结束" + pairRetryCount + "次");
                if (pairRetryCount <= 3 && !isPaired()) {
                    String cgmType = UserUtil.getDeviceType();
                    if (!TextUtils.isEmpty(cgmType) && cgmType.equals("zenlator2")) {
                        pairDevice();
                    }
                } else {
                    cancelPairTimer();
                }
            }
        }.start();
    }

    private void cancelPairTimer() {
        Log.d("倒计时---", "取消中");
        if (pairTimer != null) {
            Log.d("倒计时---", "取消成功2");
            pairTimer.cancel();
            pairTimer = null;
        }
    }


    /**
     * ===============================操作数据===================================
     */
    private void checkHistoryData() {
        // Reads device history from deviceEndTime, moved by getDateStrMs(…, 1, "+"), up to now. No
        // data starts the poll timer; data cancels both timers. While pendingHistoryCheck is armed
        // it either announces history to the page or waits on the idle timer. Whenever data exists
        // uploadHistoryData runs, which does nothing while another upload holds the lock.
        String endTime = SharedManager.userConfig.getString("deviceEndTime", "");
        String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        // 结束时间
        if (TextUtils.isEmpty(endTime)) {
            getLogPresenter(QuickWebActivity.this).setLodUpload(1, "二代，监控，开始时间为空");
            return;
        }
        // 延迟开始时间
        Date startTime = TimeUtil.stringToDate(TimeUtil.getDateStrMs(endTime, 1, "+"), "yyyy-MM-dd HH:mm:ss");
        String nowTime = TimeUtil.getNowTime();
        Date now = TimeUtil.stringToDate(nowTime, "yyyy-MM-dd HH:mm:ss");
        CGMDataEntity datas = CGMUtil.getHistory2(deviceSn, startTime, now);
        if (datas == null) {
            return;
        }
        int size = datas.getHistoryList().size() + datas.getBufferList().size();
        if (size == 0) {
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，没有历史数据，开始时间：" + endTime + "结束时间：" + nowTime + "-");
            startPollTimer();
            return;
        } else {
            cancelCountdowns();
        }

        if (size > 0 && pendingHistoryCheck) {
            String buf = "";
            String his = "";
            // buf is the time of the newest buffer entry and his the time of the newest history
            // entry. his stays "" when the device has returned no history yet.
            if (datas.getBufferList().size() > 0) {
                buf = datas.getBufferList().get(datas.getBufferList().size() - 1).getAppTime();
            }
            if (datas.getHistoryList().size() > 0) {
                his = datas.getHistoryList().get(datas.getHistoryList().size() - 1).getAppTime();


            }
            Log.d("回调", "时间a:" + buf + ",时间b:" + his);
            // With no history time only the buffer decides: compareTime(buf, 1) true announces at
            // once, false waits on the idle timer.
            if (TextUtils.isEmpty(his)) {
                boolean bufferCurrent = TimeUtil.compareTime(buf, 1);
                if (!bufferCurrent) {
                    Log.d("回调", "b为空，倒计时");
                    startIdleTimer();
                } else {
                    notifyHistoryAvailable();

                }
            } else {
                // Waiting needs both conditions: the buffer is empty or fails compareTime, and
                // deviceEndTime differs from the newest history time. Example: a buffer entry
                // passing compareTime announces whatever the history says; a failing buffer with
                // the history time equal to deviceEndTime also announces.
                boolean bufferStale = TextUtils.isEmpty(buf) || !TimeUtil.compareTime(buf, 1);
                boolean historyBehind = !isSameTime(endTime, his);
                if (bufferStale && historyBehind) {
                    Log.d("回调", "临时数据不是最新数据，历史数据更新没到最新，倒计时，b1-b2:" + bufferStale + "-" + historyBehind);

                    cancelCountdowns();
                    startIdleTimer();
                } else {
                    notifyHistoryAvailable();
                }

            }

        }
        uploadHistoryData();
    }

    private void notifyHistoryAvailable() {
        // Clearing pendingHistoryCheck also ends checkHistoryData's timing checks for the rest of
        // this instance, since only onCreate arms it.
        if (pendingHistoryCheck) {
            pendingHistoryCheck = false;
            String deviceType = UserUtil.getDeviceType();
            AppToH5Tools.getHistoryH5(true, deviceType, fragment);
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "有历史数据通知后台");
            Log.d("回调", "有历史数据通知后台--1");
        }
    }

    private void startDataChangeListener() {
        Log.d("回调", "二代，开启更新数据监听");
        // Every data change pushes a history refresh to the page for the current device type;
        // nothing is uploaded here.
        CGMManager.Companion.instance().setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChange() {
                String time = TimeUtil.getNowTime();
                AppToH5Tools.getHistoryH5(true, getDeviceType(QuickWebActivity.this), fragment);
                Log.d("回调", "进入历史数据更新监听，时间：" + time);
            }
        });
    }

    private void registerSensorStatusListener() {
        // Removing first means repeated calls from initBluetoothFlow and onNewIntent start from no
        // registration of this listener before adding it.
        CGMManager.Companion.instance().removeSensorStatusChangeListener(sensorStatusListener);
        CGMManager.Companion.instance().setSensorStatusChangeListener(sensorStatusListener);
    }

    private void handleSensorStatus(SensorStatusEntity entity) {
        // 上传设备信息
        uploadPairInfoOnce();
        // 上传实时数据
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，进入上传实时数据和历史数据的方法");
        SensorEntity sensor = CGMUtil.getPairInformation2();
        String formatTime = null;
        // The notification shows the reading time to the minute; formatTime stays null when the
        // status carries no time.
        if (entity.getGlucoseTime() != null) {
            formatTime = TimeUtil.dateToString(entity.getGlucoseTime(), "yyyy-MM-dd HH:mm");
        }
        String s = SharedManager.userConfig.getString("user_token", "");
        if (!TextUtils.isEmpty(s)) {
            boolean openNotificationSetting = NotificationSetUtil.isOpenNotificationSetting(this);
            // 发送通知
            if (openNotificationSetting && entity.getGlucose() != null) {
                Log.d("二代", "发通知");
                NotificationSetUtil.sendNotification(notificationManager, this, entity.getGlucose() == null ? 0f : NumberUnitUtil.getNum(entity.getGlucose(), 18f, 1), formatTime);
            }
        }
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，开始上传实时数据");
        pairPresenter.cgmStatusChange2(sensor != null ? sensor.getDeviceSn() : UserUtil.getDeviceSn(), entity);
        if (entity.getState().ordinal() == 1) {
            showLoadingDialog();
        }
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，开启进入上传历史数据方法");
        checkHistoryData();
    }

    private void uploadPairInfoOnce() {
        // upload_info2 is stored before the request, so pair info is sent at most once while the
        // flag stays set, whatever the reply; without SDK pair information nothing is stored and a
        // later status tries again.
        boolean uploaded = SharedManager.userConfig.getBoolean("upload_info2", false);
        if (!uploaded) {
            SensorEntity entity = CGMUtil.getPairInformation2();
            if (entity != null) {
                SharedPreferences.Editor edit = SharedManager.userConfig.edit();
                edit.putBoolean("upload_info2", true);
                edit.commit();
                pairPresenter.getSensorInfo(entity);
            }
        }
    }

    private void showLoadingDialog() {
       // Shown only when deviceEndTime exists and isContinue holds for it moved by getDateStr(…,
       // 2, "+"). Because the dialog is static, it is rebuilt when its owner is a different
       // activity instance.
       String endTime = SharedManager.userConfig.getString("deviceEndTime", "");
       if (TextUtils.isEmpty(endTime)){
           return;
       }
        String dateStr = TimeUtil.getDateStr(endTime, 2, "+");
        if (!TextUtils.isEmpty(dateStr) && TimeUtil.isContinue(dateStr)) {
            if (loadingDialog == null || loadingDialog.getOwnerActivity() != QuickWebActivity.this) {
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "创建弹框");
                loadingDialog = DialogUtil.getLoadingDialog(QuickWebActivity.this, "血糖数据获取中，请不要关闭app，稍等1-3分钟");
                loadingDialog.setOwnerActivity(QuickWebActivity.this);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

    }

    // 上传历史数据
    private void uploadHistoryData() {
        // HISTORY_DATA_UPLOADING_LOCK true means no upload is running. It is cleared here and set
        // back when the start time is missing, there is no data or start equals end, an exception
        // is caught, the window read is empty, or the presenter answers through cgmHistoriesChange
        // or toError; until then every call returns at once.
        if (!AppConst.HISTORY_DATA_UPLOADING_LOCK) {
            return;
        }
        try {
            AppConst.HISTORY_DATA_UPLOADING_LOCK = false;
            endTimeFallback = false;
            String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
            startTime = SharedManager.userConfig.getString("deviceEndTime", "");
            endTime = TimeUtil.getNowTime();
            if (TextUtils.isEmpty(startTime)) {
                AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，开始时间为空");
                return;
            }
            // When isContinue holds for startTime moved by getDateStr(…, 3, "+"), only the span up
            // to that point is uploaded through uploadContinuousHistory; otherwise everything up
            // to now goes in one request, which the log text calls within three hours.
            String dateStr = TimeUtil.getDateStr(startTime, 3, "+");
            Date start = TimeUtil.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Date end = TimeUtil.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss");
            CGMDataEntity datas = CGMUtil.getHistory2(deviceSn, start, end);
            int dataSize = datas.getHistoryList().size() + datas.getBufferList().size();
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，历史数据上传前，开始时间：" + startTime + ",结束时间：" + endTime + ",历史数据血糖总共" + datas.getHistoryList().size() + "条");
            // With history, endTime becomes the newest history entry's time, which
            // cgmHistoriesChange later saves as the next start; without it endTimeFallback makes
            // updateEndTimeAndUpload start from startTime instead of now.
            if (datas.getHistoryList().size() > 0) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    String dateStr1 = TimeUtil.getDateStr(startTime, 2, "+");
                    if (!TextUtils.isEmpty(dateStr1) && !TimeUtil.isContinue(dateStr1)) {
                        loadingDialog.dismiss();
                    }
                }
                endTime = datas.getHistoryList().get(datas.getHistoryList().size() - 1).getAppTime();
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，上传历史数据，设备中的结束时间:" + endTime);
            } else {
                endTimeFallback = true;
            }
            // startTime equal to endTime means deviceEndTime already sits at the newest entry, so
            // nothing is sent.
            if (dataSize == 0 || startTime.equals(endTime)) {
                Log.d("二代", "没有历史数据，开始时间：" + startTime + "结束时间：" + endTime);
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，没有历史数据，开始时间：" + startTime + "结束时间：" + endTime);
                AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
            } else {
                if (!TextUtils.isEmpty(dateStr) && TimeUtil.isContinue(dateStr)) {
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，开启进入三小时循环方法，开始时间：" + startTime + "结束时间：" + endTime);
                    uploadContinuousHistory(deviceSn, startTime, dateStr);
                } else {
                    Log.d("二代", "上传全部历史数据,开始时间：" + startTime + "结束时间：" + endTime);
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，开始上传历史数据，3小时以内，开始时间：" + startTime + "结束时间：" + endTime);
                    // The request uses the read bounds start and now, while endTime keeps the
                    // newest history time that is saved after success.
                    pairPresenter.cgmHistoriesChange2(datas, start.getTime(), end.getTime());
                }
            }
        } catch (Exception e) {
            getLogPresenter(QuickWebActivity.this).setLodUpload(1, "二代，监控，更新历史数据异常:" + e.toString());
            AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
        }

    }

    // 按时间段上传历史数据
    private void uploadContinuousHistory(String deviceSn, String startTimes, String endTimes) {
        // Writes the window into the startTime and endTime fields that cgmHistoriesChange and
        // updateEndTimeAndUpload read. An empty window releases the lock and hands over to
        // updateEndTimeAndUpload to move deviceEndTime past it; otherwise endTime is cut back to
        // the newest history time inside the window.
        startTime = startTimes;
        endTime = endTimes;
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，连续上传，开始时间：" + startTime + "结束时间:" + endTime);
        Date start = TimeUtil.stringToDate(startTimes, "yyyy-MM-dd HH:mm:ss");
        Date end = TimeUtil.stringToDate(endTimes, "yyyy-MM-dd HH:mm:ss");
        CGMDataEntity datas = CGMUtil.getHistory2(deviceSn, start, end);
        if (datas.getHistoryList().size() + datas.getBufferList().size() == 0) {
            AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，3小时，历史数据为空，，开始时间为：" + startTime + "结束时间为：" + endTime);

            updateEndTimeAndUpload();
        } else {
            if (datas.getHistoryList().size() > 0) {
                endTime = datas.getHistoryList().get(datas.getHistoryList().size() - 1).getAppTime();
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，连续上传，设备中的结束时间:" + endTime);
            }
            end = TimeUtil.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss");
            Log.d("二代", "上传三小时历史数据,开始时间：" + startTimes + "结束时间：" + endTimes);
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，开始上传历史数据，3小时，开始时间：" + startTime + "结束时间:" + endTime);
            pairPresenter.cgmHistoriesChange2(datas, start.getTime(), end.getTime());
        }
    }

    // 蓝牙判断
    public void checkPermissionsAndBluetooth() {
        // Without the Bluetooth grant it shows the settings dialog and stops, unless
        // requestBluetoothPermission has suppressed it. bluetoothChecking lets one check through
        // per resume, since only onPause clears it. With the adapter off the Bluetooth-off dialog
        // is shown.
        refreshPermissionFlags();
        if (!bluetoothPermission) {
            if (permissionDialog == null && permissionDialogAllowed) {
                permissionDialog = AppDialogUtil.appPermissionDialog(QuickWebActivity.this, bluetoothPermission, locationPermission, storagePermission, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                        try {
                            PermissionUtil.goToAppSettings(QuickWebActivity.this);
                        } catch (Exception e) {
                            getLogPresenter(QuickWebActivity.this).setLodUpload(1, "跳转到权限设置报错：" + e.toString());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                permissionDialog.show();
            } else if (permissionDialog != null && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            return;
        }
        if (bluetoothChecking) {
            return;
        }
        bluetoothChecking = true;
        if (BluetoothUtil.getBluetoothState()) {
            // Only an empty device type or "zenlator" uses the app's own BLE scan. The
            // second-generation type relies on the SDK and skips it.
            if ((TextUtils.isEmpty(deviceType) || !TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator")) && !scanning) {
                stopBleScan();
                startBleScan();
            }
        } else {
            showBluetoothOffDialog();
        }
    }

    // 初始化流程：检查蓝牙权限 + 注册回调（根据设备类型）
    private void initBluetoothFlow() {
        // With a stored serial it runs the permission and Bluetooth check and, for zenlator2,
        // clears IS_SIGNAL so the next status restarts the signal timer, then registers the
        // status, data-change and discover listeners. The notification manager is fetched whether
        // or not a serial exists.
        if (!TextUtils.isEmpty(deviceSn)) {
            checkPermissionsAndBluetooth();
            if (deviceType.equals("zenlator2")) {
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，启动回调监听");
                AppConst.IS_SIGNAL = false;
                registerSensorStatusListener();
                startDataChangeListener();
                registerDeviceDiscoverListener();
            }
        }
        if (notificationManager == null) {
            notificationManager = NotificationSetUtil.getNotificationManager(this);
        }
    }

    // 权限检查 回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 10 and 20 match checkLocationPermission and requestBluetoothPermission. The chain
        // runs storage (30), location (10), Bluetooth (20): a denial still moves on to the next
        // step, and only the Bluetooth result ends it, with initBluetoothFlow and the pair timer
        // on grant or the settings dialog on denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                // 定位权限回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 同意授权
                    locationPermission = true;
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "给了位置权限");
                    requestBluetoothPermission(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        requestBluetoothPermission(this);
                    } else {
                        checkPermissionsAndBluetooth();
                    }

                } else {
                    // 不同意授权
                    locationPermission = false;
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "定位权限被拒绝");
                    requestBluetoothPermission(this);
                }
                break;
            case 20:
                // Re-enables the dialog that requestBluetoothPermission suppressed while the
                // request was pending.
                permissionDialogAllowed = true;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bluetoothPermission = true;
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "给了蓝牙权限");
                    initBluetoothFlow();
                    startPairTimer();
                } else {
                    bluetoothPermission = false;
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "蓝牙权限被拒绝");
                    // Refreshing from the system picks up the other grants before they are passed
                    // to the dialog.
                    refreshPermissionFlags();
                    if (permissionDialog == null) {
                        permissionDialog = AppDialogUtil.appPermissionDialog(QuickWebActivity.this, bluetoothPermission, locationPermission, storagePermission, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                permissionDialog.dismiss();
                                try {
                                    PermissionUtil.goToAppSettings(QuickWebActivity.this);
                                } catch (Exception e) {
                                    getLogPresenter(QuickWebActivity.this).setLodUpload(1, "跳转到权限设置报错：" + e.toString());

                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        permissionDialog.show();
                    } else if (!permissionDialog.isShowing()) {
                        permissionDialog.show();
                    }
                }
                break;
            case 30:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 同意授权
                    storagePermission = true;
                    checkLocationPermission(this);
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "给了读写权限");
                } else {
                    // 不同意授权
                    storagePermission = false;
                    checkLocationPermission(this);
                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "读写权限被拒绝");
                }
                break;
        }
    }

    // 页面请求位置权限
    private void checkLocationPermission(Activity activity) {
        // When checkPermissions returns true, Android 12 and later continue with the Bluetooth
        // grant and older versions go straight to initBluetoothFlow; otherwise the chain continues
        // in onRequestPermissionsResult under code 10.
        if (PermissionUtil.checkPermissions(activity, PermissionUtil.Location, 10)) {
            // 蓝牙扫描权限，仅适用于安卓 12 及更高版本
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "有位置权限");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestBluetoothPermission(this);
            } else {
                initBluetoothFlow();
            }
        }
    }

    private void requestBluetoothPermission(Activity activity) {
        // Cleared first so checkPermissionsAndBluetooth shows no dialog of its own while the code
        // 20 request may be on screen; it is set back here when checkPermissions returns true, or
        // by the code 20 result.
        permissionDialogAllowed = false;
        if (PermissionUtil.checkPermissions(activity, PermissionUtil.Bluetooth, 20)) {
            permissionDialogAllowed = true;
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "有蓝牙权限，去绑定");
            initBluetoothFlow();
        }
    }

    // 蓝牙状态监听类
    public class BatteryLeveReceiver extends BroadcastReceiver {

        /**
         * Acts only on STATE_ON and STATE_TURNING_OFF in EXTRA_STATE. Turning on closes the
         * Bluetooth dialogs, rechecks when a serial is held and tells the page "true"; turning off
         * tells it "false".
         */
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Log.d("二代", intent.getAction() + "BatteryLeveReceiver");

            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                case BluetoothAdapter.STATE_ON:

                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "蓝牙已经打开");
                    if (commonDialog != null && commonDialog.isShowing()) {
                        commonDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(deviceSn)) {
                        checkPermissionsAndBluetooth();
                    }
                    if (bluetoothDialog != null) {
                        bluetoothDialog.dismiss();
                    }
                    AppToH5Tools.appToH5("true", fragment);
                    Log.d("蓝牙监听---", "蓝牙已打开");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:

                    getLogPresenter(QuickWebActivity.this).setLodUpload(3, "蓝牙已关闭");
                    if (TextUtils.isEmpty(SharedManager.userConfig.getString("deviceSn", ""))) {
                    } else {
                    }
                    AppToH5Tools.appToH5("false", fragment);
                    Log.d("蓝牙监听---", "蓝牙已关闭");
                    break;
            }
        }
    }

    private void showBluetoothOffDialog() {

        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "蓝牙未打开");

        // Built once per instance from the bluetooth string resource rendered as HTML; the confirm
        // button restarts this screen's scan only if Bluetooth is on by then and the type is not
        // zenlator2.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(QuickWebActivity.this);
            Spanned msg = Html.fromHtml(getString(R.string.bluetooth));
            commonDialog.setMessage(msg)
                    .setTitle("蓝牙未打开")
                    .setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onPositiveClick() {
                            commonDialog.dismiss();
                            if (!BluetoothUtil.getBluetoothState()) {
                            } else {
                                if (getDeviceType(QuickWebActivity.this).equals("zenlator2")) {
                                } else {
                                    stopBleScan();
                                    startBleScan();
                                }
                            }
                        }

                        @Override
                        public void onNegtiveClick() {
                            commonDialog.dismiss();

                        }
                    }).show();
            commonDialog.show();

        } else {
            commonDialog.show();
        }
    }

    @Override
    public void onResume() {
        // Refreshes type and serial from storage, then: after a background return pushes history
        // to the page 5 s later, clears the stored type when no serial exists, paces the battery
        // prompt, registers the receiver, reconnects, reports the foreground state to the page
        // and, with an app key and serial, judges link health from stored timestamps.
        super.onResume();
        Log.d("onResume", "onResume");
        deviceType = UserUtil.getDeviceType();
        deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        if (!TextUtils.isEmpty(deviceType) && AppConst.BACKSTAGE_TO_FOREGROUND) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppToH5Tools.getHistoryH5(true, getDeviceType(QuickWebActivity.this), fragment);
                    Log.d("onResume", "发送");
                }
            }, 5000);
        }
        if (TextUtils.isEmpty(deviceSn)) {
            // Clearing deviceType whenever the serial is empty keeps the stored type and serial
            // empty together.
            SharedManager.userConfig.edit().putString("deviceType", "").commit();
        } else {
            if (deviceType.equals("zenlator2")) {
                SensorStatusEntity status2 = CGMManager.Companion.instance().getSensorStatus();
                if (status2 != null) {
                    Log.d("微泰二代，getStatus2,onResume", "二代，getStatus2,状态：" + status2.toString());
                }

            } else if (deviceType.equals("zenlator")) {
            }
        }
        // time_24_hour is written when the permission tip shows and again when this prompt shows,
        // so the battery prompt appears at most once per getDateStrDay(…, 1, "+") period, and only
        // while power saving is off and the app is not exempt from battery optimizations.
        String time24Hour = SharedManager.userConfig.getString("time_24_hour", "");
        if (!TextUtils.isEmpty(time24Hour)) {
            String stringDate = TimeUtil.getDateStrDay(time24Hour, 1, "+");
            if (TimeUtil.isContinue(stringDate)) {
                if (!PermissionUtil.isPowerSaveModeActive(this)) {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                    if (!hasIgnored) {
                        String time = TimeUtil.getNowTime();
                        SharedPreferences.Editor edit = SharedManager.userConfig.edit();
                        edit.putString("time_24_hour", time);
                        edit.commit();
                        DialogUtil.safeShowDialog(PermissionUtil.showDialog(this, "为保证\"医糖通\"可以在后台持续获取数据，请忽略电池优化策略"), this);

                    }
                }
            }
        }
        //注册蓝牙广播监听
        if (bluetoothReceiver == null) {
            registerBluetoothReceiver();
        }
        if (!TextUtils.isEmpty(SharedManager.userConfig.getString("user_token", ""))) {
            reconnectIfPaired();
            // With a token but no serial and Bluetooth on, a missing BLUETOOTH_SCAN grant returns
            // here, skipping the foreground report and link checks below; with the grant, any
            // running scan of this screen is stopped.
            if (TextUtils.isEmpty(SharedManager.userConfig.getString("deviceSn", ""))) {
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    stopBleScan();
                }
            }
        }
        AppToH5Tools.appStateToH5("true", fragment);
        String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        String appKey = SharedManager.userConfig.getString("cgm_app_key", "");
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(deviceSn)) {
            String time2 = SharedManager.userConfig.getString("analysis_last_time", "");
            String time3 = SharedManager.userConfig.getString("callback_last_time", "");
            // 如果两个对象都存在
            if (TextUtils.isEmpty(time2) || TextUtils.isEmpty(time3)) {
            } else {
                long time = System.currentTimeMillis() / 1000L;
                long time2Stamp = TimeUtil.TimeStringToLong(time2);
                long time3Stamp = TimeUtil.TimeStringToLong(time3);
                String cgmTime = "";
                SensorStatusEntity entity = CGMManager.Companion.instance().getSensorStatus();
                if (entity != null) {
                    Date glucoseTime = entity.getGlucoseTime();
                    if (glucoseTime != null) {
                        cgmTime = TimeUtil.dateToString(glucoseTime, "yyyy-MM-dd HH:mm:ss");
                        Log.d("onResume", "时间s:" + cgmTime);
                    }
                }
                boolean timeA = TimeUtil.isMoreThan15Minutes(time, time2Stamp);
                boolean timeB = TimeUtil.isMoreThan15Minutes(time, time3Stamp);
                boolean timeC = false;
                if (!TextUtils.isEmpty(cgmTime)) {
                    timeC = TimeUtil.compareTime(cgmTime, 1);
                }
                Log.d("onResume", "A:" + timeA + ",B:" + timeB + ",C:" + timeC);
                if (timeA && timeB && !timeC && AppConst.BACKSTAGE_TO_FOREGROUND) {
                    initBluetoothFlow();
                } else {
                    if (timeA && deviceType.equals("zenlator2")) {
                        CGMUtil.cgmInit2(appKey, QuickWebActivity.this);
                    } else if (deviceType.equals("zenlator")) {
                    }
                }
                // Ten seconds later, an analysis stamp older than 2880 minutes (48 hours) raises
                // the disconnect dialog once per instance; its second button adds an alert asking
                // for a phone restart.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String timeL = SharedManager.userConfig.getString("analysis_last_time", "");
                        // 长时间断开连接 10 秒后检查
                        long time = System.currentTimeMillis();
                        if (TextUtils.isEmpty(timeL)) {
                        } else {
                            boolean timeStamp = TimeUtil.isMoreThan2880Minutes(time, TimeUtil.stringToDate(timeL, "yyyy-MM-dd HH:mm:ss").getTime());
                            if (timeStamp) {
                                if (getDisconnectDialog(QuickWebActivity.this) == null) {
                                    setDisconnectDialog(QuickWebActivity.this, DialogUtil.getSystemMessageDialog(QuickWebActivity.this, "提示", "您的设备和APP之间蓝牙通信处于长时间中断状态，请确认是否还在佩戴设备？", "已摘除", "未解绑", new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            getDisconnectDialog(QuickWebActivity.this).dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            getDisconnectDialog(QuickWebActivity.this).dismiss();
                                            DialogUtil.createAlertDialog(QuickWebActivity.this, "提示", "请重启手机便于蓝牙通信重新连接", "确定").show();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }));
                                    getDisconnectDialog(QuickWebActivity.this).show();
                                }
                            }
                        }
                    }
                }, 10000);
            }
        }
    }

    /**
     * PairView callbacks with empty bodies; this screen takes no action on them.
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


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Installed by onCreate. When the patient data page finishes loading after login with a serial
     * stored, it clears FROM_IS_LOGIN so this runs once, starts the location-to-Bluetooth
     * permission chain, and for zenlator2 warns when the SDK's paired serial differs from the
     * account's.
     */
    public class MyPageLoad extends QuickWebviewClient {
        /**
         * @param pageLoad 页面加载接口
         * @param url      加载url
         */
        public MyPageLoad(ILoadPage pageLoad, String url) {
            super(pageLoad, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("onPageFinished", "onPageFinished" + "," + "url" + "~~~" + url);
            if (url.contains("patient/data/index") && !TextUtils.isEmpty(getDeviceSn(QuickWebActivity.this))) {
                if (AppConst.FROM_IS_LOGIN) {
                    AppConst.FROM_IS_LOGIN = false;
                    Log.d("onPageFinished", "加载权限");
                    callRequestLocationPermission(QuickWebActivity.this, QuickWebActivity.this);
                    if (getDeviceType(QuickWebActivity.this).equals("zenlator2")) {
                        SensorEntity entity = CGMUtil.getPairInformation2();
                        if (entity != null && !TextUtils.isEmpty(entity.getDeviceSn()) && !entity.getDeviceSn().equals(getDeviceSn(QuickWebActivity.this))) {
                            DialogUtil.createAlertDialog(QuickWebActivity.this, "提示", "设备被占用，请在上一个账号完成解配后，再用新账号登录", "好的").show();
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // bluetoothChecking is cleared so the next resume may check and scan again;
        // CGMUtil.instance2 is dropped and the page is told the app is in the background.
        bluetoothChecking = false;
        CGMUtil.instance2 = null;
        AppToH5Tools.appStateToH5("false", fragment);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onResume registered and detaches the status listener from
        // CGMManager.
        super.onDestroy();
        //解绑蓝牙广播监听
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        CGMManager.Companion.instance().removeSensorStatusChangeListener(sensorStatusListener);
    }

    @Override
    public void cgmStatus(CgmStatusBean cgmStatusBean) {
        // Reply to cgmStatusChange2: on code 0 it logs by generation and, when the server marks
        // the reading as a warning, tells the page.
        if (cgmStatusBean.getCode() == 0) {
            if (deviceType.equals("zenlator2")) {
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，接口，上传实时数据成功");
            } else {
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "一代，接口，上传实时数据成功");
            }
            CgmStatusBean.DataBean data = cgmStatusBean.getData();
            if (data != null) {
                if (data.isWarn()) {
                    AppToH5Tools.appWarnStateToH5(true, fragment);
                }
            }
        }

    }

    @Override
    public void doDownPDF(CommonBean commonBean) {

    }

    //接口获取漏数据时间
    @Override
    public void getDeletionData(DeletionDataBean deletionDataBean) {
        // Stores the server's list of gaps and starts at index 0; each gap is then read from the
        // device and uploaded in turn, historiesChangeBetween moving to the next.
        if (deletionDataBean.getCode() == 0) {
            this.deletionList = deletionDataBean.getData();
            if (deletionList.size() > 0) {
                uploadDeletionData(deletionList, 0);
            } else {
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "没有缺失的历史数据需要上传");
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
    public void historiesChangeBetween(CommonBean commonBean) {
        // 缺失数据上传完一段后继续上传下一段
        deletionIndex++;
        // Every reply moves the index on, whatever its code; uploadDeletionData resets it once it
        // equals the list size.
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "缺失数据接口上传，上传完成" + deletionIndex + "次");
        uploadDeletionData(deletionList, deletionIndex);

    }

    // 上传漏数据
    private void uploadDeletionData(List deletionList, int index) {
        // Index equal to size ends the chain. Otherwise the gap's start and end are turned into
        // strings and that span is read from the device; the element read is the one at
        // deletionIndex, which both callers keep equal to index.
        if (index == deletionList.size()) {
            deletionIndex = 0;
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "缺失数据接口上传，上传全部完成");
        } else {
            String startT = TimeUtil.longToString(((DeletionDataBean.DataBean) (deletionList.get(deletionIndex))).getStartTime());
            String endT = TimeUtil.longToString(((DeletionDataBean.DataBean) (deletionList.get(deletionIndex))).getEndTime());
            uploadMissingData(((DeletionDataBean.DataBean) (deletionList.get(deletionIndex))).getDeletionPk(), startT, endT);
        }
    }

    //上传历史数据成功,这里成功，更新本地保存时间
    @Override
    public void cgmHistoriesChange(CommonBean commonBean) {
        // 上传数据处理
        AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
        // The lock is released first because updateEndTimeAndUpload calls uploadHistoryData, which
        // returns at once while the lock is held. Codes 0 and 103 count as accepted and move
        // deviceEndTime on; any other code leaves it, so the same span is read again on the next
        // check.
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "上传历史数据成功，开始时间为：" + startTime + "结束时间为：" + endTime + ",code:" + commonBean.getCode());
        Log.d("回调，cgmHistoriesChange", "上传历史数据成功，开始时间为：" + startTime + "结束时间为：" + endTime);
        if (commonBean.getCode() == 0 || commonBean.getCode() == 103) {
            updateEndTimeAndUpload();
        }
    }

    //更新上传
    private void updateEndTimeAndUpload() {
        // Saves endTime as the next deviceEndTime and, for zenlator2, starts the next upload. With
        // endTimeFallback set, the end starts from startTime; when start and end coincide it
        // becomes startTime moved by getDateStr(…, 2, "+") if isContinue holds for that, else
        // nothing is saved. Example: newest history at H saves H; buffer-only data from S saves
        // the shifted S or nothing.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        if (endTimeFallback) {
            endTime = startTime;
        }
        String start = TimeUtil.getDateStr(startTime, 2, "+");
        if (startTime.equals(endTime) && !TextUtils.isEmpty(start) && TimeUtil.isContinue(start)) {
            endTime = start;
        }
        else if (startTime.equals(endTime)){
            return;
        }
        // 保存上传时间
        SharedPreferences.Editor edit = SharedManager.userConfig.edit();
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "QuickWebActivity，上传历史数据接口，更新获取历史的开始时间："+endTime);
        edit.putString("deviceEndTime", endTime);
        edit.commit();
        deviceType = UserUtil.getDeviceType();
        if (deviceType.equals("zenlator2")) {
            uploadHistoryData();
        }
    }

    // 设备上传成功调用
    @Override
    public void getSensorInfo(CommonBean commonBean) {
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，接口上传设备信息成功");
    }

    // 获取历史数据列表
    @Override
    public void getUserHistoryList(UserHistoryBean userHistoryBean) {
    }

    // 上传历史数据接口失败
    @Override
    public void toError(String s) {
        // Any presenter error releases a held upload lock so a later status can start a fresh
        // upload; deviceEndTime is not moved, so the same span is read again.
        if (!AppConst.HISTORY_DATA_UPLOADING_LOCK) {
            AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
            getLogPresenter(QuickWebActivity.this).setLodUpload(1, "上传历史数据接口失败回调：" + s);
        }
    }

    /**
     * The static accessors below read and write this instance's fields or run its private methods
     * on the given activity, adding no checks of their own.
     */
    public static Dialog getScanFailDialog(QuickWebActivity quickWebActivity) {
        return quickWebActivity.scanFailDialog;
    }

    public static void setScanFailDialog(QuickWebActivity quickWebActivity, Dialog dialog) {
        quickWebActivity.scanFailDialog = dialog;
    }

    public static Dialog getPermissionDialog(QuickWebActivity quickWebActivity) {
        return quickWebActivity.permissionDialog;
    }

    public static Dialog getBluetoothDialog(QuickWebActivity quickWebActivity) {
        return quickWebActivity.bluetoothDialog;
    }

    public static Dialog getPermissionTipDialog(QuickWebActivity quickWebActivity) {
        return quickWebActivity.permissionTipDialog;
    }

    public static void setPermissionTipDialog(QuickWebActivity quickWebActivity, Dialog dialog) {
        quickWebActivity.permissionTipDialog = dialog;
    }

    public static boolean isPermissionTipPending(QuickWebActivity quickWebActivity) {
        return quickWebActivity.permissionTipPending;
    }

    public static void setPermissionTipPending(QuickWebActivity quickWebActivity, boolean value) {
        quickWebActivity.permissionTipPending = value;
    }

    public static Dialog getDisconnectDialog(QuickWebActivity quickWebActivity) {
        return quickWebActivity.disconnectDialog;
    }

    public static void setDisconnectDialog(QuickWebActivity quickWebActivity, Dialog dialog) {
        quickWebActivity.disconnectDialog = dialog;
    }

    public static Dialog getExpirationDialog(QuickWebActivity quickWebActivity) {
        return quickWebActivity.expirationDialog;
    }

    public static void setExpirationDialog(QuickWebActivity quickWebActivity, Dialog dialog) {
        quickWebActivity.expirationDialog = dialog;
    }

    public static long getPairRetryCount(QuickWebActivity quickWebActivity) {
        return quickWebActivity.pairRetryCount;
    }

    public static void setPairRetryCount(QuickWebActivity quickWebActivity, long value) {
        quickWebActivity.pairRetryCount = value;
    }

    public static void setExitPending(QuickWebActivity quickWebActivity, boolean value) {
        quickWebActivity.exitPending = value;
    }

    public static LogPresenter getLogPresenter(QuickWebActivity quickWebActivity) {
        return quickWebActivity.logPresenter;
    }

    public static String getDeviceType(QuickWebActivity quickWebActivity) {
        return quickWebActivity.deviceType;
    }

    public static void setDeviceType(QuickWebActivity quickWebActivity, String deviceType) {
        quickWebActivity.deviceType = deviceType;
    }

    public static CommonDialog getCommonDialog(QuickWebActivity quickWebActivity) {
        return quickWebActivity.commonDialog;
    }

    public static String getDeviceSn(QuickWebActivity quickWebActivity) {
        return quickWebActivity.deviceSn;
    }

    public static void setPollCount(QuickWebActivity quickWebActivity, int value) {
        quickWebActivity.pollCount = value;
    }

    public static void setIdlePollCount(QuickWebActivity quickWebActivity, int value) {
        quickWebActivity.idlePollCount = value;
    }

    public static void setScanFailCount(QuickWebActivity quickWebActivity, long value) {
        quickWebActivity.scanFailCount = value;
    }

    public static void setScanning(QuickWebActivity quickWebActivity, boolean value) {
        quickWebActivity.scanning = value;
    }

    public static int getPollCount(QuickWebActivity quickWebActivity) {
        return quickWebActivity.pollCount;
    }

    public static int getIdlePollCount(QuickWebActivity quickWebActivity) {
        return quickWebActivity.idlePollCount;
    }

    public static void cancelTimersFor(QuickWebActivity quickWebActivity) {
        quickWebActivity.cancelCountdowns();
    }

    public static void runCheckHistoryData(QuickWebActivity quickWebActivity) {
        quickWebActivity.checkHistoryData();
    }

    public static void callRequestLocationPermission(QuickWebActivity quickWebActivity, Activity activity) {
        quickWebActivity.checkLocationPermission(activity);
    }

    public static void runStartBleScan(QuickWebActivity quickWebActivity) {
        quickWebActivity.startBleScan();
    }

    public static void runStopBleScan(QuickWebActivity quickWebActivity) {
        quickWebActivity.stopBleScan();
    }

    public static void runPairDevice(QuickWebActivity quickWebActivity) {
        quickWebActivity.pairDevice();
    }

    public static void runCancelPairTimer(QuickWebActivity quickWebActivity) {
        quickWebActivity.cancelPairTimer();
    }

    public static void runStartPairTimer(QuickWebActivity quickWebActivity) {
        quickWebActivity.startPairTimer();
    }

    public static void runHandleSensorStatus(QuickWebActivity quickWebActivity, SensorStatusEntity entity) {
        quickWebActivity.handleSensorStatus(entity);
    }

    public static long getScanFailCount(QuickWebActivity quickWebActivity) {
        return quickWebActivity.scanFailCount;
    }

    @SuppressLint("SuspiciousIndentation")
    public static void closeNotification() {
        // Cancels every notification through the shared manager; nothing happens before
        // initBluetoothFlow has created it.
        NotificationManager notificationManager = QuickWebActivity.notificationManager;
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public void handleBackPress() {
        // The first press arms exitPending and a Timer clears it after 2000 ms on its own thread;
        // a second press within that time cancels notifications, finishes and ends the process
        // with System.exit(0).
        if (!exitPending) {
            exitPending = true;
            ToastUtil.showTextShort("再按一次退出医糖通");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            closeNotification();
            finish();
            System.exit(0);
        }
    }

    private void uploadMissingData(int patentId, String startStr, String endStr) {
        // 传感器序列号
        String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        // 开始时间
        Date start = TimeUtil.stringToDate(startStr, "yyyy-MM-dd HH:mm:ss");
        // 结束时间
        Date end = TimeUtil.stringToDate(endStr, "yyyy-MM-dd HH:mm:ss");
        if (deviceType.equals("zenlator2")) {
            CGMDataEntity datas = CGMUtil.getHistory2(deviceSn, start, end);
            if (datas == null){
                return;
            }
            getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，缺失数据上传，开始时间：" + startStr + ",结束时间：" + endStr + "获取到数据:" + datas.getHistoryList().size() + "条开始上传");
            pairPresenter.historiesChangeBetween(datas, start.getTime(), end.getTime(), patentId);
        }
    }

    // 返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-down is consumed and routed to handleBackPress; every other event, back key-up
        // included, goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                handleBackPress();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // calibrate reloads the page after fetching the token; notification_data shows the
        // signal-loss alert with the stored Signal_loss_time. A pairing result needs a deviceType
        // extra; with message true it arms the permission tip, starts the background job and, for
        // zenlator2, clears IS_SIGNAL and registers the listeners and the SDK log listener.
        super.onNewIntent(intent);
        Log.d("onNewIntent", "onNewIntent");
        String from = intent.getStringExtra("from");
        if (!TextUtils.isEmpty(from) && from.equals("calibrate")) {
            UserUtil.getUserToken();
            fragment.getQuickWebView().reload();
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("notification_data"))) {
            DialogUtil.createAlertDialog(QuickWebActivity.this, "提示", UserUtil.getUserString("Signal_loss_time") + " 探头信息丢失，请检查蓝牙连接、网络信号、通讯距离<2米、设备是否故障、设备断电等，如需了解具体详情请联系客服", "确定").show();
        }
        boolean message = intent.getBooleanExtra("message", false);
        String deviceType = intent.getStringExtra("deviceType");
        if (TextUtils.isEmpty(deviceType)) {
            return;
        }
        getLogPresenter(QuickWebActivity.this).setLodUpload(3, "QuickWebActivity，配对结果：message=" + message + ",deviceType=" + deviceType);
        deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        AppToH5Tools.pairInformH5(message, deviceSn, deviceType, fragment);
        if (message) {
            permissionTipPending = true;
            try {
                MyJobService.startJob(this);
            } catch (Exception e) {
                getLogPresenter(QuickWebActivity.this).setLodUpload(1, "保活方法异常：" + e.toString());
            }
            if (deviceType.equals("zenlator2")) {
                getLogPresenter(QuickWebActivity.this).setLodUpload(3, "二代，监控，启动回调监听");
                AppConst.IS_SIGNAL = false;
                registerSensorStatusListener();
                startDataChangeListener();
                CGMUtil.cgmLogListener2();
            } else if (deviceType.equals("zenlator")) {
            }
        }
    }
}
