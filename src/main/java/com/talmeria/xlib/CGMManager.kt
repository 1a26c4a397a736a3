/*
 * Drives a continuous glucose transmitter through the app-wide CGMManager singleton. init reads
 * the secret to decide whether network use is on and may fetch an authorization token; realInit
 * then stores the application context, starts a 10-second upload timer and loads the saved
 * transmitter in a coroutine. Pairing, unpairing, activation and calibration first check
 * permissions and Bluetooth, plus network and token when pairing, then hand off to PairUtil,
 * ActivateUtil or CalibrateUtil, with small callback classes translating results. Listener methods
 * forward to TransmitterManager's default DeviceModel and keep copies. The getGlucoseTrends
 * overloads pack readings into day rows of 288 slots and summarize them with CGA.
 */
package com.talmeria.xlib

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talmeria.retro.SmoothGlucose
import com.talmeria.xlib.ble.AidexBleAdapter
import com.talmeria.xlib.ble.CommunicationAbnormalListener
import com.talmeria.xlib.ble.MessageDistributor
import com.talmeria.xlib.ble.device.DeviceModel
import com.talmeria.xlib.ble.device.OnDataChangeListener
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.operation.NewSensorCallback
import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.ble.operation.activate.ActivateUtil
import com.talmeria.xlib.ble.operation.calibrate.CalibrateUtil
import com.talmeria.xlib.ble.operation.pair.OnDeviceDiscoverListener
import com.talmeria.xlib.ble.operation.pair.PairUtil
import com.talmeria.xlib.db.HistoryDAO
import com.talmeria.xlib.db.TransmitterDAO
import com.talmeria.xlib.entity.BloodGlucoseEntity
import com.talmeria.xlib.entity.CGMDataEntity
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.entity.CalibrationDataEntity
import com.talmeria.xlib.entity.EngineeringDataEntity
import com.talmeria.xlib.entity.GlucoseTrendEntity
import com.talmeria.xlib.entity.SensorEntity
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.net.http.HttpUtil
import com.talmeria.xlib.net.http.RequestCallback
import com.talmeria.xlib.service.AesUtil
import com.talmeria.xlib.service.BtStateChangeReceiver
import com.talmeria.xlib.service.DataUploadUtil
import com.talmeria.xlib.service.TimeChangeReceiver
import com.talmeria.xlib.state.SensorStatus
import com.talmeria.xlib.state.StatesManager
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.NetUtil
import com.talmeria.xlib.util.sp.SharedPreferencesUtils
import com.zenlator.blecomm.controller.AidexXController
import com.zenlator.blecomm.controller.BleController
import com.zenlator.blecomm.controller.BleControllerInfo
import com.zenlator.blecomm.controller.BleControllerProxy
import com.zenlator.cgat.CGA
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Returns a new Calendar in the default time zone set to 00:00:00.000 of this date's day, leaving
 * the Date untouched; getGlucoseTrends compares these millis to tell when a reading starts a new
 * day.
 */
fun Date.getStart(): Calendar {
	val start = Calendar.getInstance()
	start.time = this
	start.set(Calendar.HOUR_OF_DAY, 0)
	start.set(Calendar.MINUTE, 0)
	start.set(Calendar.SECOND, 0)
	start.set(Calendar.MILLISECOND, 0)
	return start
}

/**
 * Counterpart of getStart: a new Calendar at 23:59:59.999 of the same day, so a range from
 * getStart to getEnd covers the whole day inclusively.
 */
fun Date.getEnd(): Calendar {
	val end = Calendar.getInstance()
	end.time = this
	end.set(Calendar.HOUR_OF_DAY, 23)
	end.set(Calendar.MINUTE, 59)
	end.set(Calendar.SECOND, 59)
	end.set(Calendar.MILLISECOND, 999)
	return end
}

// Rounds a partial day up to a whole day.
fun millisToDays(millis: Long): Int =
	BigDecimal(millis).divide(BigDecimal(86400000), RoundingMode.CEILING).toInt()

/**
 * Same values as the literal 36f and 450f bounds that getGlucoseTrends applies to rounded smooth
 * values.
 */
const val GLUCOSE_LOW_LIMIT = 36f
const val GLUCOSE_UP_LIMIT = 450f
const val TAG = "CGM_LOG"

/**
 * Reached through instance(). The timer, its tick counter, the receivers and the listener copies
 * belong to the instance. context, mainScope and the permission arrays sit in the companion so
 * top-level helpers can reach them.
 */
