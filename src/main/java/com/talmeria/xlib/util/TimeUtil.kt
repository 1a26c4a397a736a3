/*
 * Holds date and duration helpers. Durations are divided as BigDecimal, and text timestamps are
 * parsed in the "yyyy-MM-dd HH:mm:ss" form.
 */
package com.talmeria.xlib.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val DATE_FORMAT_YMDHM = "yyyy/MM/dd HH:mm"

fun Date.date2ymdhm(pattern: String = DATE_FORMAT_YMDHM): String {
    return SimpleDateFormat(pattern, Locale.getDefault()).format(this)
}

/**
 * Converts milliseconds to whole minutes, rounding half up.
 * */
fun millisToMinutes(millis: Long): Int =
    BigDecimal(millis).divide(BigDecimal(60000), RoundingMode.HALF_UP).toInt()

/**
 * Divides by 3600000, so 5400000 ms gives 1.5, which is 2 with HALF_UP and 1 with DOWN.
 */
fun millisToHours(millis: Long, roundingMode: RoundingMode): Int =
    BigDecimal(millis).divide(BigDecimal(60000).multiply(BigDecimal(60)), roundingMode).toInt()


fun String.toDate(timezone: String?): Date? {
    try {
        val format =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        // A null timezone leaves the device default in place.
        timezone?.let { format.timeZone = TimeZone.getTimeZone(it) }
        val date = format.parse(this)
        return date ?: null
    } catch (e: Exception) {
        LogUtil.eAiDEX("String.toDate -> ${e.stackTrace}")
    }

    return null

}

/**
 * Each index step adds one minute, so index 5 gives the start time plus 300000 ms.
 */
fun toHistoryDate(index: Int,sensorStartTime:Date): Date {
    val millis: Long = sensorStartTime.time + index * 60 * 1000

    return Date(millis)

}

fun calculateTimestamp(yyyyMMddHHmmss: String, timeZone: String, isFromStart: Boolean): Long? {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    format.timeZone = TimeZone.getTimeZone(timeZone)
    return format.parse(yyyyMMddHHmmss)?.time
}
