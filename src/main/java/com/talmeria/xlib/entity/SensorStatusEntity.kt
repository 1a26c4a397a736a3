/*
 * Carries one status report from a sensor. Only state is required; the other values stay null
 * until known. remainHour and isPaired are set after construction. toString prints timeOffset
 * under the label eventIndex.
 */
package com.talmeria.xlib.entity

import com.talmeria.xlib.ble.device.DeviceModel
import com.talmeria.xlib.state.SensorStatus
import java.util.Date

class SensorStatusEntity (
    var state: SensorStatus,
    var warmUpRemainTime: Int? = null,
    var glucoseTrend: DeviceModel.GlucoseTrend? = null,
    var glucoseTime: Date? = null,
    var glucose: Float? = null,
    var timeOffset: Int? = null,
) {
    var remainHour: Int? = null
    var isPaired: Boolean? = null
    override fun toString(): String {
        return "(" +
                "state=$state, " +
                "warmUpRemainTime=$warmUpRemainTime, " +
                "remainHour=$remainHour, " +
                "glucoseTrend=$glucoseTrend, " +
                "glucoseTime=$glucoseTime, " +
                "glucose=$glucose, " +
                "eventIndex=$timeOffset, " +
                "isPaired=$isPaired" +
                ")"
    }
}
