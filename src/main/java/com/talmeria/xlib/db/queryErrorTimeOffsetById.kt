package com.talmeria.xlib.db

import android.database.Cursor
import androidx.annotation.WorkerThread

import com.talmeria.xlib.util.LogUtil

/**
 * Returns an empty list when the database is unavailable or no row matches.
 */
@WorkerThread
suspend fun queryErrorTimeOffsetById(sensorId: String, startIndex: Int): List<Int> {
    var indexList = ArrayList<Int>()
    var cursor: Cursor? = null
    try {
         // Only status 2 rows strictly after startIndex, in ascending timeOffset order.
         cursor = DBManager.getWritableDatabase()?.query(
            "CGMHistoryEntity", null, "sensorId=? and status =? and timeOffset>? ",
            arrayOf(sensorId, "2", "$startIndex"), null, null,
            "timeOffset", null
        )
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                indexList.add(cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset")))
                cursor.moveToNext()
            }
        }
    } catch (ex: java.lang.Exception) {
        // Offsets read before the failure are still returned.
        LogUtil.eAiDEX("queryErrorTimeOffsetById err -> ${ex.message}")
    } finally {
        cursor?.close()
    }
    return indexList
}
