/*
 * Defines shared constants and the abstract per-transmitter model that subclasses fill in for each
 * transmitter type. A model holds the SensorEntity it writes to, the controllers, sync indices
 * that count up from 1 and target indices, the latest reading with its level and trend, and three
 * kinds of data-change listeners. Each listener kind has one settable slot plus a copy-on-write
 * list. reset returns the sensor-dependent state to its starting values for a new sensor. The
 * abstract members carry the type-specific message handling, calibration and pairing.
 */
package com.talmeria.xlib.ble.device

import com.talmeria.retro.SmoothGlucose
import com.talmeria.xlib.entity.CalibrationInfo
import com.talmeria.xlib.entity.SensorEntity
import com.zenlator.blecomm.controller.AidexXController
import com.zenlator.blecomm.controller.BleControllerProxy
import com.zenlator.blecomm.entity.BleMessage
import com.zenlator.blecomm.parser.AidexXHistoryEntity
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

const val NOTIFY_DATA_CHANGE = 11111
const val NOTIFY_ENGINEERING_DATA_CHANGE = 22222
const val NOTIFY_CALIBRATION_DATA_CHANGE = 33333
const val DELAY_A_WHILE = 2000L

/**
 * 288 readings per day means one every five minutes (1440 / 288 = 5).
 */
const val GLUCOSE_NUM_ONE_DAY = 288
const val X_NAME = "AiDEX X"
const val LINX_NAME = "LinX"

/**
 * One transmitter with its sensor: pairing state, sync indices, the latest reading and the
 * listeners told of new data.
 */
abstract class DeviceModel(open val entity: SensorEntity) {

    /**
     * isPaired does not look at this field; AidexBleAdapter counts a paired model as connected
     * only while controller is set.
     */
    var controller: BleControllerProxy? = null
    /**
     * Subclasses supply controller2, and AidexBleAdapter asks it, not controller, for the boot
     * version.
     */
    abstract val controller2: AidexXController?

    var nextEventIndex = 1
    /**
     * Start values are 1 for the next indices and 0 for the targets. reset puts the next indices
     * back to 1 but leaves the targets as they are.
     */
    var nextFullEventIndex = 1
    var nextCalIndex = 1
    var targetEventIndex = 0
    var targetCalIndex = 0

    var isGettingTransmitterData = false
    var glucose: Float? = null
    var glucoseLevel: GlucoseLevel? = null
    var glucoseTrend: GlucoseTrend? = null
    var lastHistoryTime: Date? = null
    var latestHistory: AidexXHistoryEntity? = null
    var isHistoryValid = false
    var isSensorExpired = false
    /**
     * Copy-on-write like the listener lists, so it can be read while another thread changes it.
     */
    val malFunctionList: MutableList<Int> = CopyOnWriteArrayList()

    /** Minutes since the latest reading, null without one. */
    val minutesAgo: Int?
        get() = lastHistoryTime?.let { ((System.currentTimeMillis() - it.time) / 60000).toInt() }
    var latestAdInfo: Pair<Int, Int>? = null
    var latestAdTime = 0L
    var latestReceiveAdTime = 0L
    var signalLostFlag = 0L
    var onCalibrationPermitChange: ((CalibrationState) -> Unit)? = null
    val retroGlucose = SmoothGlucose()

    var onDataChangeListener: OnDataChangeListener? = null
    /**
     * Each listener kind has one slot, set or removed with no argument, and a list, changed by
     * add, addAll and remove with an argument. The slot and the list are kept apart, so clearing
     * the slot leaves the list as it is.
     */
    val onDataChangeListenerList: MutableList<OnDataChangeListener> = CopyOnWriteArrayList()
    var calibrationDataChangeListener: OnDataChangeListener? = null
    val calibrationDataChangeListenerList: MutableList<OnDataChangeListener> = CopyOnWriteArrayList()
    var engineeringDataChangeListener: OnDataChangeListener? = null
    val engineeringDataChangeListenerList: MutableList<OnDataChangeListener> = CopyOnWriteArrayList()

    /** Paired while the host holds the transmitter's key. */
    fun isPaired(): Boolean = entity.deviceKey != null && !entity.isUnpaired

    fun disconnect() {
        // Does nothing when no controller is held.
        controller?.disconnect()
    }

