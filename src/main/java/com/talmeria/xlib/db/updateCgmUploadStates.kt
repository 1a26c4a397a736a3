package com.talmeria.xlib.db

import android.content.ContentValues
import android.os.SystemClock
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.util.LogUtil
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs only when history and jsonArray have equal length. Each JSON object supplies the
 * frontRecordId to match plus the values to store. Returns false on a size mismatch, a null
 * database or any exception.
 */
internal suspend fun HistoryDAO.updateCgmUploadStates(
    history: List<CGMHistoryEntity?>,
    jsonArray: JSONArray
): Boolean = withContext(IO) {
    var flag = false
    if(history.size == jsonArray.length()) {
        val startTime = SystemClock.elapsedRealtime()
        val db = DBManager.getWritableDatabase()
        if (db != null) {
            db.beginTransaction()
            try {
                for (i in 0 until jsonArray.length()) {
                    // A non-object element throws here, which rolls back all earlier updates in
                    // this batch.
                    val item = jsonArray.get(i) as JSONObject
                    // Missing keys fall back to the optString and optLong defaults instead of
                    // throwing.
                    val cgmRecordId = item.optString("cgmRecordId")
                    val frontRecordId = item.optString("frontRecordId")
                    val autoIncrementColumn = item.optLong("autoIncrementColumn")
                    val value = ContentValues()
                    value.put("briefUploadState", 2)
                    value.put("rawUploadState", 2)
                    value.put("cgmRecordId", cgmRecordId)
                    value.put("autoIncrementColumn", autoIncrementColumn)
                    db.update("CGMHistoryEntity", value, "frontRecordId=?", arrayOf(frontRecordId))
                }
                db.setTransactionSuccessful()
                LogUtil.d(
                    "更新数据 ${history.size}条 " +
                            "耗时${SystemClock.elapsedRealtime() - startTime}"
                )
                flag = true
            } catch (e: java.lang.Exception) {
            } finally {
                db.endTransaction()
            }
        }
    }
    flag
}
