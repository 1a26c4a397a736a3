/*
 * Drives one paired glucose transmitter. It turns the transmitter's advertisements,
 * long-connection pushes and command replies into glucose, trend, fault and sensor states, and
 * keeps local brief, raw and calibration records in step with the device's index ranges. Replies
 * come in through TransmitterMessageCallback, pass through MessageDistributor and reach onMessage,
 * which dispatches them by operation. Advertisements and pushes set targetEventIndex and
 * targetCalIndex, then either store the records carried in the packet or ask the controller for a
 * range or for records starting at the next index. A reply is saved only when its first index
 * equals the expected next index; each save advances that index and requests the following chunk.
 * The next indices start at the persisted entity indices plus one, and the range fields hold
 * values only after a range reply has arrived.
 */
package com.talmeria.xlib.ble.device

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.talmeria.retro.SmoothGlucose
import com.talmeria.xlib.BuildConfig
import com.talmeria.xlib.ble.AidexBleAdapter
import com.talmeria.xlib.ble.MessageDistributor
import com.talmeria.xlib.ble.MessageObserver
import com.talmeria.xlib.ble.ota.OtaManager
import com.talmeria.xlib.db.HistoryDAO
import com.talmeria.xlib.db.TransmitterDAO
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.entity.CalibrateEntity
import com.talmeria.xlib.entity.CalibrationInfo
import com.talmeria.xlib.entity.SensorEntity
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.service.DataUploadUtil
import com.talmeria.xlib.state.SensorStatus
import com.talmeria.xlib.state.StatesManager
import com.talmeria.xlib.util.ByteUtils
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.SDKScope
import com.talmeria.xlib.util.StringUtils
import com.talmeria.xlib.util.TimeUtils
import com.talmeria.xlib.util.manager.ThresholdManager
import com.talmeria.xlib.util.millisToHours
import com.talmeria.xlib.util.roundTwoDigits
import com.talmeria.xlib.util.sp.SharedPreferencesUtils
import com.talmeria.xlib.util.toHistoryDate
import com.zenlator.blecomm.constant.AidexXOperation
import com.zenlator.blecomm.controller.AidexXController
import com.zenlator.blecomm.controller.BleControllerProxy
import com.zenlator.blecomm.entity.BleMessage
import com.zenlator.blecomm.controller.BleController
import com.zenlator.blecomm.parser.AidexXAbstractEntity
import com.zenlator.blecomm.parser.AidexXBroadcastEntity
import com.zenlator.blecomm.parser.AidexXInstantHistoryEntity
import com.zenlator.blecomm.parser.AidexXHistoryEntity
import com.zenlator.blecomm.parser.AidexXParser
import com.zenlator.blecomm.parser.AidexXRawHistoryEntity
import java.math.RoundingMode
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Built only through instance, which seeds the next indices and the controller before any message
 * is handled. Sync state lives in plain fields that both the main-looper runnables and the
 * sdkScope coroutines read and write.
 */
class TransmitterModel private constructor(override val entity: SensorEntity) : DeviceModel(entity) {

  private val sdkScope = SDKScope.instance()

  /**
   * Reusable buffer for one batch of calibration records; it is cleared before each batch is built
   * and again after the insert.
   */
  private val tempCalList = ArrayList<CalibrateEntity>()

  /**
   * Bits 0..5 of the latest status value, one int per bit. refreshSensorState writes them and the
   * advertisement and push handlers read them afterwards for the fault and expiry checks.
   */
  private val statusBitArray = IntArray(6)
  /**
   * Bits 0..5 of the latest calTemp value. Bit 0, together with status bit 0, separates a new
   * sensor from an expired one, and bit 1 set forbids calibration.
   */
  private val calTempBitArray = IntArray(6)

  /**
   * Newest brief index from the last GET_HISTORY_RANGE reply. Fetch paths compare it with
   * targetEventIndex: if they differ, the stored range is treated as stale and requested again
   * before fetching.
   */
  private var newestEventIndex = 0
  /**
   * Oldest brief and raw indices the device still holds, taken from the same reply; any fetch that
   * would start below them is moved up to them.
   */
  private var briefRangeStartIndex = 0
  private var rawRangeStartIndex = 0
  /**
   * Newest and oldest calibration indices, taken from the last GET_CALIBRATION_RANGE reply.
   */
  private var newestCalIndex = 0
  private var calRangeStartIndex = 0

