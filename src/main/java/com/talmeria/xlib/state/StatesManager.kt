/*
 * Holds the latest sensor status for the whole process and notifies listener lambdas when it
 * changes. setState adds pairing and remaining-time data from the default transmitter. It clears
 * the reading fields when the remaining time is -1 outside expiration, stores the entity, and then
 * launches each listener on CGMManager.mainScope.
 */
package com.talmeria.xlib.state

import com.talmeria.xlib.CGMManager
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.util.LogUtil

import kotlinx.coroutines.launch

object StatesManager {

    private val statesListenerList = mutableListOf<(SensorStatusEntity) -> Unit>()

    private var currentStates : SensorStatusEntity? = null

    internal val status: SensorStatus?
        get() = currentStates?.state

    val currentStatus
        get() = currentStates

    fun addStateChangeListener(listener: (SensorStatusEntity) -> Unit) {
        statesListenerList.add(listener)
    }

    /**
     * Removal goes by equality, so the caller must pass the same lambda instance it added.
     */
    fun removeStateChangeListener(listener: (SensorStatusEntity) -> Unit) {
        statesListenerList.remove(listener)
    }

    fun setState(status: SensorStatusEntity) {
        LogUtil.eAiDEX("Set states --> $status")
        val dev = TransmitterManager.instance().getDefault()
        // With no default transmitter, isPaired becomes false and remainHour becomes null.
        val paired = dev?.isPaired() ?: false
        status.isPaired = paired

        val time = dev?.sensorRemainingTime
        // -1 and -2 are markers, not a real remaining time
        status.remainHour = if(time == -2 || time == -1) null else time

        // For example, a time of -1 in a non-expiration state wipes the glucose data, while a time
        // of -2 keeps it.
        if(time != null
            && time == -1
            && status.state != SensorStatus.SENSOR_STATUS_EXPIRATION){
            status.warmUpRemainTime = null
            status.glucoseTrend = null
            status.glucoseTime = null
            status.glucose = null
            status.timeOffset = null
        }

        currentStates = status

        // Each listener gets its own coroutine, so setState returns before any listener has run.
        statesListenerList.forEach {
            CGMManager.mainScope.launch {
                it(status)
            }
        }
    }
}
