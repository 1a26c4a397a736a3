package com.talmeria.xlib.db

import android.database.Cursor
import androidx.annotation.WorkerThread

import com.talmeria.xlib.util.LogUtil

@WorkerThread
suspend fun queryHistoryBySnDesc(deviceSn: String, sensorId: String, length: Int): FloatArray {
    val result = mutableListOf<Float>()
    var cursor: Cursor? = null
    try {
        // Takes the newest length rows; the limit is bound as text.
        cursor = DBManager.getWritableDatabase()?.rawQuery(
            "SELECT glucose,status FROM CGMHistoryEntity WHERE deviceSn = ? and sensorId = ? order by timeOffset DESC LIMIT ?",
            arrayOf(deviceSn, sensorId, "$length")
        )
        cursor?.use {
            if (it.count > 0) {
                it.moveToFirst()
                for (i in 0 until it.count) {
                    val glucose = it.getFloat(it.getColumnIndexOrThrow("glucose"))
                    val status = it.getInt(it.getColumnIndexOrThrow("status"))
                    // A non-zero status keeps its slot as NaN, so positions still line up with
                    // time.
                    when (status) {
                        0 -> {
                            result.add(glucose)
                        }
                        else -> {
                            result.add(Float.NaN)
                        }
                    }
                    it.moveToNext()
                }
            }
        }

        // Rows come newest first; return them oldest first
        val res = FloatArray(result.size)
        // E.g. timeOffsets read as 12, 11, 10 come out as 10, 11, 12.
        result.asReversed().forEachIndexed { index, fl ->
            res[index] = fl
        }
        return res
    } catch (ex: Exception) {
        LogUtil.eAiDEX("queryHistoryBySnDesc err -> ${ex.message}")
    } finally {
        cursor?.close()
    }
    // Reached only after an error; an unavailable database returns the empty array above.
    return floatArrayOf()
}
