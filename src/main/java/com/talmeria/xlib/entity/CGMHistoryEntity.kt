/*
 * Holds one CGM history reading as a mutable entity, with sensor and record identifiers, raw
 * signal values, glucose with validity flags, upload states and device time. Setting deviceTime
 * fills the derived time fields, and updateRecordUUID builds a record key from sensorId and
 * timeOffset.
 */
package com.talmeria.xlib.entity

import com.talmeria.xlib.util.EncryptUtils
import com.talmeria.xlib.util.formatWithoutZone

import java.util.Date
import java.util.TimeZone

class CGMHistoryEntity : BaseEventEntity() {
    
    var sensorId: String? = null
    var cgmRecordId: String? = null
    var timeOffset: Int = 0
    var frontRecordId: String? = null
    var quality: Int = 0

    var rawOne: Float? = null
    var rawTwo: Float? = null
    var rawVc: Float? = null
    var rawIsValid: Int? = null

    var glucose: Int? = null
    var status = 0

    //血糖曲线过滤后的数据
    var smooth: Float? = null
    var deviceSn: String? = null

    var other: String? = null

    var data: String? = null

    //上次上传状态
    var rawUploadState = 0

    //简版上传状态
    var briefUploadState = 0
    
    var smoothState = 0

    var appCreateTime: String? = null
    
    var glucoseIsValid = 0
    
    var eventWarning = 0
    
    /**
     * 血糖是否有效的标志 0：无效，1：有效，且 status 为 0
     */
    fun isGlucoseIsValid(): Boolean {
        // The reading counts as valid only when the flag is exactly 1 and status is 0; for
        // example, glucoseIsValid=1 with status=2 gives false.
        val isValid = glucoseIsValid == 1 
        var status = status == 0
        return isValid && status
        
    }
    
    var deviceTime: Date? = null
        set(date) {
            field = date
            // A null date clears appTime and timestamp but still stores the current default zone
            // id.
            appTime = if (date != null) formatWithoutZone(date) else null
            val tz = TimeZone.getDefault()
            appTimeZone = tz.id
            dstOffset = calDstOffset()
            timestamp = if (date != null) date.time else null
        }

    /**
     * A stored null reads back as 0.
     */
    var deviceStatus: Int? = 0
        get() = field ?: 0
    //数据库行id
    var autoIncrementColumn: Long? = 0
    override fun toString(): String {
        return "timeOffset=$timeOffset"
    }

    fun updateRecordUUID(): String {
        // The hash input is sensorId followed by timeOffset, so sensorId "A1" with timeOffset 5
        // hashes "A15", and a null sensorId appends the text null.
        val sb = StringBuffer().append(sensorId).append(timeOffset)
        return EncryptUtils.md5(sb.toString())!!
    }
}
