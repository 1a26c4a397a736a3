/*
 * Small decoders for transmitter byte payloads: a slice copy, a three-byte version string and the
 * sensor start timestamp.
 */
package com.talmeria.xlib.util

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object ByteUtils {
    /**
     * Throws when start + length runs past the array end, as copyOfRange does.
     */
    fun subByte(bytes: ByteArray, start: Int, length: Int): ByteArray =
        bytes.copyOfRange(start, start + length)

    /**
     * Three bytes major, minor, patch give "major.minor.patch".
     */
    fun getBootVersion(bytes: ByteArray): String =
        bytes.take(3).joinToString(".") { (it.toInt() and 0xFF).toString() }

    /**
     * The start time is seven bytes in UTC: year (uint16 little-endian), month, day, hour, minute,
     * second. The first is null when the transmitter reports no start (year 0 or 0xFFFF, or a
     * field out of range); the second tells whether the payload was long enough.
     */
    fun checkToDate(bytes: ByteArray): Pair<Date?, Boolean>? {
        if (bytes.size < 7) return null
        // Little-endian: bytes 0xE8 and 0x07 give 232 + 7 × 256 = 2024.
        val year = (bytes[0].toInt() and 0xFF) or ((bytes[1].toInt() and 0xFF) shl 8)
        val fields = (2..6).map { bytes[it].toInt() and 0xFF }
        if (year == 0 || year == 0xFFFF || fields[0] !in 1..12 || fields[1] !in 1..31 ||
            fields[2] > 23 || fields[3] > 59 || fields[4] > 59
        ) return Pair(null, true)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear resets the milliseconds and all other fields, so the Date falls exactly on the
        // given second.
        calendar.clear()
        // Calendar months are zero-based, so a month byte of 3 becomes index 2.
        calendar.set(year, fields[0] - 1, fields[1], fields[2], fields[3], fields[4])
        return Pair(calendar.time, true)
    }
}