class CGMManager {
    /**
     * Held so that register can unregister the previous receiver before it creates a new one.
     */
    private var btStateChangeReceiver: BtStateChangeReceiver? = null
    /**
     * Returns true only when the needed permissions are granted and Bluetooth LE is present and
     * switched on. Android 12 and later need the nearby-devices pair, older releases the location
     * pair. Both checks always run, so one call can report a permission failure and then failure
     * 115. With no context at all it returns false without touching the callback.
     */
    internal fun checkEnv(callback: OperationCallback): Boolean {
        context?.run {
            var isOk = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                instance().checkPermissions(this, Bluetooth) {
                    isOk = false
                    callback.onFailure(OperationCallback.Fail.NO_PERMISSION_NEARBY_DEVICES)
                }
            } else {
                instance().checkPermissions(this, Location) {
                    isOk = false
                    callback.onFailure(OperationCallback.Fail.NO_PERMISSION_LOCATION)
                }
            }

            if (!instance().isBleEnable(this)) {
                callback.onFailure(115)
                isOk = false
            }
            return isOk
        }
        return false
    }

    /**
     * False when the device lacks BLE or has no adapter; otherwise the adapter's current on/off
     * state.
     */
    private fun isBleEnable(context: Context): Boolean {
        if (!isSupportBle(context)) return false
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter = bluetoothManager.adapter
        return adapter.isEnabled
    }

    private fun isSupportBle(context: Context?): Boolean {
        context?.let {
            return if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                val bluetoothManager =
                    context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                bluetoothManager.adapter != null
            } else false
        }
        return false
    }

    /**
     * Collects every permission that is not granted and invokes onFailed once if any are missing,
     * so a partial grant still fails; it never requests permissions itself.
     */
    private fun checkPermissions(
        context: Context,
        permissions: Array<String>,
        onFailed: (() -> Unit)? = null
    ) {
        val deniedList = mutableListOf<String>()
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(it)
            }
        }
        if (deniedList.size > 0) {
            onFailed?.invoke()
        }
    }

    /**
     * Appears in the init success and failure log lines.
     */
    private val version: String
        get() = "1.1.0"
    /**
     * Tick counter for mainServiceTask, cycling 0 to 17. It is public, so an outside write changes
     * which ticks upload.
     */
    var count = 0
    /**
     * Guards scheduleTask: java.util.Timer throws if the same TimerTask is scheduled twice, so
     * repeated realInit calls must skip it.
     */
    private var isTaskScheduled = false
    private lateinit var timeChangeReceiver: TimeChangeReceiver
    private var mainServiceTimer = Timer()
    /**
     * Runs on the Timer's thread every 10 s. On counts 0, 3, 6, 9, 12 and 15, a set
     * isGettingTransmitterData flag is cleared and the tick ends early without advancing count, so
     * the next tick retries that count. When network use is on, uploads launch at counts 0, 5, 10
     * and 15; with the reset at 18 that makes four uploads per 180 s, spaced 50, 50, 50 and 30 s.
     */
    private var mainServiceTask: TimerTask = object : TimerTask() {
        override fun run() {
            // The reset comes before the checks, so the tick that reaches 18 acts as count 0.
            if (count == 18) {
                count = 0
            }
            if (count % 3 == 0) {
                TransmitterManager.instance().getDefault()?.let {
                    if (it.isGettingTransmitterData) {
                        it.isGettingTransmitterData = false
                        return
                    }
                }
            }
            if (SharedPreferencesUtils.instance()
                    .getBooleanParam("is.use.network") && count % 5 == 0
            ) {
                mainScope.launch { runMainServiceTask() }
            }
            count++
        }
    }

    private fun scheduleTask() {
        if (isTaskScheduled) {
            return
        }

        // First run after 500 ms, then every 10 000 ms. Timer.schedule is fixed-delay, so a slow
        // tick pushes later ones back.
        mainServiceTimer.schedule(mainServiceTask, 500, 10 * 1000)
        isTaskScheduled = true
    }

    /**
     * Final stage of init, reached directly or after account authorization succeeds. The change
     * listener is cleared before it is set, so repeated calls leave one listener. The transmitter
     * loads in a coroutine, so onSuccess comes before that load finishes. Any exception in these
     * steps is reported as failure 2.
     */
    internal fun realInit(context: Context, callback: OperationCallback?) {
        try {
            // Stored first, so the companion's context getter stops needing the reflective
            // fallback.
            applicationContext = context.applicationContext
            SharedPreferencesUtils.init(context)
            SmoothGlucose.init(18, 5)
            scheduleTask()
            TransmitterManager.clearOnTransmitterChangeListener()
            TransmitterManager.setOnTransmitterChangeListener(OnTransmitterChangeListener(this))
            mainScope.launch { initTransmitter() }
            SharedPreferencesUtils.instance().getBooleanParam("is.use.network")
            LogUtil.dAiDEX("CGM_LOG --> init success v$version")
            callback?.onSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.dAiDEX("CGM_LOG --> init fail v$version, $e")
            callback?.onFailure(2)
        }
    }

    /**
     * Called from OnTransmitterChangeListener each time a paired transmitter becomes current, so
     * it can run many times.
     */
    internal fun register() {
        // Receivers of an earlier call are dropped first, so handlers do not pile up.
        if (::timeChangeReceiver.isInitialized) context?.runCatching { unregisterReceiver(timeChangeReceiver) }
        btStateChangeReceiver?.let { receiver -> context?.runCatching { receiver.unregister(this) } }
        //Register custom broadcasting
        timeChangeReceiver = TimeChangeReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED) //Time Change Broadcast
        context?.registerReceiver(timeChangeReceiver, intentFilter)
        btStateChangeReceiver = BtStateChangeReceiver()
        btStateChangeReceiver?.register(context)
    }

    /**
     * Rounds the input value half up
     * @param str round-off value
     * @param dot number of places kept after the dot
     */
    fun roundOffDecimalHalfUp(str: Float, dot: Int = 0): Float {
        // Goes through the Float's decimal text. So 2.45f is read as 2.45 and rounds to 2.5 at dot
        // 1, rather than using the binary value just below 2.45.
        return BigDecimal(str.toString()).setScale(
            dot,
            RoundingMode.HALF_UP
        )
            .toFloat()
    }

    /**
     * Also false when the adapter singleton does not exist yet.
     */
    fun isOnConnectStates(): Boolean {
        return AidexBleAdapter.getInstance()?.isConnectState ?: false
    }

    /**
     * CGMManager.saveBgValue
     * @param bgValue blood glucose value
     * @param time time
     * @param tag tag
     * @param callback callback
     */
    fun saveBgValue(
        bgValue: Int,
        time: Date,
        tag: BgTag? = null,
        callback: OperationCallback
    ) {
        // Fails with 108 before any work when there is no default transmitter; otherwise the row
        // is written in a coroutine and the callback fires from there.
        val device = TransmitterManager.instance().getDefault()
        if (device == null) {
            callback.onFailure(108)
            return
        }
        // Read now, so the reading is filed under the sensor that was current at call time, even
        // if the transmitter changes before the coroutine runs.
        val sensorId = device.entity.sensorId
        mainScope.launch {
            saveBgValue(
                sensorId,
                device,
                bgValue,
                tag,
                time,
                callback
            )
        }
    }

    /**
     * CGMManager.accountAuth
     * @param secret(application)
     * @param callback callback
     */
    suspend fun accountAuth(
        secret: String,
        callback: OperationCallback? = null
    ) {
        // On success AccountAuthCallback stores the token under author.token, which both pair
        // overloads require before they proceed.
        HttpUtil.getAsync(
            Config.getAccountAuthorizationUrl(),
            AccountAuthCallback(callback),
            hashMapOf("secret" to secret)
        )
    }

    suspend fun deviceAuth(
        sn: String,
        btDeviceName: String,
        callback: OperationCallback?
    ) {
        // Sends the serial and Bluetooth name as parameters. DeviceAuthCallback stores nothing; it
        // only reports 117 for a rejection and 118 for a failed request.
        HttpUtil.getAsync(
            Config.getDeviceAuthorizationUrl(),
            DeviceAuthCallback(callback),
            hashMapOf(
                "deviceSn" to sn,
                "bluetoothName" to btDeviceName
            )
        )
    }


    /**
     *
     * CGMManager.stopDeviceScan
     *
     * Pause glucose sensor scanning upon request
     */
    fun stopDeviceScan() {
        // A paired transmitter keeps its scan running; the scan is stopped only when nothing is
        // paired.
        TransmitterManager.instance().getDefault()?.let {
            if (it.isPaired()) {
                return
            }
        }
        AidexBleAdapter.getInstance()?.stopBtScan(false)
    }

    /**
     *
     * CGMManager.startDeviceScan
     *
     * Continue glucose sensor scanning upon request
     */
    fun startDeviceScan() {
        // Rebuilds the adapter from the context and hands it to BleController, as pair and
        // setOnDeviceDiscoverListener also do.
        context?.run {
            AidexBleAdapter.init(this)
            BleController.setBleAdapter(AidexBleAdapter.getInstance())
            AidexBleAdapter.getInstance()?.setDiscoverCallback()
        }
        // When a paired transmitter is already connected, the connection is dropped and the scan
        // call is skipped.
        TransmitterManager.instance().getDefault()?.let {
            if (it.isPaired() && instance().isOnConnectStates()) {
                TransmitterManager.instance().getDefault()?.disconnect()
                return
            }
        }
        AidexBleAdapter.getInstance()?.stopBtScan(true)
    }

    /**
     * CGMManager.setOnDeviceDiscoverListener
     * @param lifecycleOwner
     * @param listener
     */
    fun setOnDeviceDiscoverListener(
        lifecycleOwner: LifecycleOwner,
        listener: OnDeviceDiscoverListener
    ) {
        context?.run {
            AidexBleAdapter.init(this)
            BleController.setBleAdapter(AidexBleAdapter.getInstance())
            AidexBleAdapter.getInstance()?.setDiscoverCallback()
        }
        // The handler filters discoveries before they reach listener. The observer below clears it
        // once the owner is destroyed, so the adapter stops calling into a finished screen.
        AidexBleAdapter.getInstance()?.setOnDeviceDiscover(DeviceDiscoverHandler(listener))
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                AidexBleAdapter.getInstance()?.setOnDeviceDiscover(null)
            }
        })
    }

    /**
     * PairUtil.unpair
     * @param callback
     */
    fun delete(callback: OperationCallback) {
        // Passes true to PairUtil.unpair where unpair passes false. On success the callback fires
        // first and the transmitter list reloads afterwards in a coroutine.
        if (!checkEnv(callback)) {
            return
        }
        PairUtil.unpair(true) { isSuccess, code ->
            if (isSuccess) {
                callback.onSuccess()
                mainScope.launch { loadTransmitterForDelete() }
            } else callback.onFailure(code)
        }
    }

    fun getHistoryTimeRange(sn: String): Pair<Date?, Date?> {
        return HistoryDAO.queryGlucoseDateRange(sn)
    }

    /**
     * PairUtil.pair
     * @param proxy controller proxy
     * @param callback callback
     */
    fun pair(proxy: BleControllerProxy, callback: OperationCallback) {
        // Checks run in this order: network (118), then stored token (116). The permission and
        // Bluetooth check runs later inside pairWithProxy on mainScope, so those failures arrive
        // asynchronously.
        context?.run {
            AidexBleAdapter.init(this)
            BleController.setBleAdapter(AidexBleAdapter.getInstance())
            AidexBleAdapter.getInstance()?.setDiscoverCallback()
        }
        if (!NetUtil.isNetAvailable(context)) {
            callback.onFailure(118)
            return
        }
        if (SharedPreferencesUtils.instance().getStringParam("author.token").isNullOrEmpty()) {
            callback.onFailure(116)
            return
        }
        mainScope.launch {
            pairWithProxy(callback, proxy)
        }
    }

    /**
     * PairUtil.pair
     * @param sn device SN
     * @param callback callback
     */
    fun pair(sn: String, callback: OperationCallback) {
        // Same checks as the proxy overload, but the environment check runs synchronously here,
        // before PairUtil.pair starts.
        context?.run {
            AidexBleAdapter.init(this)
            BleController.setBleAdapter(AidexBleAdapter.getInstance())
            AidexBleAdapter.getInstance()?.setDiscoverCallback()
        }
        if (!NetUtil.isNetAvailable(context)) {
            callback.onFailure(118)
            return
        }
        if (SharedPreferencesUtils.instance().getStringParam("author.token").isNullOrEmpty()) {
            callback.onFailure(116)
            return
        }
        if (!checkEnv(callback)) {
            return
        }
        PairUtil.pair(sn, PairCallback(callback))
    }

    /**
     * CGMManager.getSensorStatus
     * @return SensorStatus(Null), 获取当前质控状态
     */
    fun getSensorStatus(): SensorStatusEntity? {
        return StatesManager.currentStatus
    }

    /**
     *
     *CGMManager.setOnDataChangeListener
     * @param onDataChangeListener
     */
    fun setOnDataChangeListener(onDataChangeListener: OnDataChangeListener) {
        // Forwards to the current default device and keeps a copy; with no default device, only
        // the copy changes.
        TransmitterManager.instance().getDefault()?.setDataChangeListener(onDataChangeListener)
        dataChangeListener = onDataChangeListener
    }

    /**
     * CGMManager.removeOnDataChangeListener
     */
    fun removeOnDataChangeListener() {
        TransmitterManager.instance().getDefault()?.removeDataChangeListener()
        dataChangeListener = null
    }

    /**
     * CGMManager.addOnDataChangeListener
     * @param onDataChangeListener
     */
    fun addOnDataChangeListener(onDataChangeListener: OnDataChangeListener) {
        // Unlike the set variant this accumulates: the device and onDataChangeListenerList both
        // gain the listener, and adding the same listener twice stores it twice in the list.
        TransmitterManager.instance().getDefault()?.addDataChangeListener(onDataChangeListener)
        onDataChangeListenerList.add(onDataChangeListener)
    }

    var dataChangeListener: OnDataChangeListener? = null
    var onDataChangeListenerList = mutableListOf<OnDataChangeListener>()


    /**
     * CGMManager.removeOnDataChangeListener
     * @param onDataChangeListener
     */
    fun removeOnDataChangeListener(onDataChangeListener: OnDataChangeListener) {
        TransmitterManager.instance().getDefault()?.removeDataChangeListener(onDataChangeListener)
        // MutableList.remove drops only the first equal entry, so a listener added twice needs two
        // removals.
        onDataChangeListenerList.remove(onDataChangeListener)
    }

    /**
     * CGMManager.setOnCalibrationDataChangeListener
     * @param onDataChangeListener
     */
    fun setOnCalibrationDataChangeListener(onDataChangeListener: OnDataChangeListener) {
        // Same set, remove and add pattern as the data listeners, applied to calibration updates.
        TransmitterManager.instance().getDefault()?.setOnCalibrationDataChangeListener(onDataChangeListener)
        calibrationDataChangeListener = onDataChangeListener
    }

    /**
     * CGMManager.removeCalibrationDataChangeListener
     */
    fun removeOnCalibrationDataChangeListener() {
        TransmitterManager.instance().getDefault()?.removeOnCalibrationDataChangeListener()
        calibrationDataChangeListener = null
    }

    /**
     * CGMManager.addCalibrationDataChangeListener
     * @param onDataChangeListener
     */
    fun addOnCalibrationDataChangeListener(onDataChangeListener: OnDataChangeListener) {
        TransmitterManager.instance().getDefault()?.addOnCalibrationDataChangeListener(onDataChangeListener)
        calibrationDataChangeListenerList.add(onDataChangeListener)
    }

    /**
     * CGMManager.removeCalibrationDataChangeListener
     * @param onDataChangeListener
     */
    fun removeCalibrationDataChangeListener(onDataChangeListener: OnDataChangeListener) {
        TransmitterManager.instance().getDefault()?.removeOnCalibrationDataChangeListener(onDataChangeListener)
        calibrationDataChangeListenerList.remove(onDataChangeListener)
    }

    /**
     * Engineering listeners follow the same pattern, with copies kept in the fields below.
     */
    fun setOnEngineeringDataChangeListener(onDataChangeListener: OnDataChangeListener) {
        TransmitterManager.instance().getDefault()?.setOnEngineeringDataChangeListener(onDataChangeListener)
        engineeringDataChangeListener = onDataChangeListener
    }

    fun removeOnEngineeringDataChangeListener() {
        TransmitterManager.instance().getDefault()?.removeOnEngineeringDataChangeListener()
        engineeringDataChangeListener = null
    }

    fun addOnEngineeringDataChangeListener(onDataChangeListener: OnDataChangeListener) {
        TransmitterManager.instance().getDefault()?.addOnEngineeringDataChangeListener(onDataChangeListener)
        engineeringDataChangeListenerList.add(onDataChangeListener)
    }

    fun removeOnEngineeringDataChangeListener(onDataChangeListener: OnDataChangeListener) {
        TransmitterManager.instance().getDefault()?.removeOnEngineeringDataChangeListener(onDataChangeListener)
        engineeringDataChangeListenerList.remove(onDataChangeListener)
    }

    var engineeringDataChangeListener: OnDataChangeListener? = null
    var engineeringDataChangeListenerList = mutableListOf<OnDataChangeListener>()
    var calibrationDataChangeListener: OnDataChangeListener? = null
    val calibrationDataChangeListenerList = mutableListOf<OnDataChangeListener>()

    /**
     *
     * CGMManager.newSensor
     * @param callback  支持回调新生传感器校准状态
     */
    fun newSensor(
        callback: NewSensorCallback,
        sharedSensor: Boolean = false,
        lifecycleOwner: LifecycleOwner? = null,
    ) {
        // Activation starts only after the environment check; sharedSensor and lifecycleOwner are
        // passed to ActivateUtil unchanged.
        if (!checkEnv(callback)) {
            return
        }
        ActivateUtil.autoNewSensor(callback, sharedSensor, lifecycleOwner)
    }

    fun newSensor(callback: OperationCallback) {
        // Adapts a plain OperationCallback; the forwarder discards progress reports.
        newSensor(NewSensorCallbackForwarder(callback), false, null)
    }

    /**
     * Registration goes to StatesManager, not to the device, so it does not depend on a default
     * transmitter existing.
     */
    fun setSensorStatusChangeListener(sensorStatusChangeListener: (SensorStatusEntity) -> Unit) {
        StatesManager.addStateChangeListener(sensorStatusChangeListener)
    }

    fun removeSensorStatusChangeListener(sensorStatusChangeListener: (SensorStatusEntity) -> Unit) {
        StatesManager.removeStateChangeListener(sensorStatusChangeListener)
    }

    suspend fun getPairInformation(): SensorEntity? {
        return TransmitterManager.instance().queryTransmitter()
    }

    suspend fun queryEngineeringData(
        sn: String? = null,
        startTime: Date,
        endTime: Date
    ): List<EngineeringDataEntity> {
        // Returns an empty list, not an error, when sn is null or empty or there is no default
        // transmitter.
        return if (TextUtils.isEmpty(sn) || TransmitterManager.instance().getDefault() == null) {
            LogUtil.dAiDEX("null null")
            listOf()
        } else
            HistoryDAO.queryEngineeringData(sn, startTime, endTime)
    }

    suspend fun queryCalHistory(
        sn: String? = null,
        startTime: Date,
        endTime: Date,
    ): List<CalibrationDataEntity> {
        // Unlike the engineering query, neither sn nor the default transmitter is checked here; a
        // null sn goes to the DAO as it is.
        return HistoryDAO.queryCalibrationData(
            sn,
            startTime,
            endTime
        )
    }

    /**
     * CGMManager.calibrate
     * @param glucose 血糖值
     * @param callback callback
     */
    fun calibrate(glucose: Int, callback: OperationCallback) {
        if (!checkEnv(callback)) {
            return
        }
        CalibrateUtil.calibrate(glucose, callback)
    }

    fun unpair(callback: OperationCallback) {
        if (!checkEnv(callback)) {
            return
        }
        // Success reloads transmitters after the callback, as delete does.
        PairUtil.unpair(false) { isSuccess, code ->
            if (isSuccess) {
                callback.onSuccess()
                mainScope.launch { loadTransmitterAfterUnpair() }
            } else callback.onFailure(code)
        }
    }

    /**
     * Does nothing without a default transmitter. If connected, the device's controller
     * disconnects; otherwise the scan is stopped with false.
     */
    fun stop() {
        LogUtil.eAiDEX("stop ----")
        val device = TransmitterManager.instance().getDefault()
        if (device != null) {
            if (AidexBleAdapter.getInstance()?.isConnectState == true) {
                device.controller?.disconnect()
            } else {
                AidexBleAdapter.getInstance()?.stopBtScan(false)
            }
        }
    }

    fun start() {
        LogUtil.eAiDEX("start ----")
        val device = TransmitterManager.instance().getDefault()
        if (device != null) {
            // Passes true to stopBtScan, the same call startDeviceScan makes.
            AidexBleAdapter.getInstance()?.stopBtScan(true)
        }
    }

    fun stopAndClear() {
        // Returns at once; the disconnect and clearing happen later on mainScope.
        mainScope.launch { stopAndClearJob() }
    }

    fun setCommunicationAbnormalListener(listener: CommunicationAbnormalListener) {
        AidexBleAdapter.getInstance()?.setOnCommunicationAbnormalityListener(listener)
    }

    /**
     * Returns null when the NaN count exceeds size × (1 − validRate). With 288 entries and 0.75
     * the limit is 72: 72 NaN entries still pass, 73 give null.
     */
    private fun getValidArray(source: DoubleArray, validRate: Float? = 0.75f): DoubleArray? {
        return if (source.count { it.isNaN() }.toFloat() > source.size.toFloat() * (1 - validRate!!)) null else source
    }

    /**
     * Computes trend statistics from readings the caller supplies. The list is sorted in place, so
     * the caller sees the new order. An empty list, or a first or last reading without a
     * timestamp, yields an empty GlucoseTrendEntity.
     */
    suspend fun getGlucoseTrends(
        histories: MutableList<CGMHistoryEntity>,
        lowThreshold: Float = 3.9f,
        highThreshold: Float = 10.0f
    ): GlucoseTrendEntity {
        val cgatUtil = GlucoseTrendEntity()
        if (histories.isEmpty()) return cgatUtil
        histories.sortBy { it.timestamp }
        val endDate = histories.last().timestamp?.let { Date(it) }
        val startDate = histories.first().timestamp?.let { Date(it) }
        if (startDate == null || endDate == null) return cgatUtil

        // The span runs from the start of the first reading's day to the end of the last reading's
        // day. The extra millisecond lets division by 86 400 000 count that last day as a whole
        // day, and rounding to the nearest day absorbs a daylight-saving hour.
        val startTimeMillis = startDate.getStart().timeInMillis
        val end = endDate.getEnd()
        LogUtil.eAiDEX("cgat --> 开始${startDate.getStart().get(Calendar.DAY_OF_MONTH)}")
        end.add(Calendar.MILLISECOND, 1)
        val endTimeMillis = end.timeInMillis
        LogUtil.eAiDEX("cgat --> 开始${end.get(Calendar.DAY_OF_MONTH)}")
        // Example: first reading Monday 08:00, last Wednesday 20:00. Start is Monday 00:00 and end
        // is Thursday 00:00, a span of 259 200 000 ms. Adding 43 200 000 and dividing by 86 400
        // 000 gives 3 rows.
        val dayCount = (abs(startTimeMillis - endTimeMillis) + 43200000) / 86400000
        LogUtil.eAiDEX("cgat --> 计算天数$dayCount")
        // one slot per five minutes of a day
        val glucoseArray = Array(dayCount.toInt()) { DoubleArray(288) { Double.NaN } }

        // Counts every reading, including ones skipped below, and decides later whether percentile
        // curves are computed.
        val dataSize = histories.size
        LogUtil.eAiDEX("cgat --> histories$histories")
        // Per-day cursor: startTimeStamp is the midnight of the day being filled, lastTimestamp is
        // the last kept reading, and indexInDay is the next free slot.
        var startTimeStamp = 0L
        var dayIndex = -1
        var lastTimestamp = 0L
        var indexInDay = 0
        // Rows follow the days that have readings, so a day with none gets no row and unused rows
        // at the end stay NaN. Within a day, a reading under 300 000 ms after the last kept one is
        // skipped: readings at 08:00, 08:03 and 08:05 keep 08:00 and 08:05. lastTimestamp advances
        // even when a reading has no smooth value, so that reading still blocks the next five
        // minutes.
        for (glucose in histories) {
            if (glucose.timestamp != null) {
                val date = Date(glucose.timestamp!!)
                if (date.getStart().time.time == startTimeStamp) {
                    if (glucose.timestamp!! - lastTimestamp < 300000) continue
                    lastTimestamp = glucose.timestamp!!
                } else {
                    startTimeStamp = date.getStart().time.time
                    lastTimestamp = glucose.timestamp!!
                    dayIndex++
                    LogUtil.eAiDEX("cgat --> 天数index + 1 $dayIndex")
                    indexInDay = 0
                }
                glucose.smooth?.let {
                    val glucoseVal = it.toFloat()
                    // Slots are filled in arrival order, not by clock time. Readings past the
                    // 288th in a day are dropped, and slots never filled stay NaN.
                    if (indexInDay < 288) {
                        // The clamp check uses the value rounded to a whole number, but the raw
                        // value over 18 is stored: smooth 99.45 checks as 100 and stores 5.525.
                        // Above 450 stores 25.0 and below 36 stores 2.0, which are 450/18 and
                        // 36/18.
                        val tmpGlucose = smoothValueToMg(glucoseVal)
                        if (tmpGlucose > 450f) {
                            glucoseArray[dayIndex][indexInDay++] = 25.0
                        } else if (tmpGlucose < 36f) {
                            glucoseArray[dayIndex][indexInDay++] = 2.0
                        } else {
                            glucoseArray[dayIndex][indexInDay++] = glucoseVal / 18.0
                        }
                    }
                }
            }
        }
        LogUtil.eAiDEX("cgat --> glucoseArray:${glucoseArray.contentDeepToString()}")
        // CGA is given the filled day rows, with NaN in every empty slot.
        val cga = CGA(glucoseArray, false)
        cgatUtil.hba1c = cga.getHBA1C()
        val periodMBG = cga.periodMBG
        // Only the last entry of periodMBG is kept.
        cgatUtil.mbg = periodMBG.last()
        // The thresholds are in mmol/L, like the rows given to CGA.
        val periodPT = cga.getPeriodPT(
            doubleArrayOf(
                0.0, lowThreshold.toDouble(), highThreshold.toDouble(), 30.0
            )
        )
        // The thresholds split values into bands 0–low, low–high and high–30. Only the last row of
        // periodPT is read: column 0 becomes lpt, column 2 becomes hpt, and mpt is what remains of
        // 100.
        cgatUtil.lpt = periodPT[periodPT.size - 1][0]
        cgatUtil.hpt = periodPT[periodPT.size - 1][2]
        cgatUtil.mpt = 100 - cgatUtil.lpt - cgatUtil.hpt
        cgatUtil.lbgi = cga.lbgi
        // Percentile curves are filled only from 7200 readings upward, and getValidArray turns
        // each into null when too many of its entries are NaN.
        if (dataSize >= 7200) {
            cgatUtil.dailyPrctile10 = getValidArray(cga.getDailyTrendPrctile(10.0))
            cgatUtil.dailyPrctile25 = getValidArray(cga.getDailyTrendPrctile(25.0))
            cgatUtil.dailyPrctile50 = getValidArray(cga.getDailyTrendPrctile(50.0))
            cgatUtil.dailyPrctile75 = getValidArray(cga.getDailyTrendPrctile(75.0))
            cgatUtil.dailyPrctile90 = getValidArray(cga.getDailyTrendPrctile(90.0))
        }
        return cgatUtil
    }

    /**
     * Loads stored readings for whole days between the two dates across every serial (sn is null),
     * drops rows whose eventWarning is −1, then packs and summarizes them like the list overload.
     * Nothing is sorted here, so day detection follows the order the DAO returns.
     */
    suspend fun getGlucoseTrends(
        startDate: Date,
        endDate: Date,
        lowThreshold: Float = 3.9f,
        highThreshold: Float = 10.0f
    ): GlucoseTrendEntity {
        val start = startDate.getStart()
        // end is 23:59:59.999 of endDate's day, so the span is one millisecond short of whole days
        // and millisToDays rounds it up: a single-day range of 86 399 999 ms gives 1 row.
        val end = endDate.getEnd()
        var startTimeStamp = 0L
        // The query ends at the end of endDate's day.
        val historyList =
            HistoryDAO.queryHistoryByTimeRange(null, start.time, end.time)
        // One row per day of the queried range; slots without a reading stay NaN.
        val dayCount = millisToDays(end.timeInMillis - start.timeInMillis)
        // one slot per five minutes of a day
        val glucoseArray = Array(dayCount) { DoubleArray(288) { Double.NaN } }

        val cgatUtil = GlucoseTrendEntity()
        var dataSize = 0
        var dayIndex = -1
        var indexInDay = 0
        var lastTimestamp = 0L
        // A null history list, or no rows left after filtering, returns an empty entity.
        val filtered = historyList.historyList?.filter {
            it.eventWarning != -1
        } ?: return cgatUtil
        if (filtered.isEmpty()) return cgatUtil
        // Counted after filtering, unlike the list overload, which counts before its skips.
        dataSize = filtered.size
        // Same packing as the list overload: five-minute spacing within a day, one row per day
        // with readings, and clamps at 36 and 450.
        for (glucose in filtered) {
            if (glucose.timestamp != null) {
                val date = Date(glucose.timestamp!!)
                if (date.getStart().time.time == startTimeStamp) {
                    if (glucose.timestamp!! - lastTimestamp < 300000) continue
                    lastTimestamp = glucose.timestamp!!
                } else {
                    startTimeStamp = date.getStart().time.time
                    lastTimestamp = glucose.timestamp!!
                    dayIndex++
                    indexInDay = 0
                }
                glucose.smooth?.let {
                    val glucoseVal = it.toFloat()
                    if (indexInDay < 288) {
                        val tmpGlucose = smoothValueToMg(glucoseVal)
                        if (tmpGlucose > 450f) {
                            glucoseArray[dayIndex][indexInDay++] = 25.0
                        } else if (tmpGlucose < 36f) {
                            glucoseArray[dayIndex][indexInDay++] = 2.0
                        } else {
                            // The division is done in Float before widening, so stored values can
                            // differ from the list overload in the last digits.
                            glucoseArray[dayIndex][indexInDay++] = (glucoseVal / 18f).toDouble()
                        }
                    }
                }
            }
        }

        val cga = CGA(glucoseArray, false)
        cgatUtil.hba1c = cga.getHBA1C()
        val periodMBG = cga.periodMBG
        cgatUtil.mbg = periodMBG.last()
        // The thresholds are in mmol/L, like the rows given to CGA.
        val periodPT = cga.getPeriodPT(
            doubleArrayOf(
                0.0, lowThreshold.toDouble(), highThreshold.toDouble(), 30.0
            )
        )
        cgatUtil.lpt = periodPT[periodPT.size - 1][0]
        cgatUtil.hpt = periodPT[periodPT.size - 1][2]
        cgatUtil.mpt = 100 - cgatUtil.lpt - cgatUtil.hpt
        cgatUtil.lbgi = cga.lbgi
        // Same 7200-reading threshold, applied to the filtered count.
        if (dataSize >= 7200) {
            cgatUtil.dailyPrctile10 = getValidArray(cga.getDailyTrendPrctile(10.0))
            cgatUtil.dailyPrctile25 = getValidArray(cga.getDailyTrendPrctile(25.0))
            cgatUtil.dailyPrctile50 = getValidArray(cga.getDailyTrendPrctile(50.0))
            cgatUtil.dailyPrctile75 = getValidArray(cga.getDailyTrendPrctile(75.0))
            cgatUtil.dailyPrctile90 = getValidArray(cga.getDailyTrendPrctile(90.0))
        }
        return cgatUtil
    }

    suspend fun getCGMHistoryByTimeRange(
        sn: String? = null,
        startTime: Date,
        endTime: Date
    ): CGMDataEntity? {
        // Returns null rather than an empty result when sn is empty or there is no default
        // transmitter.
        return if (TextUtils.isEmpty(sn) || TransmitterManager.instance().getDefault() == null) {
            LogUtil.dAiDEX("getCGMHistoryByTimeRange param not valid")
            null
        } else
            HistoryDAO.queryHistoryByTimeRange(sn, startTime, endTime)
    }


    /**
     * The first 32 characters are the account secret. Anything after them is a config string that
     * AesUtil decrypts into JSON; a network field of 0 switches network use off, and a secret of
     * 32 characters or fewer leaves it on. The result goes to both support.device and
     * is.use.network. With network on and no stored token, realInit waits for account
     * authorization. With a token, realInit runs at once and authorization repeats in the
     * background when online. A bad config or any other exception gives failure 2.
     */
    fun init(context: Context, secret: String, callback: OperationCallback? = null) {
        try {
            SharedPreferencesUtils.init(context)
            var newSecret = secret
            val useNetwork = if (secret.length > 32) {
                val configStr = secret.substring(32)
                val decryptConfig = AesUtil.decrypt(configStr)
                LogUtil.eAiDEX("decrypt config --> $configStr, $decryptConfig")
                val config = JSONObject(decryptConfig)
                val supportDevice = config.optInt("network")
                newSecret = secret.substring(0, 32)
                LogUtil.eAiDEX("config --> $config")
                supportDevice != 0
            } else true
            SharedPreferencesUtils.instance().putBooleanParam(
                "support.device",
                useNetwork
            )
            SharedPreferencesUtils.instance()
                .putBooleanParam("is.use.network", useNetwork)
            if (useNetwork) {
                if (SharedPreferencesUtils.instance()
                        .getStringParam("author.token", "").isEmpty()
                ) {
                    // Without a stored token and without network, init fails with 1 and realInit
                    // never runs.
                    if (NetUtil.isNetAvailable(context)) {
                        mainScope.launch { initAuth(this@CGMManager, newSecret, context, callback) }
                    } else {
                        LogUtil.eAiDEX("init net not available")
                        callback?.onFailure(1)
                    }
                } else {
                    if (NetUtil.isNetAvailable(context)){
                        mainScope.launch { accountAuth(newSecret) }
                    }
                    realInit(context, callback)
                }
            } else {
                realInit(context, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onFailure(2)
        }
    }

    /**
     * Rounds twice, first to one decimal and then to a whole number. So 99.45 becomes 99.5 and
     * then 100, where a single half-up round would give 99.
     */
    fun smoothValueToMg(smoothValue: Float): Float {
        return roundOffDecimalHalfUp(roundOffDecimalHalfUp(smoothValue, 1), 0)
    }

    companion object {
        @Volatile
        private var instance: CGMManager? = null

        /**
         * Synchronized lazy creation, so concurrent first calls receive the same instance.
         */
        @Synchronized
        fun instance(): CGMManager {
            if (instance == null) {
                instance = CGMManager()
            }
            return instance!!
        }

        /**
         * Scope for every launch in this file. It is a var, so replacing it affects only later
         * launches.
         */
        var mainScope: CoroutineScope = MainScope()

        var applicationContext: Context? = null

        /**
         * Prefers the context stored by realInit; until then, each read retries the reflective
         * lookup.
         */
        val context: Context?
            get() = applicationContext ?: findAppContext()

        @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
        fun findAppContext(): Context? {
            return try {
                val activityThreadClass = Class.forName("android.app.ActivityThread")
                val method =
                    activityThreadClass.getDeclaredMethod("currentApplication")
                method.isAccessible = true
                method.invoke(null) as Context
            } catch (ex: Throwable) {
                ex.printStackTrace()
                null
            }
        }

        /**
         * Cached on the first non-null read; while applicationContext is unset it stays null and
         * is retried on each read.
         */
        var externalFilesDir: File? = null
            get() {
                if (field == null) field = applicationContext?.getExternalFilesDir(null)
                return field
            }
            private set

        /**
         * Checked by checkEnv on Android 12 and later.
         */
        val Bluetooth = arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )
        /**
         * Checked by checkEnv on releases before Android 12.
         */
        val Location = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}

/**
 * Expects an outer code of 1 and a data object whose own code is 200; the token is that object's
 * data string. An outer mismatch or missing data reports 3, an inner code other than 200 reports
 * 4, and a failed request reports 1. A null response calls nothing, and a body that is not JSON
 * throws JSONException out of onSuccess.
 */
internal class AccountAuthCallback(private val callback: OperationCallback?) : RequestCallback {
    override fun onSuccess(response: String?) {
        response?.let {
            LogUtil.eAiDEX(it)
            val json = JSONObject(it)
            val code = json.optInt("code")
            if (code == 1) {
                json.optJSONObject("data")?.also {
                    val infoCode = it.optInt("code")
                    if (infoCode == 200) {
                        val token = it.optString("data")
                        SharedPreferencesUtils.instance().putStringParam("author.token", token)
                        callback?.onSuccess()
                    } else {
                        callback?.onFailure(4)
                    }
                } ?: callback?.onFailure(3)
            } else {
                callback?.onFailure(3)
            }
        }
    }

    override fun onFailure(code: Int, message: String?) {
        callback?.onFailure(1)
        LogUtil.dAiDEX("CGM_LOG --> init fail, network unavailable")
    }
}

/**
 * Same envelope as AccountAuthCallback, but nothing is stored. Every rejection reports 117, a
 * failed request reports 118, and a null response reports nothing.
 */
class DeviceAuthCallback(private val callback: OperationCallback?) : RequestCallback {
    override fun onSuccess(response: String?) {
        response?.let {
            val json = JSONObject(it)
            val code = json.optInt("code")
            if (code == 1) {
                json.optJSONObject("data")?.also {
                    val infoCode = it.optInt("code")
                    if (infoCode == 200) {
                        callback?.onSuccess()
                    } else {
                        callback?.onFailure(117)
                    }
                } ?: callback?.onFailure(117)
            } else {
                callback?.onFailure(117)
            }
        }
    }

    override fun onFailure(code: Int, message: String?) {
        callback?.onFailure(118)
    }
}

/**
 * Runs account authorization and continues into realInit only through InitAuthCallback's success.
 */
private suspend fun initAuth(
    manager: CGMManager,
    secretForCheck: String,
    context: Context,
    callback: OperationCallback?,
) {
    manager.accountAuth(secretForCheck, InitAuthCallback(manager, context, callback))
}

/**
 * Failure codes from AccountAuthCallback pass straight to the caller; on success, realInit reports
 * its own success or failure.
 */
private class InitAuthCallback(
    private val manager: CGMManager,
    private val context: Context,
    private val callback: OperationCallback?,
) : OperationCallback {
    override fun onFailure(code: Int) {
        callback?.onFailure(code)
    }

    override fun onSuccess() {
        manager.realInit(context, callback)
    }
}

/**
 * Loads the stored transmitter; realInit launches this without waiting for it.
 */
suspend fun CGMManager.initTransmitter() {
	TransmitterManager.instance().loadTransmitter()
}

/**
 * Launched on mainScope by the timer when network use is on. CGM, calibration and blood-glucose
 * uploads run one after another in that order. Then the record from queryNeedUpload is sent, but
 * only if it has a sensorId and its uploadState is not 2.
 */
private suspend fun runMainServiceTask() {
    DataUploadUtil.uploadCgmHistory()
    DataUploadUtil.uploadCalHistory()
    DataUploadUtil.uploadBgHistory()

    val sensor = TransmitterDAO.queryNeedUpload()
    sensor?.let {
        if (it.sensorId != null) {
            if (it.uploadState != 2)
                DataUploadUtil.uploadSensorInfo(it)
        }
    }
}

/**
 * Writes one blood-glucose row with uploadState 1, the given time and the tag's id, taking the
 * serial from the transmitter the caller captured, then reports success after the insert.
 */
private suspend fun CGMManager.saveBgValue(
	sensorId: String?,
	model: DeviceModel,
	bgValue: Int,
	tag: BgTag?,
	time: Date,
	callback: OperationCallback
) {
	val new = BloodGlucoseEntity()
	new.uploadState = 1
	new.sensorId = sensorId
	new.deviceSn = model.entity.deviceSn
	new.bloodGlucoseMg = bgValue
	new.testTag = tag?.id
	new.timeInfo = time
	HistoryDAO.insertBgHistoryList(listOf(new))
	callback.onSuccess()
}

/**
 * Disconnects or stops scanning, then clears TransmitterManager; without a default transmitter,
 * nothing happens.
 */
private suspend fun CGMManager.stopAndClearJob() {

	TransmitterManager.instance().getDefault()?.let { dm: DeviceModel ->
		val adapter = AidexBleAdapter.getInstance()
		if (adapter != null && adapter.isConnectState()) {
			dm.controller?.disconnect()
		} else {
			AidexBleAdapter.getInstance()?.stopBtScan(false)
		}
		TransmitterManager.instance().clear()
	}
}

/**
 * Runs the environment check first, then PairUtil.pair with the proxy; PairResultCallback cleans
 * up and reports the result.
 */
fun CGMManager.pairWithProxy(
	callback: OperationCallback,
	proxy: BleControllerProxy?
) {
	if (!checkEnv(callback)) return
	PairUtil.pair(proxy, PairResultCallback(callback))
}

/**
 * Runs when PairUtil finishes. The message observer and bond-state receiver are removed whether or
 * not pairing succeeded. On success, the sensor status is set to normal after the callback.
 */
private class PairCallback(private val callback: OperationCallback) : (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, errorCode: Int) {
        MessageDistributor.instance().removeObserver()
        CGMManager.context?.let {
            PairUtil.unregisterBondStateChangeReceiver(it)
        }
        if (isSuccess) {
            callback.onSuccess()
            StatesManager.setState(
                SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, null, null, null, null)
            )
        } else {
            callback.onFailure(errorCode)
        }
    }
}

