package com.talmeria.xlib.db

import android.content.ContentValues
import android.os.SystemClock
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.util.LogUtil
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

/**
 * Sets uploadState to 2 for each entry by frontRecordId in one transaction. Any exception,
 * including a null entry, rolls back the whole batch and returns false.
 */
internal suspend fun HistoryDAO.updateCgmUpdateStates(history: List<CGMHistoryEntity?>): Boolean = withContext(IO) {
    val startTime = SystemClock.elapsedRealtime()
    var flag = false
    val db = DBManager.getWritableDatabase()
    if (db != null) {
        db.beginTransaction()
        try {
            for (item in history) {
                val value = ContentValues()
                value.put("uploadState", 2)
                db.update("CGMHistoryEntity", value, "frontRecordId=?", arrayOf(item!!.frontRecordId))
            }
            db.setTransactionSuccessful()
            LogUtil.d(
                "更新数据 ${history.size}条 " +
                        "耗时${SystemClock.elapsedRealtime() - startTime}"
            )
            flag = true
        } catch (e: java.lang.Exception) {
        } finally {
            // Commits only if setTransactionSuccessful was reached.
            db.endTransaction()
        }
    }
    flag
}
