package com.talmeria.xlib.db

import android.database.Cursor
import androidx.annotation.WorkerThread

import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.service.AesUtil
import com.talmeria.xlib.util.LogUtil

/**
 * Earliest row whose rawIsValid is still NULL, or null when none matches or the database is
 * unavailable.
 */
@WorkerThread
suspend fun queryFirstHistoryWithoutRaw(sensorId: String): CGMHistoryEntity? {
    var historyEntity: CGMHistoryEntity? = null
    var cursor: Cursor? = null
    try {
        cursor = DBManager.getWritableDatabase()?.query(
            "CGMHistoryEntity", null, "sensorId=? and rawIsValid is NULL",
            arrayOf(sensorId), null, null, "timeOffset", "1"
        )
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            historyEntity = CGMHistoryEntity()
            historyEntity.apply {
                idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                quality = cursor.getInt(cursor.getColumnIndexOrThrow("quality"))
                briefUploadState =
                    cursor.getInt(cursor.getColumnIndexOrThrow("briefUploadState"))
                rawUploadState =
                    cursor.getInt(cursor.getColumnIndexOrThrow("rawUploadState"))
                deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                // Column and field names differ here: deviceTimeStamp fills timestamp and timeZone
                // fills appTimeZone.
                timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                appTimeZone =
                    cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                dstOffset = cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))

                glucose = cursor.getInt(cursor.getColumnIndexOrThrow("glucose"))
                // The query only returns rows where this column is NULL, and Android's cursor
                // getInt reads NULL as 0.
                rawIsValid =
                    cursor.getInt(cursor.getColumnIndexOrThrow("rawIsValid"))
                glucoseIsValid =
                    cursor.getInt(cursor.getColumnIndexOrThrow("glucoseIsValid"))
                status = cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                timeOffset =
                    cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
                // Raw values are stored encrypted; the text "null" marks a missing value
                val rawOneStr =
                    cursor.getString(cursor.getColumnIndexOrThrow("rawOne"))
                // toFloat throws on decrypted text that is neither "null" nor a number, which
                // lands in the catch below.
                val rawOneValue = AesUtil.decrypt(rawOneStr)
                rawOne = if (rawOneValue == "null") null else rawOneValue.toFloat()
                val rawTwoStr =
                    cursor.getString(cursor.getColumnIndexOrThrow("rawTwo"))
                val rawTwoValue = AesUtil.decrypt(rawTwoStr)
                rawTwo = if (rawTwoValue == "null") null else rawTwoValue.toFloat()
                val rawVcStr =
                    cursor.getString(cursor.getColumnIndexOrThrow("rawVc"))
                val rawVcValue = AesUtil.decrypt(rawVcStr)
                rawVc = if (rawVcValue == "null") null else rawVcValue.toFloat()
                frontRecordId =
                    cursor.getString(cursor.getColumnIndexOrThrow("frontRecordId"))
                other = cursor.getString(cursor.getColumnIndexOrThrow("other"))
                data = cursor.getString(cursor.getColumnIndexOrThrow("data"))
            }

        }
    } catch (ex: java.lang.Exception) {
        // A failure after the entity was created returns it partly filled rather than null.
        LogUtil.eAiDEX("queryFirstHistoryWithoutRaw err -> ${ex.message}")
    } finally {
        cursor?.close()
    }
    return historyEntity
}