/**
 * Same steps as PairCallback, used for pairing through a proxy.
 */
private class PairResultCallback(private val callback: OperationCallback) : (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, errorCode: Int) {
        MessageDistributor.instance().removeObserver()
        CGMManager.context?.also {
            PairUtil.unregisterBondStateChangeReceiver(it)
        }
        if (isSuccess) {
            callback.onSuccess()
            StatesManager.setState(
                SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, null, null, null, null)
            )
        } else {
            callback.onFailure(errorCode)
        }
    }
}

private class NewSensorCallbackForwarder(private val callback: OperationCallback) : NewSensorCallback {
    override fun onSuccess() {
        callback.onSuccess()
    }

    override fun onProgress(progress: Int) {
    }

    override fun onFailure(code: Int) {
        callback.onFailure(code)
    }
}

/**
 * Each time TransmitterManager reports a paired model, stopBtScan(true) is called and register
 * re-creates the receivers; a null or unpaired model changes nothing.
 */
private class OnTransmitterChangeListener(private val manager: CGMManager) : (DeviceModel?) -> Unit {
    override fun invoke(model: DeviceModel?) {
        model?.let {
            CGMManager.mainScope.launch {
                if (model.isPaired()) {
                    AidexBleAdapter.getInstance()?.stopBtScan(true)
                    manager.register()
                }
            }
        }
    }
}

/**
 * Passes on only discoveries whose serial has exactly 10 characters and whose type is 4, each
 * wrapped in the AidexXController that getInstance returns for that info.
 */
internal class DeviceDiscoverHandler(private val listener: OnDeviceDiscoverListener) :
	(BleControllerInfo) -> Unit {
	override fun invoke(info: BleControllerInfo) {
		if (info.sn.length != 10 || info.type != 4) return
		val controller = AidexXController.getInstance(info)
		if (info.type == 4)
			listener.onDeviceDiscover(controller)
	}
}

/**
 * Reloads transmitters after delete succeeds.
 */
private suspend fun loadTransmitterForDelete() {
    TransmitterManager.instance().loadTransmitter()
}

/**
 * Reloads transmitters after unpair succeeds.
 */
internal suspend fun CGMManager.loadTransmitterAfterUnpair() {
	val tm = TransmitterManager.instance()
	tm.loadTransmitter()
}
