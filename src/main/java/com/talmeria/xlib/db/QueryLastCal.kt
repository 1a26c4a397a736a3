package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.CalibrateEntity
import com.talmeria.xlib.util.LogUtil

 suspend fun queryLastCal(sensorId: String): CalibrateEntity? {
    var result: CalibrateEntity? = null
    var cursor: Cursor? = null
    try {
        val db = DBManager.getWritableDatabase()
        // Only the newest calibration for this sensor is read, chosen by the highest timeOffset.
        cursor = db?.query("CalibrateEntity", null, "sensorId=?", arrayOf(sensorId), null, null, "timeOffset desc", "1")
        if (null != cursor && cursor.count > 0) {
            cursor.moveToFirst()
            result = CalibrateEntity()
            result.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
            result.calibrationId = cursor.getString(cursor.getColumnIndexOrThrow("calibrationId"))
            result.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
            result.referenceGlucose = cursor.getInt(cursor.getColumnIndexOrThrow("referenceGlucose"))
            result.cf = cursor.getFloat(cursor.getColumnIndexOrThrow("cf"))
            result.offset = cursor.getFloat(cursor.getColumnIndexOrThrow("offset"))
            // Column names differ from the field names here: isValid fills valid and calIndex
            // fills index.
            result.valid = cursor.getInt(cursor.getColumnIndexOrThrow("isValid"))
            result.index = cursor.getInt(cursor.getColumnIndexOrThrow("calIndex"))
            result.timeOffset = cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
            result.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
            result.appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
            result.appTimeZone = cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
            result.dstOffset = cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
            result.other = cursor.getString(cursor.getColumnIndexOrThrow("other"))
            result.data = cursor.getString(cursor.getColumnIndexOrThrow("data"))
        }
    } catch (e: Exception) {
        // A failed query returns null, the same as a sensor with no calibration, so callers cannot
        // tell the two cases apart.
        LogUtil.eAiDEX("queryLastCal err -> " + e.message)
    } finally {
        cursor?.close()
    }
    return result
}
