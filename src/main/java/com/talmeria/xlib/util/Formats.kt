/*
 * Formatting helpers for hour conversion, two-decimal rounding and local timestamp text.
 */
package com.talmeria.xlib.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Long.millisToHours(rm: RoundingMode): Int = millisToHours(this, rm)

fun roundTwoDigits(value: Float): Float =
    BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toFloat()

/**
 * "yyyy-MM-dd HH:mm:ss" in the given zone (the default zone when null); String.toDate reads it back.
 */
fun Date.formatWithZone(timezone: String?): String {
    // A new formatter is created on each call, so no instance is shared between threads.
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    timezone?.let { format.timeZone = TimeZone.getTimeZone(it) }
    return format.format(this)
}

fun formatWithoutZone(date: Date): String = date.formatWithZone(null)
