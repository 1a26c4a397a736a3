/*
 * Central singleton behind the CGM library API: init wires the Bluetooth adapter, database,
 * parsers and native library, restores any saved transmitter and authorizes the API key remotely.
 * Public operations such as pair, calibration, newSensor and unPair check permissions and state,
 * store the caller's Callback in the shared callback field, and send a command through the current
 * CgmMode's controller. The result comes back later through the MessageCallback installed by
 * messageCallBack or tempMessage, keyed by the sn value. The OTA variant of newSensor starts a
 * firmware update and then drives the re-pair, broadcast fetch and sensor confirmation steps
 * through the mMainHandler messages, reporting to mSensorcallback and finishing in uploadOtaInfo.
 * getGlucoseTrends turns stored readings into a day-by-slot grid and computes summary statistics
 * with CGA.
 */
package com.zenlator.cgmlib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenlator.blecomm.BleAdapter;
import com.zenlator.blecomm.controller.BleController;
import com.zenlator.blecomm.controller.BleControllerInfo;
import com.zenlator.blecomm.parser.CgmParser;
import com.zenlator.cgat.CGA;
import com.zenlator.cgmlib.adapter.PdaBleAdapter;
import com.zenlator.cgmlib.constants.Constants;
import com.zenlator.cgmlib.cron.WarmLockBradcastReceiver;
import com.zenlator.cgmlib.db.DbManager;
import com.zenlator.cgmlib.dfu.DfuManager;
import com.zenlator.cgmlib.dfu.OnProgressChangeListener;
import com.zenlator.cgmlib.entity.CgmEntity;
import com.zenlator.cgmlib.entity.CgmInfoEntity;
import com.zenlator.cgmlib.entity.CgmStatusEntity;
import com.zenlator.cgmlib.entity.CgmsBroadcastEntity;
import com.zenlator.cgmlib.entity.CgmsConfigEntity;
import com.zenlator.cgmlib.entity.CgmsHistoryEntity;
import com.zenlator.cgmlib.entity.GlucoseEntity;
import com.zenlator.cgmlib.entity.GlucoseTrendEntity;
import com.zenlator.cgmlib.entity.HistoryEntity;
import com.zenlator.cgmlib.entity.TransmitterEntity;
import com.zenlator.cgmlib.inter.Callback;
import com.zenlator.cgmlib.inter.ICgmComInterface;
import com.zenlator.cgmlib.inter.NewSensorCallBack;
import com.zenlator.cgmlib.inter.OnLogListener;
import com.zenlator.cgmlib.mode.CgmMode;
import com.zenlator.cgmlib.utils.DateUtils;
import com.zenlator.cgmlib.utils.FileUtils;
import com.zenlator.cgmlib.utils.HttpUtils2;
import com.zenlator.cgmlib.utils.NetworkUtil;
import com.zenlator.cgmlib.utils.PermissionUtils;
import com.zenlator.cgmlib.utils.SPUtils;
import com.zenlator.cgmlib.utils.StrValidate;
import com.zenlator.cgmlib.utils.UtilHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CgmManager implements ICgmComInterface {

    /**
     * Built eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static CgmManager instance = new CgmManager();
    /**
     * Null until the first init call; the first-time setup in init runs only while this is still
     * null.
     */
    private Context mContext;
    /**
     * The single pending result callback shared by pair, calibration, newSensor and unPair; each
     * new request overwrites it, and the message handlers null it after reporting so a normal
     * success or failure reaches the caller once.
     */
    private Callback callback;
    /**
     * Caller of an OTA-checked newSensor; every final OTA branch checks it for null, reports, then
     * clears it, so the final outcome is reported once even if a timeout and a result race.
     */
    private NewSensorCallBack mSensorcallback;
    /**
     * Set true only when HttpUtils2.g succeeds in init; until then isHavePermission fails with
     * code 13 and onPair and setEnabledTask do nothing.
     */
    private boolean hasInitConfig;
    /**
     * Transmitter in use; replaced on init restore and when a pairing candidate succeeds, and
     * cleared by clearInfo and forceDelete.
     */
    private CgmMode mCgmMode;
    /**
     * Candidate built by onPair; it becomes mCgmMode only when its pairing reply (sn 4) reports
     * success.
     */
    private CgmMode mTempCgmMode;
    /**
     * Both listener lists are cleared at the start of every init call, so listeners must be added
     * after init.
     */
    private List<StatusListener> mListBroads = new ArrayList<>();
    private List<HistoriesChangeListener> mListHistoryChange = new ArrayList<>();
    /**
     * Printed in init's first log line.
     */
    private String version = "1.1.1";
    private WarmLockBradcastReceiver mWarmLockReceiver;
    private OnLogListener mLogListener;
    /**
     * When false, the public pair passes isNew = true; when true it passes false.
     */
    private boolean mHasCompatLegacyMode;

    /**
     * Attempt counters for OTA re-pair, sensor confirmation and broadcast fetch, each starting at
     * 1; with the "greater than 3" checks, 1 -> 2 -> 3 -> 4 means three failed attempts before
     * giving up.
     */
    private int mCountPair = 1;
    private int mCountNewSensor = 1;
    private int mCountBroadcast = 1;

    /**
     * 0 -没进行任何操作
     * 2 -OTA完成重连中
     * 3 -OTA完成后配对成功
     * 5 -OTA完成后新传感器确认中
     */
    private int mStateDfu = 0;
    /**
     * Set true when DFU reports state 2 and false on DFU error or timeout; case 3 uses it to
     * decide whether a broadcast fetch is needed, and it is passed to onOtaStateChange and
     * uploadOtaInfo.
     */
    private boolean hasOtaSucc = false;

    /**
     * Bound to the main looper; used to deliver HTTP results to callers on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs the OTA steps: 10 is the DFU timeout, 2 re-pairs, 3 follows a successful pairing, 5
     * applies settings and confirms the sensor, 6 is the 60 s pairing watchdog. The no-argument
     * Handler uses the looper of the thread that loads this class, since the instance is built in
     * a static field.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // OAT重配 超时后要做处理，不影响用户
                case 2:
                    // isForceDelete makes onPair copy the known MAC into the new candidate, and
                    // isPair = false stops pair from rejecting the call with code 10 as already
                    // paired.
                    Constants.isForceDelete = true;
                    Constants.mStartTimeOta = System.currentTimeMillis();
                    mStateDfu = 2;
                    mCgmMode.isPair = false;
                    String userId = mCgmMode.entity.userId;
                    // needRetry = false keeps the adapter from retrying connections on its own
                    // while this flow runs; uploadOtaInfo turns it back on.
                    LogUtils.otaDebug("OTA USERID:" + userId);
                    ((PdaBleAdapter)BleAdapter.getInstance()).needRetry = false;
                    // Removing before re-arming means each retry restarts the 60 s watchdog
                    // instead of stacking several timers.
                    mMainHandler.removeMessages(6);
                    mMainHandler.sendEmptyMessageDelayed(6, 60 * 1000);
                    // A null or "new" value in entity.other re-pairs as a new sensor; any other
                    // value re-pairs with isNew = false.
                    boolean isNew = (mCgmMode.entity.other == null) || "new".equals(mCgmMode.entity.other);
                    // The stored device SN is used as the PIN, so it must pass pair's six
                    // letter-or-digit check, and a network connection is needed; success arrives
                    // through tempMessage when the candidate's sn 4 reply succeeds.
                    CgmManager.getInstance().pair(userId, isNew, CgmManager.getInstance().getCgmInfo().deviceSn, new com.zenlator.cgmlib.inter.Callback() {
                        @Override
                        public void onFailure(int code) {
                            LogUtils.otaDebug("OTA-配对失败 code:" + code + ", mCountPair :" + mCountPair);
                            mCountPair++;
                            // Code 15 ends the flow at once; otherwise the third failed attempt
                            // does.
                            if (mCountPair > 3 || code == 15) {
                                LogUtils.otaDebug("OTA-配对失败");
                                Constants.hasOTAProcess = false;
                                mMainHandler.removeMessages(6);
                                if (mSensorcallback != null) {
                                    mSensorcallback.onFailure(18);
                                    mSensorcallback = null;
                                    // 上传错误日志
                                    uploadOtaInfo(hasOtaSucc, false);
                                }
                            } else {
                                LogUtils.otaDebug("OTA-配对重试");
                                mMainHandler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            LogUtils.otaDebug("OTA-配对成功 ：");
                            // The watchdog is cancelled before moving on so case 6 cannot also
                            // report failure.
                            mMainHandler.removeMessages(6);
                            mMainHandler.sendEmptyMessage(3);
                        }
                    });
                    break;
                // 获取广播 超时后要做处理，不影响用户
                case 3:
                    // mStateDfu = 3 lets messageCallBack retry failed broadcast requests.
                    mStateDfu = 3;
                    if (mSensorcallback != null) {
                        LogUtils.otaDebug("OTA-配对成功成功 ：");
                        mSensorcallback.onOtaStateChange(3, hasOtaSucc);
                    }
                    // Reset here so sensor confirmation in case 5 gets its own three attempts.
                    mCountNewSensor = 1;
                    // Both flags are set only by DFU state 2; after a DFU error or timeout the
                    // broadcast step is skipped and case 5 runs directly.
                    if(Constants.hasNeedGetBroadcast && hasOtaSucc){
                        if (mCgmMode != null) {
                            LogUtils.otaDebug("获取广播信息");
                            mCgmMode.controller.getBroadcastData();
                        }
                    }else{
                        LogUtils.otaDebug("不需要再获取广播了");
                        mMainHandler.sendEmptyMessage(5);
                    }
                    break;
                // 获取广播信息后 newSensor 超时需要做处理，不影响用户
                case 5:
                    // Only expiration times of 7, 10 and 14 map to a settings file; the floats
                    // read from it become the controller's default parameters.
                    mStateDfu = 5;
                    int expirationTime = mCgmMode.entity.expirationTime;
                    LogUtils.otaDebug("OTA-广播获取完成，expirationTime:" + expirationTime);
                    String file = "";
                    if (expirationTime == 7) {
                        file = FileUtils.getPath(mContext, "settings7.json");
                    } else if (expirationTime == 10) {
                        file = FileUtils.getPath(mContext, "settings10.json");
                    } else if (expirationTime == 14) {
                        file = FileUtils.getPath(mContext, "settings14.json");
                    }
                    boolean isJsonExists = new File(file).exists();
                    if (isJsonExists) {
                        String json = FileUtils.readFile(file);
                        float [] config = FileUtils.getConfig(json);
                        LogUtils.otaDebug("Cgm config :" + Arrays.toString(config));
                        mCgmMode.controller.setDefaultParamData(config);
                    } else {
                        LogUtils.otaDebug("Cgm config not found");
                    }
                    Constants.hasOTAProcess = false;
                    // The plain newSensor overload checks the same preconditions, reloads the same
                    // settings file because isNew is true, and reports through the shared callback
                    // field.
                    CgmManager.getInstance().newSensor(true, new Date(), new com.zenlator.cgmlib.inter.Callback() {
                        @Override
                        public void onFailure(int code) {
                            mCountNewSensor++;
                            LogUtils.otaDebug("OTA-新旧传感器确认失败code ：" + code+",mCountNewSensor :"+ mCountNewSensor);
                            // Three failed confirmation attempts in total before the OTA caller
                            // gets code 18.
                            if (mCountNewSensor > 3) {
                                if (mSensorcallback != null) {
                                    mSensorcallback.onFailure(18);
                                    mSensorcallback = null;
                                    // 上传错误日志
                                    uploadOtaInfo(hasOtaSucc, false);
                                }
                            } else {
                                LogUtils.otaDebug("OTA-新传感器确认重试");
                                mMainHandler.sendEmptyMessage(5);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            mCountNewSensor = 1;
                            if (mSensorcallback != null) {
                                LogUtils.otaDebug("OAT-新旧传感器确认成功 ：");
                                mSensorcallback.onOtaStateChange(4, hasOtaSucc);
                                mSensorcallback.onSuccess();
                                mSensorcallback = null;
                                // 上传OTA结果
                                uploadOtaInfo(hasOtaSucc, true);
                            }
                        }
                    });
                    break;
                // DFU timeout, armed for 180 s by otaUpdate. It only acts while an OTA caller is
                // waiting. Setting hasOtaConnectTimeout makes the DFU listener ignore late
                // results, and clearing the broadcast need makes case 3 skip straight to case 5;
                // re-pairing starts after 3 s.
                case 10:
                    if (mSensorcallback != null) {
                        LogUtils.error("OTA 超时处理");
                        Constants.hasNeedGetBroadcast = false;
                        hasOtaSucc = false;
                        Constants.hasOtaConnectTimeout = true;
                        mMainHandler.removeMessages(10);
                        mMainHandler.sendEmptyMessageDelayed(2, 3 * 1000);
                    }
                    break;
                // Pairing watchdog armed by case 2; when it fires, the OTA caller gets code 18 and
                // the result is uploaded as not confirmed.
                case 6:
                    LogUtils.debug("配对超时");
                    if (mSensorcallback != null) {
                        mSensorcallback.onFailure(18);
                        mSensorcallback = null;
                        // 上传错误日志
                        uploadOtaInfo(hasOtaSucc, false);
                    }
                    break;
            }
        }
    };

    private CgmManager() {

    }

    /**
     * Returns null when the NaN count exceeds length * (1 - nap), otherwise the same array. With
     * nap = 0.75 the factor is 0.25, so for 288 values up to 72 NaN pass and 73 give null. nap is
     * unboxed, so it must not be null.
     */
    private double[] getValidArray(double[] input, Float nap) {
        int nanCount = 0;
        for (double v : input) {
            if (Double.valueOf(v).isNaN()) {
                nanCount++;
            }
        }
        if (nanCount > input.length * (1 - nap)) {
            return null;
        }
        return input;
    }

    /**
     * On API 31 and up it checks BLUETOOTH_CONNECT, below that ACCESS_FINE_LOCATION; if missing it
     * reports code 5 when a callback is given. It returns true without checking while mContext is
     * null.
     */
    @SuppressLint("MissingPermission")
    private boolean isHaveInitPermission(Callback callback) {
        if (mContext != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e("缺少权限---->Manifest.permission.BLUETOOTH_CONNECT");
                    if(callback != null){
                        callback.onFailure(5);
                    }
                    return false;
                }
            } else {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e("缺少权限---->Manifest.permission.BLUETOOTH_CONNECT");
                    if(callback != null){
                        callback.onFailure(5);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks in order: init success (code 13), the same permission test as isHaveInitPermission
     * (code 5), then Bluetooth enabled (code 4). callback must not be null.
     */
    private boolean isHavePermission(boolean isInitSuccess, Callback callback) {
        if (!isInitSuccess) {
            callback.onFailure(13);
            return false;
        }
        if (mContext != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e("no permission ---->Manifest.permission.BLUETOOTH_CONNECT");
                    callback.onFailure(5);
                    return false;
                }
            } else {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e("no permission ---->Manifest.permission.BLUETOOTH_CONNECT");
                    callback.onFailure(5);
                    return false;
                }
            }
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            callback.onFailure(4);
            return false;
        }
        return true;
    }

    /**
     * Used by init to decide whether downloadConfig runs after authorization succeeds.
     */
    private boolean isHaveWritePermission() {
        boolean isHaveWritePermission = false;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtils.e("缺少权限---->Manifest.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            isHaveWritePermission = true;
        }
        return isHaveWritePermission;
    }

    /**
     * Binds the three callbacks to the current mCgmMode, so it must run again each time mCgmMode
     * is replaced, as init and the sn 4 promotion do.
     */
    private void messageCallBack() {

        // Status updates reach listeners only while the transmitter has a token.
        mCgmMode.setBroadCallback(new CgmMode.BroadCastCallback() {
            @Override
            public void onReceive(CgmStatusEntity data) {
                if (mCgmMode != null && mCgmMode.entity.token != null) {
                    LogUtils.d("AD :" + data);
                    for (StatusListener statusListener : mListBroads) {
                        statusListener.onStatusChange(data);
                    }
                }
            }
        });

        mCgmMode.setHistoryChangeCallback(new CgmMode.HistoryChangeCallback() {
            @Override
            public void onAdd() {
                if (mCgmMode != null && mCgmMode.entity.token != null) {
                    LogUtils.d("history data update");
                    for (HistoriesChangeListener listener : mListHistoryChange) {
                        listener.onHistoriesChangeListener();
                    }
                }
            }
        });

        // Routes controller replies by sn: 1 and 2 report failure codes 1 and 2; 3 and 18 report 3
        // on failure; 4, 5, 8, 11 and 17 report success, or code 0 on failure; 0x1105 is the
        // broadcast reply used by the OTA flow.
        mCgmMode.setMessageCallback(new CgmMode.MessageCallback() {
            @Override
            public void onReceive(int sn, boolean success, byte[] value) {

                if (sn == 1) {
                    if (!success && callback != null) {
                        callback.onFailure(1);
                        callback = null;
                    }
                } else if (sn == 2) {
                    if (!success && callback != null) {
                        callback.onFailure(2);
                        callback = null;
                    }
                } else if (sn == 3 || sn == 18) {
                    if (sn == 18) {
                        if (callback != null) {
                            callback.onFailure(15);
                        }
                    }
                    if (!success && callback != null) {
                        callback.onFailure(3);
                        callback = null;
                    }
                    // In state 3 a failed broadcast request is asked for again, up to three
                    // attempts, and then the flow moves on to sensor confirmation.
                    if (!success && mStateDfu == 3) {
                        mCountBroadcast++;
                        if (mCountBroadcast > 3) {
                            mMainHandler.sendEmptyMessage(5);
                        } else {
                            LogUtils.error("获取广播通信超时，重新获取");
                            mMainHandler.sendEmptyMessage(3);
                        }
                    }
                } else if (sn == 4 || sn == 5 || sn == 8 || sn == 17 || sn == 11) {
                    if (success) {
                        if (sn == 4) {
                            // A late sn 4 success also promotes the candidate here, and the
                            // callbacks are rebound to the new mode.
                            mCgmMode = mTempCgmMode;
                            messageCallBack();
                        }
                        if (callback != null) {
                            callback.onSuccess();
                            callback = null;
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(0);
                            callback = null;
                        }
                    }
                } else if (sn == 0x1105) {

                    // A history with eventType 4 and eventValue -1 moves the OTA flow on to case
                    // 5; any other parsed history requests the broadcast again after 200 ms
                    // through case 3.
                    CgmsBroadcastEntity broadcastEntity = (CgmsBroadcastEntity) CgmParser.getBroadcast(value);
                    if (broadcastEntity != null) {
                        CgmsHistoryEntity historyEntity = broadcastEntity.history;
                        LogUtils.d("history :" + historyEntity);
                        if (historyEntity.eventType == 4 && historyEntity.eventValue == -1) {
                            mMainHandler.sendEmptyMessage(5);
                        } else {
                            mMainHandler.sendEmptyMessageDelayed(3, 200L);
                        }
                    }

                }
            }
        });
    }

    /**
     * Does nothing unless init succeeded; the PIN is upper-cased and used as the serial of the
     * candidate transmitter.
     */
    private void onPair(String sn, String userId, boolean isNew) {
        if (hasInitConfig) {
            mTempCgmMode = new CgmMode(new TransmitterEntity(sn.toUpperCase(), userId, isNew));
            // Reusing the current MAC during the forced re-pair avoids waiting for the discovery
            // callback, which only fills in an empty MAC.
            if(Constants.isForceDelete && mCgmMode != null){
                String mac = mCgmMode.entity.deviceMac;
                if(mac != null){
                    mTempCgmMode.controller.setMac(mac);
                }
            }
            mTempCgmMode.controller.pair();

            // Only the message callback is installed on the candidate; status and history
            // callbacks are added once it is promoted.
            tempMessage();
        }
    }

    /**
     * Starts DFU against the current device MAC and arms the 180 s timeout. The listener then
     * either schedules a re-pair (message 2) or lets the timeout take over.
     */
    private void otaUpdate(String zipFile) {
        File file = new File(zipFile);
        try {
            // getCanonicalPath can throw IOException, which the catch below handles.
            LogUtils.otaDebug("file :" + file.exists() + ",file size :" + file.getCanonicalPath());
            if (file.exists()) {
                DfuManager.getInstance().startDfuService(mContext, mCgmMode.entity.deviceMac, "AiDEX", zipFile);
                DfuManager.getInstance().registerDfuProgressListener(mContext);

                if(mSensorcallback != null)
                    mSensorcallback.onOtaStateChange(1, hasOtaSucc);
                // Marks the OTA main flow as running; uploadOtaInfo and case 5 clear it.
                Constants.hasOTAProcess = true;

                Constants.hasOtaConnectTimeout = false;
                mMainHandler.removeMessages(10);
                mMainHandler.sendEmptyMessageDelayed(10, 180000L);

                DfuManager.getInstance().setOnProgressChangeListener(new OnProgressChangeListener() {
                    @Override
                    public void onError(int errorcode) {
                        LogUtils.e("Ota Error " + errorcode);
                        // Once the timeout in case 10 has fired, DFU results are ignored so the
                        // flow is not started twice.
                        if(Constants.hasOtaConnectTimeout){
                            LogUtils.error("OTA已经超时了，不处理回调结果");
                            return;
                        }
                        if (mSensorcallback != null) {
                            LogUtils.otaDebug("OTA DFU打开失败，开始新传感器确认过程");

                            // On DFU error the flow still re-pairs and confirms the sensor after 3
                            // s, but without the broadcast step.
                            Constants.hasNeedGetBroadcast = false;
                            hasOtaSucc = false;

                            mMainHandler.removeMessages(10);
                            mMainHandler.sendEmptyMessageDelayed(2, 3000);
                        }
                    }

                    @Override
                    public void onStateChange(int state, int value) {
                        if(Constants.hasOtaConnectTimeout){
                            LogUtils.error("OTA已经超时了，不处理回调结果");
                            return;
                        }
                        // DFU state 2 resets the pair and broadcast counters, enables the
                        // broadcast step and schedules the re-pair 12 s later; every other state
                        // is only forwarded to the caller.
                        if (state == 2) {
                            mCountPair = 1;
                            mCountBroadcast = 1;
                            Constants.hasNeedGetBroadcast = true;
                            hasOtaSucc = true;
                            if (mSensorcallback != null) {
                                mSensorcallback.onOtaStateChange(state, hasOtaSucc);
                            }
                            LogUtils.otaDebug("OTA Complete");
                            mMainHandler.removeMessages(10);
                            mMainHandler.sendEmptyMessageDelayed(2, 12 * 1000);
                        } else {
                            if (mSensorcallback != null) {
                                mSensorcallback.onOtaStateChange(state, hasOtaSucc);
                            }
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 校准
     *
     * @param value    mmol/L
     * @param time     update time
     * @param callback result call Back
     */
    @Override
    public void calibration(float value, Date time, Callback callback) {
        // Checks run in order and stop at the first failure: permission and init, mode present
        // (11), paired (15), task enabled (12), calibration allowed (6). The command takes epoch
        // seconds, so 90 500 ms becomes 90.
        if (!isHavePermission(hasInitConfig, callback)) {
            return;
        }

        if (mCgmMode == null) {
            callback.onFailure(11);
            return;
        }

        if (!mCgmMode.isPair) {
            callback.onFailure(15);
            return;
        }

        if (!mCgmMode.enableTask) {
            callback.onFailure(12);
            return;
        }

        if (!mCgmMode.isEnableCalibrate()) {
            callback.onFailure(6);
            return;
        }

        this.callback = callback;
        mCgmMode.controller.calibration(value, time.getTime() / 1000);
    }

    /**
     * Removing SP_VERSION also stops OTA-checked newSensor from updating, since it needs a
     * non-empty current version.
     */
    public void clearInfo() {
        mCgmMode = null;
        SPUtils.remove(mContext, "SP_VERSION");
    }

    /**
     * Also deletes the saved transmitter, so the next init does not restore it.
     */
    @Override
    public void forceDelete() {
        mCgmMode = null;
        LogUtils.i("force delete succ，please pair");
        DbManager.getInstance().onTransmitterDelete();
    }

    /**
     * A new snapshot on each call; null when no transmitter is set.
     */
    public CgmEntity getCgmInfo() {
        if (mCgmMode == null) {
            return null;
        }
        return new CgmEntity(mCgmMode.entity.deviceSn, mCgmMode.isPair, mCgmMode.enableTask);
    }

    public CgmStatusEntity getCgmStatus() {
        if (mCgmMode != null) {
            return mCgmMode.mCurStatusEntity;
        }
        return null;
    }

    /**
     * result stander
     * glucose 3.9-10.0 mmol/L
     *
     * @param standerLow  stander low
     * @param standerHigh stander high
     * @param startTime   data start time
     * @param endTime     data end time
     * @return trend result
     */
    public GlucoseTrendEntity getGlucoseTrends(Date startTime, Date endTime, float standerLow, float standerHigh) {
        // If either bound is below 0.01, both are replaced with 3.9 and 10.0.
        if (standerLow < 0.01 || standerHigh < 0.01) {
            standerHigh = 10.0f;
            standerLow = 3.9f;
        }

        GlucoseTrendEntity retEntity =  new GlucoseTrendEntity();

        // 获取历史血糖数据开始
        HistoryEntity historyEntity = DbManager.getInstance().queryGlucoseData(null, startTime, endTime);
        // The start of the range is the reference time for the grid. The day count rounds the
        // range up, so 36 hours gives 2 days and exactly 7 days gives 7.
        long startTS = startTime.getTime();     // 本地数据库记时
        // 获取历史血糖数据结束

        // 根据时间提取出计算天数 --- dayNum
        int dayNum = (int) Math.ceil(((endTime.getTime() - startTime.getTime()) / 1000.0) / 60 / 60 / 24);

        // 如果有数据，进行相应计算
        if (historyEntity != null && !historyEntity.listGlucose.isEmpty()) {
            List<GlucoseEntity> listGlucose = historyEntity.listGlucose;

            // 按照 dayNum天, 每天ONE_DAY_NUM_GLUCOSE个点的方式赋值
            double[][] tempInfo = new double[dayNum][Constants.ONE_DAY_NUM_GLUCOSE];
            // Grid of dayNum rows by ONE_DAY_NUM_GLUCOSE columns; slots with no reading keep
            // Java's default 0.0.
            for (GlucoseEntity entity : listGlucose) {
                long curItemTS = DateUtils.stringToDate(entity.deviceTime, DateUtils.DateFormat.ALL_TIME).getTime();

                // x: 第几天, y: 当天第几个5分钟点
                int x = (int) ((curItemTS - startTS) / 86400000L);
                // x is whole days since start, y the 5-minute slot within that day (288 per day).
                // A reading 1 day 2 h 10 min after start gives 94 200 000 ms, x = 1, 314 slots, y
                // = 314 - 288 = 26.
                int y = (int) (((curItemTS - startTS) / 300000L) - x * 288);
                LogUtils.d("x : " + x + ",y :" + y);

                // Readings past the last day of the range are dropped.
                if(x >= dayNum){
                    continue;   // 防止意外时间
                }

                // Readings are clamped to the range 2 to 25 before they go into the grid.
                Double glucose = Double.parseDouble(entity.glucose);
                // 点取值
                if (glucose < 2) {
                    tempInfo[x][y] = 2;  // 数据最低值
                } else if (glucose > 25) {
                    tempInfo[x][y] = 25; // 数据最高值
                } else {
                    tempInfo[x][y] = (double) glucose;
                }
            }

            // 结果计算
            CGA cga = new CGA(tempInfo);
            // 每日血糖分布数据
            double[] dailyMeanObj = cga.getDailyTrendMean();
            // Each percentile gives one daily profile from the same grid.
            double[] dailyPrctile10 = cga.getDailyTrendPrctile(10.0);
            double[] dailyPrctile25 = cga.getDailyTrendPrctile(25.0);
            double[] dailyPrctile50 = cga.getDailyTrendPrctile(50.0);
            double[] dailyPrctile75 = cga.getDailyTrendPrctile(75.0);
            double[] dailyPrctile90 = cga.getDailyTrendPrctile(90.0);

            // 异常值过滤
            Float invalidRatio = 1-0.25f;
            getValidArray(dailyMeanObj, invalidRatio);
            dailyPrctile10 = getValidArray(dailyPrctile10, invalidRatio);
            dailyPrctile25 = getValidArray(dailyPrctile25, invalidRatio);
            dailyPrctile50 = getValidArray(dailyPrctile50, invalidRatio);
            dailyPrctile75 = getValidArray(dailyPrctile75, invalidRatio);
            dailyPrctile90 = getValidArray(dailyPrctile90, invalidRatio);

            // 整体血糖分布计算
            double periodNUM[] = cga.getPeriodNUM();
            // total_num is the last entry of periodNUM; mbg and lbgi stay 0 unless it reaches one
            // day's worth of points.
            int total_num = 0;
            if (periodNUM != null && periodNUM.length != 0) {
                total_num = (int) periodNUM[periodNUM.length - 1];
            }

            double mbg = 0.0;
            double lbgi = 0.0;
            double periodMBG[] = cga.getPeriodMBG();
            if (total_num >= Constants.ONE_DAY_NUM_GLUCOSE) {       // 至少一天的点数才给值
                mbg = periodMBG[periodMBG.length - 1];
                lbgi = cga.getLBGI();
            }

            retEntity.dailyPrctile10 = dailyPrctile10;
            retEntity.dailyPrctile25 = dailyPrctile25;
            retEntity.dailyPrctile50 = dailyPrctile50;
            retEntity.dailyPrctile75 = dailyPrctile75;
            retEntity.dailyPrctile90 = dailyPrctile90;
            retEntity.mbg = mbg;

            retEntity.lbgi = lbgi;
            // 计算血糖质量百分比

            double stander3[] = {0, standerLow, standerHigh, 30};
            // Bands are split at 0, low, high and 30; columns 0, 1 and 2 of the last row become
            // lpt, mpt and hpt under the same point-count rule.
            double periodPT[][] = cga.getPeriodPT(stander3);

            double lpt = 0.0;
            double mpt = 0.0;
            double hpt = 0.0;

            if (total_num >= Constants.ONE_DAY_NUM_GLUCOSE) {
                lpt = periodPT[periodPT.length - 1][0];
                mpt = periodPT[periodPT.length - 1][1];
                hpt = periodPT[periodPT.length - 1][2];
            }

            retEntity.mpt = mpt;
            retEntity.hpt = hpt;
            retEntity.lpt = lpt;

            // hba1c is set whenever there is data, with no point-count threshold.
            double hba1c = cga.getHBA1C();
            retEntity.hba1c = hba1c;
        }

        return retEntity;
    }

    /**
     * Init must be calling the first
     *
     * @param context  client主Activity Context
     * @param apikey   api key
     * @param callback result call Back
     */
    public void init(Context context, String apikey, final Callback callback) {
        // Listeners are cleared on every call, while the one-time setup below runs only on the
        // first call.
        LogUtils.d("MT SDK v" + version);
        mListBroads.clear();
        mListHistoryChange.clear();
        if (mContext == null) {

            // The last character of the key chooses API_FROM: an even digit sets 0 and an odd
            // digit sets 1, so a key ending in 4 gives 0; a non-digit leaves it unchanged.
            if (!apikey.isEmpty()) {
                String last = apikey.substring(apikey.length() - 1);
                try {
                    boolean isUAT = (Integer.parseInt(last)) % 2 == 0;
                    Constants.API_FROM = isUAT ? 0 : 1;
                } catch (Exception e) {

                }
            }

            // The receiver is registered for "local_action" and its task started once per process,
            // on the first init.
            IntentFilter filter = new IntentFilter("local_action");
            mWarmLockReceiver = new WarmLockBradcastReceiver();
            context.registerReceiver(mWarmLockReceiver, filter);
            mWarmLockReceiver.startTask(context);

            PdaBleAdapter.init(context);

            DbManager.getInstance().init(context);

            String testVer = (String) SPUtils.get(context, "SP_VERSION", "");
            LogUtils.d("version :" + testVer);

            // The parser classes are set before any transmitter is restored, so incoming data can
            // be parsed.
            BleController.setBleAdapter(BleAdapter.getInstance());
            // 初始化跟历史记录相关的类
            CgmParser.setHistoryClass(CgmsHistoryEntity.class);
            CgmParser.setBroadcastClass(CgmsBroadcastEntity.class);
            CgmParser.setDeviceInfoClass(CgmInfoEntity.class);
            CgmParser.setDeviceConfigClass(CgmsConfigEntity.class);

            // Native library used by the CGA calculations in getGlucoseTrends.
            System.loadLibrary("cgat-lib");
            // When the current transmitter has no MAC yet, a discovered device whose SN matches
            // gives its address, and the controller is registered.
            BleController.setDiscoveredCallback(new BleController.DiscoveredCallback() {
                @Override
                public void onDiscovered(BleControllerInfo info) {
                    if (mCgmMode != null && mCgmMode.controller.getMac().isEmpty()) {
                        String sn = info.sn;
                        if (sn.equals(mCgmMode.entity.deviceSn)) {
                            mCgmMode.controller.setMac(info.address);
                            mCgmMode.controller.register();
                        }
                    }
                }
            });
        }
        mContext = context;
        // Restores a saved transmitter and binds its callbacks before authorization, although
        // commands stay blocked until hasInitConfig is true.
        TransmitterEntity transmitterEntity = DbManager.getInstance().getTransmitter();
        if (transmitterEntity != null) {
            LogUtils.i("cgm ：" + transmitterEntity);
            mCgmMode = new CgmMode(transmitterEntity);
            messageCallBack();
        }
        // hasInitConfig is set before the result is posted to the main thread; downloadConfig runs
        // only after a successful result that has a callback and write permission.
        HttpUtils2.g(context, apikey, new Callback() {
            @Override
            public void onFailure(int code) {
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(code);
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
                hasInitConfig = true;
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                            if (isHaveWritePermission()) {
                                downloadConfig();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Forwards to the listener from setLogListener; does nothing if none is set.
     */
    public void log(int level, String msg) {
        if (mLogListener != null) {
            mLogListener.onLogListener(level, msg);
        }
    }

    /**
     * Same checks as calibration except the calibration test. For a new sensor, the settings file
     * for 7, 10 or 14 days is loaded first; the time is sent in epoch seconds.
     */
    @Override
    public void newSensor(boolean isNew, Date time, Callback callback) {

        if (!isHavePermission(hasInitConfig, callback)) {
            return;
        }

        if (mCgmMode == null) {
            callback.onFailure(11);
            return;
        }

        if (!mCgmMode.isPair) {
            callback.onFailure(15);
            return;
        }

        if (!mCgmMode.enableTask) {
            callback.onFailure(12);
            return;
        }
        this.callback = callback;

        if(isNew){
            int expirationTime = mCgmMode.entity.expirationTime;

            LogUtils.error("DFU-expirationTime:" + expirationTime);
            String file = "";
            if (expirationTime == 7) {
                file = FileUtils.getPath(mContext, "settings7.json");
            } else if (expirationTime == 10) {
                file = FileUtils.getPath(mContext, "settings10.json");
            } else if (expirationTime == 14) {
                file = FileUtils.getPath(mContext, "settings14.json");
            }
            boolean isJsonExists = new File(file).exists();
            if (isJsonExists) {
                String json = FileUtils.readFile(file);
                float [] config = FileUtils.getConfig(json);
                LogUtils.error("Cgm config :" + Arrays.toString(config));
                mCgmMode.controller.setDefaultParamData(config);
            } else {
                LogUtils.error("Cgm config not found");
            }
        }

        mCgmMode.controller.newSensor(isNew, time.getTime() / 1000);
    }

    /**
     * pair bluetooth need authorize
     *
     * @param userId    userID
     * @param devicePin last six code
     * @param callback  result call Back
     */
    @Override
    public void pair(String userId, String devicePin, final Callback callback) {
        // With legacy mode off, pairing is for a new sensor.
        if (!mHasCompatLegacyMode) {
            this.pair(userId, true, devicePin, callback);
        } else {
            this.pair(userId, false, devicePin, callback);
        }
    }

    /**
     * Validation order: permission and init, already paired (10), empty userId (7), PIN not six
     * letters or digits (8), no network (9); for example a five-character PIN fails with 8. The
     * PIN is then authorized remotely, and only on success does onPair start Bluetooth pairing.
     */
    private void pair(String userId, boolean isNew, String devicePin, final Callback callback) {

        if (!isHavePermission(hasInitConfig, callback)) {
            return;
        }

        if (mCgmMode != null && mCgmMode.isPair) {
            callback.onFailure(10);
            return;
        }

        if (userId.isEmpty()) {
            callback.onFailure(7);
            return;
        }

        if (devicePin.isEmpty() || devicePin.length() != 6 || !StrValidate.isLetterDigit(devicePin)) {
            callback.onFailure(8);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            callback.onFailure(9);
            return;
        }

        // Stored before the request so tempMessage can report the pairing result; authorization
        // failures go to the local callback on the main thread.
        this.callback = callback;
        HttpUtils2.authorizeDevice(devicePin, new Callback() {
            @Override
            public void onFailure(int code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(code);
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                onPair(devicePin, userId, isNew);
            }
        });
    }

    /**
     * Ignored before init succeeds or when no transmitter is set.
     */
    @Override
    public void setEnabledTask(boolean enabled) {
        if (mCgmMode != null && hasInitConfig) {
            mCgmMode.setEnabledTask(enabled);
        }
    }

    /**
     * Switches LogUtils output and sets the listener that log forwards to.
     */
    public void setLogListener(boolean isLogOpen, OnLogListener listener) {

        LogUtils.setEnable(isLogOpen);

        mLogListener = listener;
    }

    /**
     * Passes a scan result obtained by the host app, its device, raw record bytes and RSSI, into
     * the adapter's scan handling.
     */
    public void setScanData(ScanResult result) {
        PdaBleAdapter instance = (PdaBleAdapter) BleAdapter.getInstance();
        if (instance != null) {
            instance.scanCallback(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
        }
    }

    /**
     * Unlike the other commands, the transmitter and pairing checks come before the permission
     * checks, and PermissionUtils adds a separate test (code 5). isUnPair is set before the unpair
     * command is sent.
     */
    @Override
    public void unPair(Callback callback) {

        if (mCgmMode == null) {
            callback.onFailure(11);
            return;
        }

        if (!mCgmMode.isPair) {
            callback.onFailure(15);
            return;
        }

        if (!PermissionUtils.checkPermission(mContext)) {
            callback.onFailure(5);
            return;
        }

        if (!isHavePermission(hasInitConfig, callback)) {
            return;
        }

        this.callback = callback;
        if (mCgmMode != null) {
            mCgmMode.isUnPair = true;
            mCgmMode.controller.unpair();
        }
    }

    /**
     * Ends the OTA flow: clears the OTA flags and start time and re-enables adapter retries, then
     * uploads only if a context and network are available.
     */
    public void uploadOtaInfo(boolean isSuccess, boolean isSensorConfirmed) {
        // 主流程结束
        Constants.hasOTAProcess = false;
        Constants.mStartTimeOta = 0;
        // 主流程结束，重连机制可以启动
        ((PdaBleAdapter)BleAdapter.getInstance()).needRetry = true;

        if (mContext != null && NetworkUtil.isNetworkAvailable(mContext)) {
            HttpUtils2.uploadOtaInfo(mCgmMode, isSuccess, isSensorConfirmed);
        }
    }

    /**
     * Removes every status listener, not a single one.
     */
    public void removeCgmStatusChangeListener() {
        mListBroads.clear();
    }

    public void removeHistoriesChangeListener() {
        mListHistoryChange.clear();
    }

    /**
     * 是否启用旧控制器兼容模式
     *
     * @param compatible 是否兼容
     */
    public void setLegacyModeCompatible(boolean compatible) {
        // Affects only later calls to the public pair.
        mHasCompatLegacyMode = compatible;
    }

    /**
     * Called for each status update while the transmitter has a token.
     */
    public interface StatusListener {
        void onStatusChange(CgmStatusEntity statusEntity);
    }

    public interface HistoriesChangeListener {
        void onHistoriesChangeListener();
    }

    public static CgmManager getInstance() {
        return instance;
    }

    /**
     * Reply routing for the pairing candidate, covering only sn 1, 2, 3, 18 and 4. On sn 4 success
     * the candidate becomes mCgmMode, the full callbacks are bound to it and the caller is told.
     */
    private void tempMessage() {
        mTempCgmMode.setMessageCallback(new CgmMode.MessageCallback() {
            @Override
            public void onReceive(int sn, boolean success, byte[] value) {
                if (sn == 1) {
                    if (!success && callback != null) {
                        callback.onFailure(1);
                        callback = null;
                    }
                } else if (sn == 2) {
                    if (!success && callback != null) {
                        callback.onFailure(2);
                        callback = null;
                    }
                } else if (sn == 3 || sn == 18) {
                    if (sn == 18) {
                        if (callback != null) {
                            callback.onFailure(15);
                        }
                    }
                    if (!success && callback != null) {
                        callback.onFailure(3);
                        callback = null;
                    }
                } else if (sn == 4) {
                    if (success) {
                        mCgmMode = mTempCgmMode;
                        messageCallBack();
                        if (callback != null) {
                            callback.onSuccess();
                            callback = null;
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(0);
                            callback = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * No duplicate check: a listener added twice is called twice, in the order added.
     */
    public void addCgmStatusChangeListener(StatusListener listener) {
        mListBroads.add(listener);
    }

    public void addHistoriesChangeListener(HistoriesChangeListener listener) {
        mListHistoryChange.add(listener);
    }

    /**
     * Null before the first init.
     */
    public Context getContext() {
        return mContext;
    }

    public List<String> getGlucoseDateRange() {
        return DbManager.getInstance().getGlucoseDateRange();
    }

    /**
     * glucose data from Database
     *
     * @param type      data type
     * @param startTime start time
     * @param endTime   end time
     * @return history data
     */
    public HistoryEntity getHistory(String type, Date startTime, Date endTime) {
        // type is passed through unchanged; getGlucoseTrends uses null.
        return DbManager.getInstance().queryGlucoseData(type, startTime, endTime);
    }

    /**
     * Runs after a successful init, and only when write permission is granted.
     */
    private void downloadConfig() {
        HttpUtils2.config(mContext);
    }

    /**
     * OTA-aware variant with the same preconditions as newSensor. A firmware update starts only if
     * the zip for 7, 10 or 14 days exists, isNew and isOtaCheck are true, a userId is stored, and
     * both stored versions are non-empty and verSionCompare returns true.
     */
    public void newSensor(final boolean isNew, final Date time, boolean isOtaCheck, NewSensorCallBack callback) {
        if (!isHavePermission(hasInitConfig, callback)) {
            return;
        }

        if (mCgmMode == null) {
            callback.onFailure(11);
            return;
        }

        if (!mCgmMode.isPair) {
            callback.onFailure(15);
            return;
        }

        if (!mCgmMode.enableTask) {
            callback.onFailure(12);
            return;
        }

        String curVersion = (String) SPUtils.get(mContext, "SP_VERSION", "");
        String remoteVersion = (String) SPUtils.get(mContext, "SP_VERSION_REMOTE", "");
        boolean isNeedOta = (!TextUtils.isEmpty(curVersion) && !TextUtils.isEmpty(remoteVersion) && UtilHelper.verSionCompare(curVersion, remoteVersion));

        int expirationTime = mCgmMode.entity.expirationTime;
        LogUtils.otaDebug("curVersion: " + curVersion + ",remoteVersion :" + remoteVersion);
        LogUtils.otaDebug("expirationTime：" + expirationTime + "，isNewSensor ：" + isNew + "，isOtaCheck ：" + isOtaCheck + "curVersion :" + curVersion + ",remoteVersion:" + remoteVersion + "， isNeedOta ：" + isNeedOta);
        String file = "";
        if (expirationTime == 7) {
            file = FileUtils.getPath(mContext, "G7_T01B.zip");
        } else if (expirationTime == 10) {
            file = FileUtils.getPath(mContext, "G7_T01A.zip");
        } else if (expirationTime == 14) {
            file = FileUtils.getPath(mContext, "G7_T01.zip");
        }
        boolean isFileExist = new File(file).exists();
        if (isFileExist) {
            LogUtils.otaDebug("exist OTA file");
        }

        if (isFileExist && isNew && isOtaCheck && isNeedOta && mCgmMode.entity.userId != null) {
            LogUtils.otaDebug("OTA updating");
            // The caller and the old and new version data are kept so the final upload in
            // uploadOtaInfo can report them.
            mSensorcallback = callback;
            Constants.mStartTimeOta = System.currentTimeMillis();
            Constants.oldVersion = curVersion;
            Constants.concurrentVersion = remoteVersion;
            Constants.oldEt = expirationTime;
            otaUpdate(file);
        } else {
            // Without an update, the same NewSensorCallBack is used as an ordinary Callback for
            // the plain newSensor.
            LogUtils.otaDebug("not OTA");
            newSensor(isNew, time, callback);
        }
    }
}