  /**
   * Bound to the main looper, so listener callbacks run on the main thread even though the saves
   * happen on IO. 11111 follows a brief save, 22222 a raw save and 33333 a calibration save; each
   * notifies the single listener first, then the list.
   */
  private val mHandler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        11111 -> {
          LogUtil.eAiDEX("NOTIFY_DATA_CHANGE")
          onDataChangeListener?.onDataChange()
          if (onDataChangeListenerList.isNotEmpty())
            for (listener in onDataChangeListenerList) {
              listener.onDataChange()
            }
        }
        22222 -> {
          LogUtil.eAiDEX("NOTIFY_ENGINEERING_DATA_CHANGE")
          engineeringDataChangeListener?.onDataChange()
          if (engineeringDataChangeListenerList.isNotEmpty())
            for (listener in engineeringDataChangeListenerList) {
              listener.onDataChange()
            }
        }
        33333 -> {
          LogUtil.eAiDEX("NOTIFY_CALIBRATION_DATA_CHANGE")
          calibrationDataChangeListener?.onDataChange()
          if (calibrationDataChangeListenerList.isNotEmpty())
            for (listener in calibrationDataChangeListenerList)
              listener.onDataChange()
        }
      }
    }
  }

  /**
   * Posted with a 150 ms delay by handleLongConnectNotify. When the known range still ends at the
   * target, it fetches brief records from the next index, clamped to the range start. Otherwise it
   * marks brief as the pending type and requests the range, and the GET_HISTORY_RANGE reply then
   * issues the fetch.
   */
  private val briefRunnable = object : Runnable {
    override fun run() {
      if (newestEventIndex == targetEventIndex) {
        if (nextEventIndex < briefRangeStartIndex) {
          nextEventIndex = briefRangeStartIndex
        }
        controller2?.getHistories(nextEventIndex)
        LogUtil.eAiDEX("Notify triggers get brief history from sensor from index : " + nextEventIndex)
      } else {
        dataTypeNeedSync = 1
        controller2?.getHistoryRange()
      }
    }
  }


  /**
   * In keepAlive builds this disconnects and unregisters, then waits one second before continuing;
   * otherwise it only unregisters. After that it stops scanning, clears the key, the start time
   * and the three stored indices, and marks the entity unpaired. The callback runs only once
   * removeDb completes.
   */
  override suspend fun clearPairInfo(function: () -> Unit) {
    if (BuildConfig.keepAlive) {
      controller?.disconnect()
      controller?.unregister()
      controller = null
      delay(1000L)
    } else {
      controller?.unregister()
      controller = null
    }
    AidexBleAdapter.instance?.stopBtScan(false)
    LogUtil.dAiDEX("close retroGlucose")

    entity.deviceKey = null
    entity.sensorStartTime = null
    entity.briefIndex = 0
    entity.rawIndex = 0
    entity.calIndex = 0

    // After this flag is set, the three save methods still insert records but return before
    // writing the transmitter row and before requesting more data.
    entity.isUnpaired = true
    TransmitterManager.instance().removeDefault()
    TransmitterManager.instance().removeDb { function() }
  }

  /**
   * If the raw cursor already equals the target, raw records are fetched at once without checking
   * the range. Otherwise the same range logic as briefRunnable applies, with dataTypeNeedSync set
   * to 2 so the range reply fetches raw records.
   */
  private val rawRunnable = object : Runnable {
    override fun run() {
      if (nextFullEventIndex == targetEventIndex) {
        controller2?.getRawHistories(nextFullEventIndex)
        LogUtil.eAiDEX("get raw from " + nextFullEventIndex)
      } else {
        if (newestEventIndex == targetEventIndex) {
          if (nextFullEventIndex < rawRangeStartIndex) {
            nextFullEventIndex = rawRangeStartIndex
          }
          controller2?.getRawHistories(nextFullEventIndex)
          LogUtil.eAiDEX("get raw from " + nextFullEventIndex)
        } else {
          dataTypeNeedSync = 2
          controller2?.getHistoryRange()
        }
      }
    }
  }

  /**
   * Uses newestCalIndex from the last calibration range reply. The GET_CALIBRATION_RANGE handler
   * only stores the range and issues no fetch, so after a range request the actual fetch waits for
   * the next run of this runnable or for the next advertisement.
   */
  private val calRunnable = object : Runnable {
    override fun run() {
      if (newestCalIndex == targetCalIndex) {
        if (nextCalIndex < calRangeStartIndex) {
          nextCalIndex = calRangeStartIndex
        }
        controller2?.getCalibration(nextCalIndex)
      } else {
        controller2?.getCalibrationRange()
      }
    }
  }

  /**
   * Called after a successful brief save that was told to continue. Brief records take priority;
   * once they are caught up, pending raw records are fetched. isGettingTransmitterData stays true
   * while either fetch runs, which makes handleLongConnectNotify ignore pushes. Example: target
   * 120, next brief 121, next raw 100 gives a raw fetch from 100.
   */
  private fun continueBriefFetch() {
    if (targetEventIndex >= nextEventIndex) {
      if (nextEventIndex < briefRangeStartIndex) {
        nextEventIndex = briefRangeStartIndex
      }
      controller2?.getHistories(nextEventIndex)
      LogUtil.eAiDEX("Get brief from index : " + nextEventIndex)
      isGettingTransmitterData = true
    } else if (targetEventIndex >= nextFullEventIndex) {
      if (nextFullEventIndex < rawRangeStartIndex) {
        nextFullEventIndex = rawRangeStartIndex
      }
      controller2?.getRawHistories(nextFullEventIndex)
      LogUtil.eAiDEX("Get raw from index : " + nextFullEventIndex)
      isGettingTransmitterData = true
    } else {
      isGettingTransmitterData = false
    }
  }

  /**
   * Keeps fetching while the device reports a newer calibration than the next one expected. When
   * the two match, it stops and clears the fetch flag.
   */
  private fun continueCalFetch() {
    if (newestCalIndex > nextCalIndex) {
      controller2?.getCalibration(nextCalIndex)
      isGettingTransmitterData = true
    } else {
      isGettingTransmitterData = false
    }
  }

  /**
   * Continues only while the target is strictly ahead of the raw cursor. Once the cursor reaches
   * the target, the fetch flag is cleared and pushes are processed again.
   */
  private fun continueRawFetch() {
    if (targetEventIndex > nextFullEventIndex) {
      controller2?.getRawHistories(nextFullEventIndex)
      LogUtil.eAiDEX("Get raw from index : " + nextFullEventIndex)
      isGettingTransmitterData = true
    } else {
      isGettingTransmitterData = false
    }
  }

  /**
   * Forwards the reference value and its time offset; nothing is sent when the controller is not
   * an AidexXController.
   */
  override fun calibration(info: CalibrationInfo) {
    controller2?.calibration(info.intValue, info.timeOffset)
  }

  /**
   * Calibration needs a paired sensor that is not expired and is past the six-hour window. When
   * advertisement info exists, that window is judged by the advertised offset.
   */
  override fun isAllowCalibration(): Boolean {
    val calibrationState = calibrationState
    return calibrationState.isPaired && !calibrationState.isSensorExpired && !calibrationState.withIn6Hrs
  }

  /**
   * Returns -1 once expired and -2 without a start time. Otherwise it returns the hours left of a
   * life measured in days, rounded up. Reaching zero or less sets isSensorExpired, so later reads
   * return -1 until an advertisement or push recomputes that flag.
   */
  override val sensorRemainingTime: Int?
    get() {
      val life = entity.sensorLifeTime
      return if (isSensorExpired)
        -1
      else if (entity.sensorStartTime == null) {
        -2
      } else {
        // Example: a 15-day life started 14 days 22.5 h ago leaves 1.5 h, which rounds up to 2.
        val lifeMillis = life * 24 * 3600 * 1000L - (TimeUtils.currentMillis - (entity.sensorStartTime?.time ?: throw NullPointerException()))
        val diff = lifeMillis.millisToHours(RoundingMode.CEILING)
        if (diff > 0) {
          diff
        } else {
          isSensorExpired = true
          -1
        }
      }
    }

  /**
   * Without a start time the six-hour flag defaults to true. allowCal and inConnect stay true
   * until advertisement info exists; after that, the advertisement decides calibration permission
   * and the six-hour window, and the state counts as connected only if an advertisement arrived
   * within the last five minutes.
   */
  override val calibrationState: CalibrationState
    get() {
      var withIn6Hrs = entity.sensorStartTime?.let {
        (TimeUtils.currentMillis - it.time) <= 6 * 3600 * 1000
      } ?: true
      // True only when the adapter reports exactly the pair (0, 2); false when there is no adapter
      // instance or no status.
      val able = AidexBleAdapter.instance?.connectStatus?.let {
        it.first == 0 && it.second == 2
      } ?: false
      var allowCal = true
      var inConnect = true
      latestAdInfo?.let {
        // calTemp bit 1 set forbids calibration. When an advertisement exists, its offset replaces
        // the clock-based six-hour check, with offsets below 360 counting as within6Hrs.
        allowCal = (it.second shr 1) and 0x01 != 1
        withIn6Hrs = it.first < 360
        // Uses elapsedRealtime, so wall-clock changes do not affect this check. A latestAdTime of
        // 0 means no advertisement has been seen yet.
        inConnect = (latestAdTime != 0L && abs(SystemClock.elapsedRealtime() - latestAdTime) <= 5 * 60 * 1000)
      }
      return CalibrationState(isPaired(), sensorRemainingTime == -1, allowCal, withIn6Hrs, able, inConnect)
    }

  /**
   * Both thresholds are inclusive and the high one is tested first. A null reading gives a null
   * level.
   */
  override fun getGlucoseLevel(glucose: Float?): GlucoseLevel? {
    return glucose?.let {
      when {
        it >= ThresholdManager.hyper -> GlucoseLevel.HIGH
        it <= ThresholdManager.hypo -> GlucoseLevel.LOW
        else -> GlucoseLevel.NORMAL
      }
    }
  }


  /**
   * Chooses what the next GET_HISTORY_RANGE reply fetches: 1 for brief, 2 for raw, and nothing for
   * any other value. The value is not reset after use.
   */
  var dataTypeNeedSync = 0

  /**
   * Expects records newest first. It returns the prefix up to and including the record whose
   * offset equals the requested index, or an empty list when no record matches. Example: offsets
   * [105, 104, 103, 102] with 103 give [105, 104, 103].
   */
  internal fun getHistoriesFromBroadcast(trend: Int, list: List<AidexXHistoryEntity>): List<AidexXHistoryEntity> {
    var index = 0
    val it = list.iterator()
    while (it.hasNext()) {
      val curr = it.next()
      if (curr.timeOffset != trend) {
        index++
      } else {
        index++
        return list.subList(0, index)
      }
    }
    // no entry with the requested offset
    return list.subList(0, 0)
  }

  /**
   * True when the index lies between the oldest (last) and newest (first) offsets of a
   * newest-first list. The list must not be empty; the advertisement path checks this before
   * calling.
   */
  private fun isNextInBroadcast(next: Int, list: List<AidexXHistoryEntity>): Boolean {
    return next >= list[list.size - 1].timeOffset && next <= list[0].timeOffset
  }

  /**
   * Splits the low six bits of both values into the shared arrays. Only status bit 0 and calTemp
   * bit 0 both set count as a new sensor; that publishes the new-sensor state and returns true,
   * and the callers then stop. Example: status 33 and calTemp 0 give status bits [1,0,0,0,0,1],
   * which is not new but later counts as expired, with fault 32.
   */
  private fun refreshSensorState(status: Int, calTemp: Int): Boolean {
    for (i in 0 until 6) {
      statusBitArray[i] = (status shr i) and 0x01
      calTempBitArray[i] = (calTemp shr i) and 0x01
    }
    return if (statusBitArray[0] == 1 && calTempBitArray[0] == 1) {
      StatesManager.setState(SensorStatusEntity(SensorStatus.SENSOR_STATUS_NEW_SENSOR, null, null, null, null, null))
      true
    } else {
      false
    }
  }

  /**
   * Maps the raw trend onto seven bands around a steady band of -10..10. Example: 15 gives SLOW_UP
   * and -25 gives FALL.
   */
  private fun updateTrend(entity: AidexXAbstractEntity) {
    val trend = entity.trend
    glucoseTrend = when {
      trend < -30 -> GlucoseTrend.FAST_FALL
      trend in -30..-21 -> GlucoseTrend.FALL
      trend in -20..-11 -> GlucoseTrend.SLOW_FALL
      trend in -10..10 -> GlucoseTrend.STEADY
      trend in 11..20 -> GlucoseTrend.SLOW_UP
      trend in 21..30 -> GlucoseTrend.UP
      trend > 30 -> GlucoseTrend.FAST_UP
      else -> GlucoseTrend.UNKNOWN
    }
  }

  /**
   * Type 1 comes from operation-1 advertising and type 2 from the GET_BROADCAST_DATA reply; only
   * type 1 can start the long connection. The steps run in order: new-sensor check, start-time
   * check, faults, glucose and state, then syncing brief, raw and calibration records. Each sync
   * step runs only when the earlier steps did not return.
   */
  override fun handleAdvertisement(data: ByteArray, type: Int) {
    val broadcastEntity = AidexXParser.getBroadcast(data)
    if (broadcastEntity == null) {
      return
    } else {
      LogUtil.localAndInner("Advertising (type:$type) --> $broadcastEntity")
      // latestAdTime feeds the five-minute inConnect check, and both timestamps use the same
      // monotonic clock.
      latestAdTime = SystemClock.elapsedRealtime()
      signalLostFlag = SystemClock.elapsedRealtime()
    }
    if (refreshSensorState(broadcastEntity.abstractEntity.status, broadcastEntity.abstractEntity.calTemp)) {
      return
    }
    val trend = broadcastEntity.abstractEntity.timeOffset
    // Until a start time is known and updateSensorStartTime has set the version flag, each packet
    // only requests the start time, because record dates are computed from it.
    if (entity.sensorStartTime == null || !SharedPreferencesUtils.instance().getBooleanParam("is.new.version", false)) {
      controller2?.getStartTime()
      return
    }
    val histories = broadcastEntity.history
    latestAdInfo = Pair(broadcastEntity.abstractEntity.timeOffset, broadcastEntity.abstractEntity.calTemp)
    //收到广播时判断故障状态
    malFunctionList.clear()
    // Each fault code equals the weight of its status bit (bit 5 gives 32, bit 3 gives 8, bit 1
    // gives 2). They are added from the highest bit down, so malFunctionList[0] below is the
    // highest of these bits that is set.
    if (statusBitArray[5] == 1)
      malFunctionList.add(32)
    if (statusBitArray[3] == 1)
      malFunctionList.add(8)
    if (statusBitArray[1] == 1)
      malFunctionList.add(2)
    // A packet without records can only report warmup. Minutes left are 60 minus the offset, so
    // offset 45 gives 15.
    if (histories.isEmpty()) {
      if (trend in 0..59) {
        val sensorStatus = SensorStatusEntity(SensorStatus.SENSOR_STATUS_WARMUP, 60 - trend, null, null, null, trend)
        StatesManager.setState(sensorStatus)
      }
      if (BuildConfig.keepAlive && type == 1) {
        startLongConnect()
      }
      return
    }
    latestHistory?.let {
      if (histories[0].timeOffset != it.timeOffset) {
        val g = histories[0].glucose
        // Glucose only changes when the newest offset changes.
        glucose = if (malFunctionList.isEmpty() && !isSensorExpired && g >= 0)
          histories[0].glucose.toFloat() else null
      }
    } ?: let {
      val g = histories[0].glucose
      glucose = if (malFunctionList.isEmpty() && !isSensorExpired && g >= 0)
        histories[0].glucose.toFloat() else null
    }
    latestHistory = histories[0]
    // The record counts as valid only when isValid is 1 and status is 0; the state selection below
    // reports other combinations as not valid or stabilising.
    isHistoryValid = (latestHistory?.isValid == 1) && (latestHistory?.status == 0)
    glucoseLevel = getGlucoseLevel(glucose)
    latestHistory?.run {
      // The trend is updated only after the first 60 offsets, which are the warmup period.
      val b = this.timeOffset >= 60
      lastHistoryTime = toHistoryDate(this.timeOffset, entity.sensorStartTime!!)
      if (b) {
        updateTrend(broadcastEntity.abstractEntity)
      }
    }
    isSensorExpired = statusBitArray[0] == 1 && calTempBitArray[0] == 0
    // Sends the listener this packet's calibration permission: calTemp bit 1 clear allows
    // calibration, and an offset below 360 counts as within six hours. The paired and connected
    // values are passed as fixed constants.
    onCalibrationPermitChange?.invoke(
            CalibrationState(
                    true,
                    isSensorExpired,
                    (calTempBitArray[1] != 1),
                    trend < 360,
                    true,
                    false
            )
    )
    // Checks run in priority order: replacement, warmup, faults, invalid data, stabilising,
    // normal. Among faults, 32 means replace, 2 still reports a normal reading with its values,
    // and any other code reports a malfunction.
    val sensorStatus = when {
      //需要更换传感器
      entity.needReplaceInfo?.first == true -> {
        SensorStatusEntity(SensorStatus.SENSOR_STATUS_REPLACE_1, null, null, null, null, null)
      }
      //传感器预热
      trend in 0..59 -> {
        SensorStatusEntity(SensorStatus.SENSOR_STATUS_WARMUP, 60 - trend, null, null, null, trend)
      }
      //传感器故障
      malFunctionList.isNotEmpty() -> {
        when (malFunctionList[0]) {
          32 -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_REPLACE_0, null, null, null, null, trend)
          2 -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null,
                  glucoseTrend, lastHistoryTime,
                  latestHistory?.glucose?.toFloat(),
                  trend)
          else -> SensorStatusEntity(SensorStatus.SENSOR_MALFUNCTION, null, null, null, null, trend)
        }
      }
      //数据不可用
      latestHistory?.isValid != 1 -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_DATA_NOT_VALID, null, null, null, null, null)
      //数据不稳定
      latestHistory?.status == 1 -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_STABLING, null, null, null, null, null)
      //传感器正常
      else -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null,
              glucoseTrend, lastHistoryTime,
              latestHistory?.glucose?.toFloat(),
              trend)
    }
    StatesManager.setState(sensorStatus)
    // The target is the newest offset in the packet, or 1 when there is no record.
    targetEventIndex = latestHistory?.timeOffset ?: 1
    // Brief records are behind or caught up. If the packet itself covers the next index, those
    // records are stored from it; otherwise the connection is used. Example: next 103 with a
    // packet spanning 100..105 stores 103..105 without a fetch.
    if (nextEventIndex <= targetEventIndex) {
      //如果需要同步的历史数据在广播里则直接取广播里的数据，否则执行连接流程
      if (isNextInBroadcast(nextEventIndex, histories)) {
        sdkScope.launch { saveBroadcastHistories(histories, broadcastEntity) }
        if (BuildConfig.keepAlive && type == 1) {
          startLongConnect()
        }
      } else if (BuildConfig.keepAlive && type == 1) {
        startLongConnect()
      } else if (latestHistory != null && targetEventIndex > nextEventIndex) {
        if (newestEventIndex == targetEventIndex) {
          if (nextEventIndex < briefRangeStartIndex) {
            nextEventIndex = briefRangeStartIndex
          }
          controller2?.getHistories(nextEventIndex)
          LogUtil.eAiDEX("Advertising triggers get brief history from sensor from index : " + nextEventIndex)
        } else {
          dataTypeNeedSync = 1
          controller2?.getHistoryRange()
        }
      }
      return
    }
    //取raw相关
    if (BuildConfig.keepAlive && type == 1) {
      startLongConnect()
      return
    }
    when {
      //直接连接获取数据
      targetEventIndex >= nextFullEventIndex + 5 ||
              (targetEventIndex >= nextFullEventIndex && this.isSensorExpired) -> {
        if (newestEventIndex == targetEventIndex) {
          if (nextFullEventIndex < rawRangeStartIndex) {
            nextFullEventIndex = rawRangeStartIndex
          }
          controller2?.getRawHistories(nextFullEventIndex)
          LogUtil.eAiDEX("get raw from " + nextFullEventIndex)
        } else {
          dataTypeNeedSync = 2
          controller2?.getHistoryRange()
        }
        return
      }
    }
    //取cal相关
    val calIndex = broadcastEntity.abstractEntity.calIndex
    // Calibration records are fetched when the advertised calibration index is at or past the next
    // expected one, using the last range reply if it still matches.
    if (nextCalIndex <= calIndex) {
      if (newestCalIndex == calIndex) {
        if (nextCalIndex < calRangeStartIndex) {
          nextCalIndex = calRangeStartIndex
        }
        controller2?.getCalibration(nextCalIndex)
      } else {
        controller2?.getCalibrationRange()
      }
    }
  }

  /**
   * Data counts as valid only with a reading, no faults, a valid stable record, and a newest
   * record between 0 and 15 minutes old, inclusive.
   */
  override fun isDataValid(): Boolean {
    return lastHistoryTime != null && glucose != null && malFunctionList.isEmpty() && isHistoryValid && minutesAgo != null && minutesAgo!! >= 0 && minutesAgo!! <= 15
  }

  /**
   * Switches the transmitter to pushing updates, then asks for the current broadcast. That reply
   * goes to handleAdvertisement with type 2, which does not call this method again.
   */
  internal fun startLongConnect() {
    //长连接，修改为自动更新
    controller2?.setDynamicMode(1)
    controller2?.setAutoUpdate()
    controller2?.getBroadcastData()
  }

  /**
   * Registers a single forwarder after clearing the distributor, so every BleMessage it sends goes
   * to onMessage.
   */
  override fun observerMessage() {
    MessageDistributor.instance().clear()
    MessageDistributor.instance().observer(object : MessageObserver {
      override fun onMessage(message: BleMessage) {
        this@TransmitterModel.onMessage(message)
      }
    })
  }

  /**
   * Dispatches on the operation code. Some branches do work synchronously on the calling thread;
   * others hand it to sdkScope coroutines.
   */
  override fun onMessage(message: BleMessage) {
    LogUtil.localAndInner("onMessage=$message")
    val data = message.data
    when (message.operation) {
      AidexXOperation.GET_BOOT_VERSION -> {
        // Adds the boot version to the stored "ota.info" JSON. Nothing happens when that entry is
        // missing or empty. OTA info is uploaded here only when no version check is still pending.
        SharedPreferencesUtils.instance().getStringParam("ota.info")?.let { info ->
          info.takeIf { it.isNotEmpty() }?.let { text ->
            JSONObject(text).also {
              it.put("bootNewVersion", ByteUtils.getBootVersion(message.data))
              LogUtil.xLogE("OTA 更新 boot version ${it.optString("bootNewVersion")}")
              SharedPreferencesUtils.instance().putStringParam("ota.info", it.toString())
              if (!OtaManager.instance().needCheckOtaVersion()) {
                OtaManager.instance().uploadOtaInfo()
              }
            }
          }
        }
      }
      //广播数据
      1 -> {
        // Drops successful advertisements that arrive within 500 ms of the previous one. The
        // timestamp moves even on a drop, so a stream with gaps under 500 ms keeps being dropped.
        if (message.isSuccess) {
          if (SystemClock.elapsedRealtime() - latestReceiveAdTime > 500) {
            latestReceiveAdTime = SystemClock.elapsedRealtime()
            handleAdvertisement(message.data, 1)
          } else {
            LogUtil.eAiDEX("Advertising interval < 300")
            latestReceiveAdTime = SystemClock.elapsedRealtime()
          }
        }
      }
      // A failed new-sensor command restores the normal state, and a successful one resets the
      // default transmitter. Either way, the OTA flow either reads the bootloader version or
      // uploads OTA info.
      AidexXOperation.SET_NEW_SENSOR -> {
        OtaManager.instance().setHasDoNewSensor(true)
        if (!message.isSuccess) {
          StatesManager.setState(SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, null, null, null, null))
        } else {
          TransmitterManager.instance().getDefault()?.reset()
        }
        //长连接
        if (BuildConfig.keepAlive) {
          // In keepAlive builds the broadcast is requested again two seconds later, and its reply
          // is handled as a type-2 advertisement.
          sdkScope.launch {
            delay(2000)
            controller2?.getBroadcastData()
          }
        }
        if (OtaManager.instance().needCheckOtaVersion()) {
          AidexBleAdapter.instance?.readBootLoaderVersion()
        } else {
          OtaManager.instance().uploadOtaInfo()
        }
      }
      // Handled in a coroutine. A reply that cannot be parsed into a date pair, or has no first
      // value, does nothing.
      AidexXOperation.GET_START_TIME -> {
        val pair = ByteUtils.checkToDate(data)
        if (pair != null) {
          sdkScope.launch {
            pair.first?.let { time ->
              LogUtil.localAndInner("GET_START_TIME: $time, init: ${entity.sensorStartTime}")
              // Skips when the stored start time differs from the received one by less than a
              // minute.
              if (entity.sensorStartTime?.let { abs(it.time - time.time) < 1000 * 60 } == true) {
                return@launch
              }
              val sensorStatusEntity = DeviceInitializationTool.checkSensorInfo(entity, time)
              // Expired with no update pending: only the expiration state is published, and the
              // new start time is not stored.
              if (sensorStatusEntity?.update != true && sensorStatusEntity?.expired == true) {
                StatesManager.setState(SensorStatusEntity(SensorStatus.SENSOR_STATUS_EXPIRATION, null, null, null, null, null))
                //广播可能收不到，重新开启连接
                if (BuildConfig.keepAlive)
                  startLongConnect()
                return@launch
              }
              // Otherwise the start time is saved and the long connection restarted. A pending
              // update then enters the update state and fetches the OTA signature in its own
              // coroutine.
              entity.resetSensorStartTime(time)
              TransmitterDAO.insertTransmitter(entity)
              if (BuildConfig.keepAlive) {
                startLongConnect()
              }
              if (sensorStatusEntity?.update == true) {
                entity.isUpdating = true
                StatesManager.setState(SensorStatusEntity(SensorStatus.SENSOR_STATUS_UPDATE, null, null, null, null, null))
                OtaManager.instance().setHasDoNewSensor(true)
                sdkScope.launch {
                  OtaManager.instance().getSignature()
                }
              } else if (sensorStatusEntity?.expired == true) {
                entity.isExpired = true
                StatesManager.setState(SensorStatusEntity(SensorStatus.SENSOR_STATUS_EXPIRATION, null, null, null, null, null))
              }
            }
          }
        }
      }
      // These operations are received and deliberately ignored.
      7, 3, 17, 4877, 6, 5 -> {
      }
      // The payload holds three little-endian 16-bit values: brief start, raw start and newest
      // index. Example: bytes 10 00 05 00 2C 01 give 16, 5 and 300. The pending type then chooses
      // which fetch to issue, clamped to its range start.
      AidexXOperation.GET_HISTORY_RANGE -> {
        if (data.isEmpty() || data.size < 6) {
          return
        }
        briefRangeStartIndex = (data[1].toInt() and 0xFF shl 8) + (data[0].toInt() and 0xFF)
        rawRangeStartIndex = (data[3].toInt() and 0xFF shl 8) + (data[2].toInt() and 0xFF)
        newestEventIndex = (data[5].toInt() and 0xFF shl 8) + (data[4].toInt() and 0xFF)
        LogUtil.eAiDEX("get history range --> brief start:" + briefRangeStartIndex + ", raw start:" + rawRangeStartIndex + ", newest:" + newestEventIndex)
        when (dataTypeNeedSync) {
          1 -> {
            if (nextEventIndex < briefRangeStartIndex) {
              nextEventIndex = briefRangeStartIndex
            }
            controller2?.getHistories(nextEventIndex)
            LogUtil.eAiDEX("Get brief from index : " + nextEventIndex)
          }
          2 -> {
            if (nextFullEventIndex < rawRangeStartIndex) {
              nextFullEventIndex = rawRangeStartIndex
            }
            controller2?.getRawHistories(nextFullEventIndex)
            LogUtil.eAiDEX("Get raw from index : " + nextFullEventIndex)
          }
        }
      }
      // Two little-endian 16-bit values, the oldest and the newest calibration index. No fetch is
      // started here.
      AidexXOperation.GET_CALIBRATION_RANGE -> {
        if (data.isEmpty() || data.size < 4) {
          return
        }
        calRangeStartIndex = (data[1].toInt() and 0xFF shl 8) + (data[0].toInt() and 0xFF)
        newestCalIndex = (data[3].toInt() and 0xFF shl 8) + (data[2].toInt() and 0xFF)
        LogUtil.eAiDEX("get calibration range --- cal start:" + calRangeStartIndex + ", cal newest:" + newestCalIndex)
      }
      AidexXOperation.GET_CALIBRATION -> {
        // A reply to an explicit request is saved without checking its first index.
        sdkScope.launch(Dispatchers.IO) { saveCalHistory(message.data, false) }
      }
      AidexXOperation.GET_HISTORIES -> {
        saveBriefHistoryFromConnect(message.data)
      }
      AidexXOperation.GET_HISTORIES_RAW -> {
        saveRawHistoryFromConnect(message.data)
      }
      // Pushed calibrations are saved only when their first index equals nextCalIndex.
      AidexXOperation.AUTO_UPDATE_CALIBRATION -> {
        sdkScope.launch(Dispatchers.IO) { saveCalHistory(message.data, true) }
      }
      //长连接
      AidexXOperation.AUTO_UPDATE_FULL_HISTORY -> {
        sdkScope.launch { handleLongConnectNotify(data) }
      }
      // Marks expiry directly from the push, so the next remaining-time read returns -1.
      AidexXOperation.AUTO_UPDATE_SENSOR_EXPIRED -> {
        isSensorExpired = true
        StatesManager.setState(SensorStatusEntity(SensorStatus.SENSOR_STATUS_EXPIRATION, null, null, null, null, null))
      }
      AidexXOperation.GET_BROADCAST_DATA -> {
        handleAdvertisement(data, 2)
      }
    }
  }

  /**
   * Handles a pushed newest record over the long connection, and is ignored while a history fetch
   * is running. It applies the same start-time, new-sensor, fault and state steps as
   * advertisements. It then debounces brief, raw and calibration fetches through the handler
   * runnables, which each delay 150 ms and replace any pending post of the same runnable.
   */
  private fun handleLongConnectNotify(bs: ByteArray) {
    var b = false
    //正在读取历史数据，屏蔽自动更新
    if (isGettingTransmitterData) {
      return
    }
    val data = AidexXParser.getAidexXInstantHistory(bs)
    LogUtil.localAndInner("History push : $data")
    if (data == null) {
      return
    }
    if (entity.sensorStartTime == null || !SharedPreferencesUtils.instance().getBooleanParam("is.new.version", false)) {
      //传感器开始时间没获取到，先获取传感器开始时间
      controller2?.getStartTime()
      return
    }
    // Stored before the new-sensor check, so calibrationState uses this push even when the push
    // returns early.
    latestAdInfo = Pair(data.abstractEntity.timeOffset, data.abstractEntity.calTemp)
    if (refreshSensorState(data.abstractEntity.status, data.abstractEntity.calTemp)) {
      return
    }
    val currentTimeOffset = data.abstractEntity.timeOffset
    latestAdTime = SystemClock.elapsedRealtime()
    signalLostFlag = SystemClock.elapsedRealtime()
    latestHistory = data.history
    latestHistory?.let {
      b = it.timeOffset >= 60
      //收到自动更新时判断故障状态
      malFunctionList.clear()
      // Five fault bits are checked here, in the order 32, 8, 4, 16, 2. malFunctionList[0] is
      // therefore 32 if bit 5 is set, otherwise the next set bit in that order.
      if (statusBitArray[5] == 1)
        malFunctionList.add(32)
      if (statusBitArray[3] == 1)
        malFunctionList.add(8)
      if (statusBitArray[2] == 1)
        malFunctionList.add(4)
      if (statusBitArray[4] == 1)
        malFunctionList.add(16)
      if (statusBitArray[1] == 1)
        malFunctionList.add(2)
      // Glucose is nulled when this push reports a fault, the sensor is expired, or the value is
      // negative.
      glucose = if (malFunctionList.isEmpty() && !isSensorExpired && it.glucose >= 0)
        it.glucose.toFloat() else null
      isHistoryValid = (latestHistory?.isValid == 1) && (latestHistory?.status == 0)
      glucoseLevel = getGlucoseLevel(glucose)
      val historyTime = toHistoryDate(it.timeOffset, entity.sensorStartTime!!)
      // The trend changes only after warmup and only when the record time moved; lastHistoryTime
      // is assigned after this comparison.
      if (b && historyTime != lastHistoryTime) {
        updateTrend(data.abstractEntity)
      }
      lastHistoryTime = historyTime
      isSensorExpired = statusBitArray[0] == 1 && calTempBitArray[0] == 0

      onCalibrationPermitChange?.invoke(
              CalibrationState(
                      true,
                      isSensorExpired,
                      (calTempBitArray[1] != 1),
                      currentTimeOffset < 360,
                      true,
                      false
              )
      )
      val sensorStatus = when {
        entity.needReplaceInfo?.first == true ->
          SensorStatusEntity(SensorStatus.SENSOR_STATUS_REPLACE_1, null, null, null, null, null)
        currentTimeOffset in 0..59 ->
          SensorStatusEntity(SensorStatus.SENSOR_STATUS_WARMUP, 60 - currentTimeOffset, null, null, null, currentTimeOffset)
        malFunctionList.isNotEmpty() -> {
          when (malFunctionList[0]) {
            32 -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_REPLACE_0, null, null, null, null, currentTimeOffset)
            2 -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, glucoseTrend, lastHistoryTime,
                    latestHistory?.glucose?.toFloat(), currentTimeOffset)
            else -> SensorStatusEntity(SensorStatus.SENSOR_MALFUNCTION, null, null, null, null, currentTimeOffset)
          }
        }
        //数据不可用
        latestHistory?.isValid != 1 -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_DATA_NOT_VALID, null, null, null, null, null)
        //数据不稳定
        latestHistory?.status == 1 -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_STABLING, null, null, null, null, null)
        //传感器正常
        else -> SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, glucoseTrend,
                lastHistoryTime, latestHistory?.glucose?.toFloat(), currentTimeOffset)
      }
      StatesManager.setState(sensorStatus)
      //取brief、raw相关
      targetEventIndex = latestHistory?.timeOffset ?: 1
      //取brief相关
      if (nextEventIndex <= targetEventIndex) {
        if (nextEventIndex != targetEventIndex) {
          mHandler.removeCallbacks(briefRunnable)
          mHandler.postDelayed(briefRunnable, 150)
          return
        }
        sdkScope.launch { saveLongConnectHistory(b, data, currentTimeOffset) }
      }

      //取raw相关
      if (nextFullEventIndex + 4 <= targetEventIndex) {
        mHandler.removeCallbacks(rawRunnable)
        mHandler.postDelayed(rawRunnable, 150)
        return
      }
    }
    // Also reached when the push carried no record.
    targetCalIndex = data.abstractEntity.calIndex
    //取cal相关
    if (nextCalIndex <= targetCalIndex) {
      mHandler.removeCallbacks(calRunnable)
      mHandler.postDelayed(calRunnable, 150)
    }
  }

  /**
   * Runs on IO. It checks device errors unless a replacement is pending, then maps the records to
   * dated history entities and inserts them with the trend. After a successful insert it notifies
   * listeners, advances the brief cursor to the last record plus one, persists the transmitter,
   * and continues fetching only if goon is set. histories.last() must be the newest record, so
   * callers pass records oldest first.
   */
  suspend fun saveBriefHistory(histories: List<AidexXHistoryEntity>, goon: Boolean = true, trend: Float = Float.NaN) = withContext(Dispatchers.IO) {
    val start = SystemClock.elapsedRealtime()
    if (entity.needReplaceInfo?.first != true) {
      DeviceInitializationTool.checkDeviceErrorStatus(this@TransmitterModel, histories)
      LogUtil.eAiDEX("Check error takes ${SystemClock.elapsedRealtime() - start}ms")
    }
    val tempBriefList = ArrayList<CGMHistoryEntity>()
    // Without a start time no record can be dated, so nothing is stored and the cursor stays where
    // it is.
    val startTime = entity.sensorStartTime ?: return@withContext
    for (history in histories) {
      val ceh = CGMHistoryEntity()
      ceh.appCreateTime = DataUploadUtil.dateFormat.format(Date())
      ceh.sensorId = entity.sensorId
      ceh.timeOffset = history.timeOffset
      ceh.deviceTime = toHistoryDate(history.timeOffset, startTime)
      ceh.status = history.status
      ceh.glucoseIsValid = history.isValid
      ceh.frontRecordId = ceh.updateRecordUUID()
      ceh.briefUploadState = 1
      ceh.glucose = history.glucose
      val nri = entity.needReplaceInfo
      // Warmup, invalid or unstable records get eventWarning -1. When a replacement is pending,
      // records at or after the stored offset also get eventWarning -1 and deviceStatus -1.
      if (ceh.timeOffset < 60 || ceh.glucoseIsValid != 1 || ceh.status != 0) {
        ceh.eventWarning = -1
      } else {
        //设置主动提醒初始值
        if (nri?.first == true) {
          if (history.timeOffset >= nri.second) {
            ceh.eventWarning = -1
            ceh.deviceStatus = -1
          }
        }
      }
      tempBriefList.add(ceh)
    }
    if (tempBriefList.isEmpty()) {
      LogUtil.eAiDEX("tempBriefList.isEmpty()")
      tempBriefList.clear()
      return@withContext
    }
    LogUtil.eAiDEX("trends : $trend")
    // Connection fetches keep the NaN default, while broadcast and push saves pass their trend.
    val isOk = HistoryDAO.insertCgmHistoryList(tempBriefList, trend)
    if (!isOk) {
      return@withContext
    }
    // Listeners are notified before the cursor advances and before the transmitter row is written.
    mHandler.sendEmptyMessage(11111)
    entity.briefIndex = histories.last().timeOffset
    nextEventIndex = entity.briefIndex + 1
    if (entity.isUnpaired) {
      return@withContext
    }
    // The fetch chain continues only when this update succeeds, so a failed write halts syncing
    // until the next advertisement or push.
    val success = TransmitterDAO.updateTransmitter(entity)
    if (success) {
      LogUtil.localAndInner("Save History ${histories.first().timeOffset}-${histories.last().timeOffset} takes ${SystemClock.elapsedRealtime() - start}ms")
      tempBriefList.clear()
      if (goon)
        continueBriefFetch()
    }
  }

  /**
   * Replies that do not start at the expected next index are ignored, which skips duplicate or
   * out-of-order chunks.
   */
  override fun saveBriefHistoryFromConnect(data: ByteArray) {
    sdkScope.launch(Dispatchers.IO) {
      val histories = AidexXParser.getHistories(data)
      if (histories == null || histories.isEmpty()) {
        return@launch
      }
      if (histories.first().timeOffset == nextEventIndex) {
        saveBriefHistory(histories)
      }
    }
  }

  /**
   * Maps the device calibrations to entities with rounded cf and offset values, and dates each one
   * from the sensor start time. After a successful insert it advances nextCalIndex past the last
   * index, persists the transmitter, schedules a listener notification and continues fetching. It
   * returns without saving when the list is empty or there is no start time.
   */
  suspend fun saveCalHistory(bs: ByteArray, realTime: Boolean) {
    LogUtil.eAiDEX("saveCalHistory start")
    val calibrations = AidexXParser.getAidexXCalibration(bs)
    val startTime = entity.sensorStartTime
    if (calibrations.isEmpty() || startTime == null) return
    if (realTime) {
      if (calibrations[0].index != nextCalIndex) {
        LogUtil.eAiDEX("Calibration record index not equal nextCalIndex")
        return
      }
    }
    tempCalList.clear()
    for (calibration in calibrations) {
      val ceh = CalibrateEntity()
      ceh.deviceSn = entity.deviceSn
      ceh.sensorId = entity.sensorId
      ceh.index = calibration.index
      ceh.timeOffset = calibration.timeOffset
      ceh.timeInfo = toHistoryDate(calibration.timeOffset, startTime)
      ceh.calibrationId = ceh.updateCalibrationId()
      ceh.cf = roundTwoDigits(calibration.cf)
      ceh.offset = roundTwoDigits(calibration.offset)
      ceh.referenceGlucose = calibration.referenceGlucose
      ceh.isValid = calibration.isValid
      ceh.uploadState = 1

      tempCalList.add(ceh)
    }
    if (tempCalList.isEmpty()) return
    val isOk = HistoryDAO.insertCalHistoryList(tempCalList)
    if (!isOk) {
      tempCalList.clear()
      return
    }
    entity.calIndex = calibrations.last().index
    nextCalIndex = entity.calIndex + 1
    if (entity.isUnpaired) {
      return
    }
    TransmitterDAO.updateTransmitter(entity)
    tempCalList.clear()
    // Removing any pending message before posting with a 2 s delay merges a burst of saves into
    // one notification.
    mHandler.removeMessages(33333)
    mHandler.sendEmptyMessageDelayed(33333, 2000)
    continueCalFetch()
  }

  /**
   * Copies the key, MAC and name from the controller, plus the smoothing version, then inserts the
   * entity and passes the insert result to the callback.
   */
  override suspend fun savePair(function: suspend (Boolean) -> Unit) {
    entity.deviceKey = controller?.key
    entity.deviceMac = controller?.mac
    entity.deviceName = controller?.name
    entity.smoothVersion = SmoothGlucose.getVersion()
    TransmitterDAO.insertTransmitter(entity).let {
      function(it)
    }
  }

  /**
   * Raw records update existing history rows rather than inserting new ones. On success the raw
   * cursor moves past the last offset, the row is persisted, listeners are notified after 2 s
   * (merged like calibrations) and fetching continues.
   */
  suspend fun saveRawHistory(histories: List<AidexXRawHistoryEntity>) {
    if (histories.isEmpty()) {
      return
    }
    LogUtil.eAiDEX("saveRawHistory  isNotEmpty")
    val isOk = HistoryDAO.updateCgmRawHistoryList(histories)
    if (!isOk) {
      LogUtil.eAiDEX("saveRawHistory  fail")
      return
    }
    LogUtil.eAiDEX("saveRawHistory  success")
    entity.rawIndex = histories.last().timeOffset
    nextFullEventIndex = entity.rawIndex + 1
    LogUtil.eAiDEX("saveRawHistory entity.isUnpaired  ${entity.isUnpaired}")
    if (entity.isUnpaired) {
      return
    }
    TransmitterDAO.updateTransmitter(entity)
    mHandler.removeMessages(22222)
    mHandler.sendEmptyMessageDelayed(22222, 2000)
    continueRawFetch()
  }

  /**
   * Parses on IO and saves only when the first offset equals the raw cursor; other replies are
   * logged and dropped.
   */
  override fun saveRawHistoryFromConnect(data: ByteArray) {
    sdkScope.launch(Dispatchers.IO) {
      val rawHistories = AidexXParser.getRawHistory(data)
      LogUtil.eAiDEX("saveRawHistoryFromConnect: $rawHistories")
      if (rawHistories.isNotEmpty()) {
        if (rawHistories.first().timeOffset == nextFullEventIndex) {
          LogUtil.eAiDEX("histories.first().timeOffset == nextFullEventIndex ${rawHistories.first().timeOffset}")
          saveRawHistory(rawHistories)
        } else {
          LogUtil.eAiDEX("histories.first().timeOffset != nextFullEventIndex, ${rawHistories.first().timeOffset}, $nextFullEventIndex")
        }
      }
    }
  }

  /**
   * Cuts the newest-first broadcast records down to those from nextEventIndex upward and reverses
   * them to oldest first. They are saved without continuing the fetch, with the trend divided by
   * 10, so 15 becomes 1.5.
   */
  suspend fun saveBroadcastHistories(
      adHistories: List<AidexXHistoryEntity>,
      broadcastEntity: AidexXBroadcastEntity
  ) {
      val histories = withContext(Dispatchers.IO) {
          getHistoriesFromBroadcast(nextEventIndex, adHistories)
      }
      if (histories.isNullOrEmpty()) return

      saveBriefHistory(
          histories.asReversed(),
          goon = false,
          trend = broadcastEntity.abstractEntity.trend.toFloat() / 10
      )
  }

  /**
   * Saves the single pushed record with the trend divided by 10 and does not continue any fetch.
   */
  suspend fun saveLongConnectHistory(
      isWarmingUpFinish: Boolean,
      historyEntity: AidexXInstantHistoryEntity,
      timeOffset: Int
  ) {
      val trend = historyEntity.abstractEntity.trend.toFloat() / 10
      saveBriefHistory(
          mutableListOf(historyEntity.history),
          goon = false,
          trend = trend
      )
  }

  /**
   * Stores the start time. Only when the insert succeeds does it set the version flag, which stops
   * the packet handlers from requesting the start time again, and restart the long connection in
   * keepAlive builds.
   */
  suspend fun updateSensorStartTime(sensorStartTime: android.util.Pair<Long, Long>) {
      updateStart(sensorStartTime)
      if (!TransmitterDAO.insertTransmitter(entity)) {
          LogUtil.eAiDEX("Update sensor start time error")
          return
      }
      SharedPreferencesUtils.instance().putBooleanParam("is.new.version", true)
      if (BuildConfig.keepAlive) {
          startLongConnect()
      }
  }

  /**
   * Null unless the controller is an AidexXController, which turns every controller2 call into a
   * no-op.
   */
  override val controller2: AidexXController?
    get() = controller as? AidexXController

  companion object {

    /**
     * Synchronized, but each call builds a new model. The cursors resume after the persisted
     * indices, and the controller is given the stored identity and this file's message callback.
     */
    @Synchronized
    fun instance(entity: SensorEntity, bleControllerProxy: BleControllerProxy): TransmitterModel {
      val model = TransmitterModel(entity)
      // Example: a persisted briefIndex of 0 makes the first expected brief index 1.
      model.nextEventIndex = entity.briefIndex + 1
      model.nextFullEventIndex = entity.rawIndex + 1
      model.nextCalIndex = entity.calIndex + 1
      model.controller = bleControllerProxy
      model.controller?.let {
        it.mac = entity.deviceMac
        it.sn = entity.deviceSn
        it.name = entity.deviceName
        it.key = entity.deviceKey
        // Keep-connect support is the result of comparing the version against "1.5.0", and false
        // when no version is stored.
        it.supportKeepConnect = entity.version?.run { StringUtils.versionCompare("1.5.0", this) } ?: false
        it.setMessageCallback(TransmitterMessageCallback)
      }
      return model
    }

  }
}

/**
 * Converts raw controller callbacks into BleMessages for MessageDistributor, splitting off the
 * sequence byte where there is one.
 */
object TransmitterMessageCallback : BleController.MessageCallback {
    override fun onReceive(cmd: Int, isFlag: Boolean, data: ByteArray) {
        var payload = data
        var seq: Byte = 1
        // Outside commands 1..3 the first byte carries the sequence number
        if (cmd < 1 || cmd > 3) {
            if (payload.isNotEmpty()) {
                seq = payload.first()
                payload = if (payload.size > 1) ByteUtils.subByte(payload, 1, payload.size - 1) else byteArrayOf()
            }
        }
        MessageDistributor.instance().send(BleMessage(cmd, isFlag, payload, seq))
    }
}
