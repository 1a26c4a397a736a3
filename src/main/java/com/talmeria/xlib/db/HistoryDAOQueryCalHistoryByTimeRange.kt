package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.CalibrateEntity
import com.talmeria.xlib.util.LogUtil
import java.util.ArrayList
import java.util.Date

internal fun queryCalHistoryByTimeRangeBlock(
    deviceSn: String?,
    beginDate: Date,
    endDate: Date
): List<CalibrateEntity> {

    val calibrateEntities = ArrayList<CalibrateEntity>()
    var cursor: Cursor? = null
    try {
            // Both timestamps are inlined as epoch-millisecond longs, and the range includes both
            // ends.
            var db = DBManager.writableDatabase
            // A null or empty deviceSn drops the device filter, returning calibrations from every
            // device in the range.
            if (!deviceSn.isNullOrEmpty()) {
                if (db != null) {
                    cursor = db.rawQuery(
                        "SELECT * FROM CalibrateEntity WHERE deviceTimeStamp >= "
                                + beginDate.time + " and  deviceTimeStamp  <= " + endDate.time
                                + " and deviceSn = ?", arrayOf(deviceSn)
                    )
                }
            } else {
                if (db != null) {
                    cursor = db.rawQuery(
                        "SELECT * FROM CalibrateEntity WHERE deviceTimeStamp >= "
                                + beginDate.time + " and  deviceTimeStamp  <= " + endDate.time, null
                    )
                }
            }
            // No rows gives an empty list. If a column is missing or a read fails, the exception
            // is logged and the entities read so far are returned.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                for (i in 0 until cursor.count) {
                    val calibrateEntity = CalibrateEntity()
                    calibrateEntity.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                    calibrateEntity.calibrationId = cursor.getString(cursor.getColumnIndexOrThrow("calibrationId"))
                    calibrateEntity.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                    calibrateEntity.sensorId = cursor.getString(cursor.getColumnIndexOrThrow("sensorId"))
                    calibrateEntity.referenceGlucose = cursor.getInt(cursor.getColumnIndexOrThrow("referenceGlucose"))
                    calibrateEntity.isValid = cursor.getInt(cursor.getColumnIndexOrThrow("isValid"))
                    // Stored column names differ from field names here: calIndex maps to index,
                    // and timeZone maps to appTimeZone.
                    calibrateEntity.index = cursor.getInt(cursor.getColumnIndexOrThrow("calIndex"))
                    calibrateEntity.timeOffset = cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
                    calibrateEntity.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                    calibrateEntity.appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                    calibrateEntity.appTimeZone = cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                    calibrateEntity.dstOffset = cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
                    calibrateEntity.other = cursor.getString(cursor.getColumnIndexOrThrow("other"))
                    calibrateEntity.data = cursor.getString(cursor.getColumnIndexOrThrow("data"))
                    calibrateEntities.add(calibrateEntity)
                    cursor.moveToNext()
                }
            }


    } catch (exception: Exception) {
        LogUtil.eAiDEX(exception.message.toString())
    } finally {
        // The cursor is closed whether the query succeeded or threw.
        cursor?.close()
    }

    return calibrateEntities
}
