/*
 * A base for event records that keeps a Date consistent with its text, zone and millisecond forms.
 * Assigning timeInfo rewrites all of these together.
 */
package com.talmeria.xlib.entity

import com.talmeria.xlib.util.formatWithoutZone
import java.util.Date
import java.util.TimeZone

/**
 * Time fields shared by the stored events: appTime is "yyyy-MM-dd HH:mm:ss" in the local zone,
 * timestamp is in milliseconds.
 */
open class BaseEventEntity {
    var idx: Long? = null
    var timestamp: Long? = null
    var appTime: String? = null
    var appTimeZone: String? = null
    var dstOffset: String? = null
    var uploadState: Int = 0

    /**
     * Setting this fills appTime, the zone fields and timestamp from the date.
     */
    var timeInfo: Date? = null
        set(date) {
            field = date
            appTime = date?.let { formatWithoutZone(it) }
            appTimeZone = TimeZone.getDefault().id
            timestamp = date?.time
            // Runs last because calDstOffset reads the timestamp just set. A summer date in a zone
            // with a one-hour DST gives "60". A null date clears appTime and timestamp, so the
            // offset is then taken for the current time.
            dstOffset = calDstOffset()
        }

    /**
     * The daylight-saving offset in minutes of the default zone at timestamp (now when unset).
     */
    fun calDstOffset(): String? {
        val tz = TimeZone.getDefault()
        val date = Date(timestamp ?: System.currentTimeMillis())
        return (if (tz.inDaylightTime(date)) tz.dstSavings / 60000 else 0).toString()
    }
}