    /**
     * A new sensor: its start time, indices and last reading are forgotten until the transmitter
     * reports the new start.
     */
    open fun reset() {
        // Only sensor-bound state is cleared. The device key, the unpaired flag, the listeners and
        // the target indices stay, so isPaired gives the same answer after a sensor change.
        entity.sensorStartTime = null
        entity.briefIndex = 0
        entity.rawIndex = 0
        entity.calIndex = 0
        entity.needReplaceInfo = null
        nextEventIndex = 1
        nextFullEventIndex = 1
        nextCalIndex = 1
        glucose = null
        glucoseTrend = null
        lastHistoryTime = null
        latestHistory = null
        latestAdInfo = null
        isHistoryValid = false
        isSensorExpired = false
        malFunctionList.clear()
    }

    /**
     * first is the sensor start in milliseconds.
     */
    fun updateStart(sensorStartTime: android.util.Pair<Long, Long>) {
        // first, in milliseconds since 1970, becomes the Date handed to the entity.
        entity.resetSensorStartTime(Date(sensorStartTime.first))
    }

    fun setDataChangeListener(listener: OnDataChangeListener) {
        onDataChangeListener = listener
    }

    fun removeDataChangeListener() {
        onDataChangeListener = null
    }

    fun addDataChangeListener(listener: OnDataChangeListener) {
        onDataChangeListenerList.add(listener)
    }

    fun addDataChangeListenerAll(list: List<OnDataChangeListener>) {
        // Adds the whole list in one step, and listeners already present are added again, not
        // skipped.
        onDataChangeListenerList.addAll(list)
    }

    fun removeDataChangeListener(listener: OnDataChangeListener) {
        // Removes only the first equal entry and leaves the single slot untouched.
        onDataChangeListenerList.remove(listener)
    }

    fun setOnCalibrationDataChangeListener(listener: OnDataChangeListener) {
        calibrationDataChangeListener = listener
    }

    fun removeOnCalibrationDataChangeListener() {
        calibrationDataChangeListener = null
    }

    fun addOnCalibrationDataChangeListener(listener: OnDataChangeListener) {
        calibrationDataChangeListenerList.add(listener)
    }

    fun addOnCalibrationDataChangeListenerAll(list: List<OnDataChangeListener>) {
        calibrationDataChangeListenerList.addAll(list)
    }

    fun removeOnCalibrationDataChangeListener(listener: OnDataChangeListener) {
        calibrationDataChangeListenerList.remove(listener)
    }

    fun setOnEngineeringDataChangeListener(listener: OnDataChangeListener) {
        engineeringDataChangeListener = listener
    }

    fun removeOnEngineeringDataChangeListener() {
        engineeringDataChangeListener = null
    }

    fun addOnEngineeringDataChangeListener(listener: OnDataChangeListener) {
        engineeringDataChangeListenerList.add(listener)
    }

    fun addOnEngineeringDataChangeListenerAll(list: List<OnDataChangeListener>) {
        engineeringDataChangeListenerList.addAll(list)
    }

    fun removeOnEngineeringDataChangeListener(listener: OnDataChangeListener) {
        engineeringDataChangeListenerList.remove(listener)
    }

    abstract val sensorRemainingTime: Int?
    abstract val calibrationState: CalibrationState
    abstract fun getGlucoseLevel(glucose: Float?): GlucoseLevel?
    abstract fun handleAdvertisement(data: ByteArray, type: Int)
    abstract fun isDataValid(): Boolean
    abstract fun observerMessage()
    abstract fun onMessage(message: BleMessage)
    abstract fun calibration(info: CalibrationInfo)
    abstract fun isAllowCalibration(): Boolean
    /**
     * Both are suspend functions, so they must be called from a coroutine.
     */
    abstract suspend fun clearPairInfo(function: () -> Unit)
    abstract suspend fun savePair(function: suspend (Boolean) -> Unit)
    abstract fun saveBriefHistoryFromConnect(data: ByteArray)
    abstract fun saveRawHistoryFromConnect(data: ByteArray)

    /**
     * A plain value whose equals compares all six flags, so two states with the same flags are
     * equal.
     */
    data class CalibrationState(
        val isPaired: Boolean,
        val isSensorExpired: Boolean,
        val allowCal: Boolean,
        val withIn6Hrs: Boolean,
        val able: Boolean,
        val inConnect: Boolean,
    )

    /**
     * GlucoseTrend below is read by its ordinal, FAST_FALL 0 through UNKNOWN 7, so reordering it
     * changes what the page receives.
     */
    enum class GlucoseLevel { HIGH, LOW, NORMAL }

    /** The ordinal goes to the app's web page. */
    enum class GlucoseTrend { FAST_FALL, FALL, SLOW_FALL, STEADY, SLOW_UP, UP, FAST_UP, UNKNOWN }
}
