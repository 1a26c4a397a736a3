/*
 * Models a paired sensor, with some fields derived from others inside property setters. Assigning
 * sensorStartTime recomputes sensorId from deviceSn and the start time in whole seconds. deviceSn
 * should therefore already be set, for example through the secondary constructor; otherwise the
 * text null takes its place in the hashed input. Assigning deviceModel fills sensorLifeTime from a
 * fixed table, and deviceModelName reads the same model code. resetSensorStartTime assigns through
 * that setter, so it refreshes sensorId too.
 */
package com.talmeria.xlib.entity

import com.talmeria.xlib.util.EncryptUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.TimeZone
import kotlin.Pair

/**
 * Divides by 1000 and rounds half up to a whole second: 1500 ms gives 2, and 1499 ms gives 1.
 */
fun millisToIntSeconds(millis: Long): Int =
    BigDecimal(millis).divide(BigDecimal(1000L), RoundingMode.HALF_UP).toInt()

class SensorEntity() {
    constructor(sn: String): this() {
        deviceSn = sn
    }

    var isUnpaired: Boolean = false
    var idx: Long? = null
    var deviceMac : String? = null
    var version: String? = null
    var deviceSn: String? = null
    var smoothVersion: String? = null
    var sensorId: String? = null    // 传感器ID
    var timezone: String? = null
    var sensorStartTime: Date? = null
        set(value) {
            field = value
            // A null date stores null and leaves the previous sensorId in place. Example: deviceSn
            // "ABC" with a start of 1500 ms gives index 2, and the md5 helper is applied to
            // "ABC2".
            value?.let {
                val startTimeToIndex = startTimeToIndex(it)
                sensorId = EncryptUtils.md5(deviceSn + startTimeToIndex.toString())
            }
        }
    var deviceModel: Int = 0
        set(value) {
            field = value
            // Codes 0–2 and 3–5 repeat the lifetimes 15, 10 and 8. Any other code resets the
            // lifetime to 0.
            sensorLifeTime = when(field) {
                0-> 15
                1-> 10
                2-> 8
                3-> 15
                4-> 10
                5-> 8
                else -> 0
            }
        }
    var sensorLifeTime: Int = 0
    // Recomputed on every read from deviceModel. An unknown code yields an empty name.
    val deviceModelName: String
        get() = when(deviceModel) {
            0->"1034_GX01S"
            1->"1034_GX02S"
            2->"1034_GX03S"
            3->"1034_GX01"
            4->"1034_GX02"
            5->"1034_GX03"
            else -> ""
        }

    var briefIndex: Int = 0
    var rawIndex: Int = 0
    var calIndex: Int = 0
    var deviceKey: ByteArray? = null
    var deviceName: String? = null
    var userId: String? = null
    var other: String? = null
    var needReplaceInfo: Pair<Boolean, Int>? = null

    /** 0，未上传；1，已上传 */
    var uploadState: Int = 0

    var isUpdating: Boolean = false
    var isExpired: Boolean = false

    /**
     * A new start time gives a new sensorId; the start is kept in the current zone and the sensor
     * info is due for upload again.
     */
    fun resetSensorStartTime(date: Date) {
        timezone = TimeZone.getDefault().id
        sensorStartTime = date
        uploadState = 1
    }

    fun setDeviceModel(deviceModel:Int, sensorLifeTime: Int, deviceModelName: String) {
        // This assignment runs the setter, which sets the lifetime from the table. The next line
        // then overwrites it, so the lifetime passed in wins.
        this.deviceModel = deviceModel
        this.sensorLifeTime = sensorLifeTime
    }

    override fun toString(): String {
        return "SensorEntity(" +
                "isUnpaired=$isUnpaired, " +
                "idx=$idx, " +
                "deviceMac=$deviceMac, " +
                "version=$version, " +
                "deviceSn=$deviceSn, " +
                "smoothVersion=$smoothVersion, " +
                "sensorId=$sensorId, " +
                "timezone=$timezone, " +
                "sensorStartTime=$sensorStartTime, " +
                "deviceModel=$deviceModel, " +
                "sensorLifeTime=$sensorLifeTime, " +
                "briefIndex=$briefIndex, " +
                "rawIndex=$rawIndex, " +
                "calIndex=$calIndex, " +
                "deviceKey=${deviceKey?.contentToString()}, " +
                "deviceName=$deviceName, " +
                "userId=$userId, " +
                "other=$other, " +
                "needReplaceInfo=$needReplaceInfo, " +
                "uploadState=$uploadState" +
                ")"
    }

    // Turns a date into its epoch time in rounded whole seconds. A null date gives 0.
    fun startTimeToIndex(date: Date?) : Int {
        return date?.let { millisToIntSeconds(it.time) } ?: 0
    }

}
