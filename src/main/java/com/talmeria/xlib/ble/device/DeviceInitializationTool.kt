/*
 * Decides whether a sensor must be replaced by watching the time offsets of history records that
 * carry error status 2. initDeviceStatus clears the error list, restores a recent reading into the
 * DeviceModel, then seeds the list with stored error offsets; checkDeviceErrorStatus appends
 * offsets from newly received history. Both paths feed checkErrorList, which sets needReplaceInfo
 * and publishes SENSOR_STATUS_REPLACE_1. The error list and run counter live in this singleton, so
 * every caller shares them whatever model it passes.
 */
package com.talmeria.xlib.ble.device

import com.talmeria.xlib.db.HistoryDAO
import com.talmeria.xlib.entity.SensorEntity
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.state.SensorStatus
import com.talmeria.xlib.state.StatesManager
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.sp.SharedPreferencesUtils
import com.talmeria.xlib.util.toHistoryDate
import com.zenlator.blecomm.parser.AidexXHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

object DeviceInitializationTool {
    /**
     * Replacement is triggered by a run of 15 consecutive offsets, or by 20 successive list
     * entries spanning at most 30 offset units.
     */
    private val REPLACE_MAX_TIME_IN_A_ROW = 15
    private val REPLACE_MAX_RANGE = 30
    private val REPLACE_MAX_TIMES = 20
    private var timesInARow = 1
    /**
     * Holds the error offsets gathered since initDeviceStatus last cleared it; checkErrorList may
     * reassign it to the list's last 20 entries.
     */
    private var tempErrorList = mutableListOf<Int>()

    /**
     * Flags the sensor for replacement when the error time offsets form a long
     * consecutive run or when enough of them fall within a short range.
     */
    private fun checkErrorList(list: MutableList<Int>, model: DeviceModel) {
        if (list.size >= REPLACE_MAX_TIME_IN_A_ROW) {
            // The whole list is scanned again, so the run is counted afresh.
            timesInARow = 1
            for (i in 1 until list.size) {
                // Each offset exactly one above the one before it extends the run. For example,
                // 40, 41, … 54 is 15 entries, so the sensor is flagged at 54.
                if (list[i] == list[i - 1] + 1) {
                    timesInARow++
                    if (timesInARow >= REPLACE_MAX_TIME_IN_A_ROW) {
                        model.entity.needReplaceInfo = Pair(true, list[i])
                        StatesManager.setState(
                            SensorStatusEntity(SensorStatus.SENSOR_STATUS_REPLACE_1, null, null, null, null, null)
                        )
                        LogUtil.eAiDEX("Need replace begin ${list[i]}")
                        break
                    }
                } else {
                    timesInARow = 1
                }
            }
        }
        if (list.size >= REPLACE_MAX_TIMES) {
            // The range scan is skipped when the run check above, or an earlier call, already
            // flagged replacement.
            if (model.entity.needReplaceInfo != null && model.entity.needReplaceInfo?.first == true) {
                return
            }
            // A window of 20 entries slides along the list. For example, a first entry of 100 and
            // a twentieth of 125 span 25, which is within 30, so replacement is flagged at 125.
            for (i in 0 until list.size - REPLACE_MAX_TIMES + 1) {
                val start = list[i]
                val end = list[i + REPLACE_MAX_TIMES - 1]
                if (end - start <= REPLACE_MAX_RANGE) {
                    model.entity.needReplaceInfo = Pair(true, list[i + REPLACE_MAX_TIMES - 1])
                    StatesManager.setState(
                        SensorStatusEntity(SensorStatus.SENSOR_STATUS_REPLACE_1, null, null, null, null, null)
                    )
                    LogUtil.eAiDEX("Need replace begin ${list[i + REPLACE_MAX_TIMES - 1]}")
                    break
                } else if (i == list.size - REPLACE_MAX_TIMES) {
                    // When even the last window fails, only that window's entries are kept. Its
                    // first offset is saved per sensor, and initDeviceStatus later passes it to
                    // queryErrorTimeOffsetById in place of 0.
                    tempErrorList = list.subList(i, list.size)
                    SharedPreferencesUtils.instance()
                        .putIntegerParam("already.check.index-${model.entity.sensorId}", start)
                }
            }
        }
    }

    /**
     * What a reported start time means: expired when the sensor life has passed since it.
     * update (a firmware update needed first) has no rule here and stays false.
     */
    data class SensorInfoCheck(val update: Boolean, val expired: Boolean)

    fun checkSensorInfo(entity: SensorEntity, start: Date): SensorInfoCheck? {
        /**
         * Turns a lifetime in days into milliseconds; for example, 15 days gives 1,296,000,000 ms.
         * expired becomes true once that much time has passed since start, boundary included, and
         * a non-null result is always returned.
         */
        val lifeMillis = entity.sensorLifeTime * 24 * 3600 * 1000L
        return SensorInfoCheck(false, System.currentTimeMillis() - start.time >= lifeMillis)
    }

    fun checkDeviceErrorStatus(model: DeviceModel, list: List<AidexXHistoryEntity>) {
        var similarFlag = false
        list.forEach { history ->
            if (history.status == 2) {
                tempErrorList.add(history.timeOffset)
                similarFlag = true
            }
        }
        // checkErrorList runs only when this batch added at least one error offset.
        if (similarFlag) {
            checkErrorList(tempErrorList, model)
        }
    }

    suspend fun initDeviceStatus(model: DeviceModel) {
        withContext(Dispatchers.IO) {
            // Clearing first keeps offsets left by an earlier call out of this check.
            tempErrorList.clear()
            val sensorId = model.entity.sensorId ?: return@withContext
            HistoryDAO.queryTheLastValidHistory(sensorId)?.apply {
                if (model.entity.sensorStartTime != null) {
                    // The record's offset becomes a date relative to the sensor start time.
                    // Without a start time, no reading is restored.
                    val lastHistoryTime = toHistoryDate(timeOffset, model.entity.sensorStartTime!!)
                    // history is considered current when it is less than 5 minutes old
                    if (System.currentTimeMillis() - lastHistoryTime.time < 300000) {
                        model.isHistoryValid = true
                        model.lastHistoryTime = lastHistoryTime
                        model.glucose = glucose?.toFloat()
                        model.glucoseLevel = model.getGlucoseLevel(glucose?.toFloat())
                    }
                }
            }
            // Once a replacement is decided, its state is republished and the error scan is
            // skipped.
            if (model.entity.needReplaceInfo?.first == true) {
                StatesManager.setState(
                    SensorStatusEntity(SensorStatus.SENSOR_STATUS_REPLACE_1, null, null, null, null, null)
                )
                return@withContext
            }
            // 检查历史错误值部分
            val checkIndex = SharedPreferencesUtils.instance()
                .getIntegerParam("already.check.index-$sensorId", 0)
            // Stored error offsets are checked with the same rules as live history.
            tempErrorList.addAll(HistoryDAO.queryErrorTimeOffsetById(sensorId, checkIndex))
            checkErrorList(tempErrorList, model)
        }
    }


}
