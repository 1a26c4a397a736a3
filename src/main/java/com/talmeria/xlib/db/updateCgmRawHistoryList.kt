package com.talmeria.xlib.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.util.LogUtil
import com.zenlator.blecomm.parser.AidexXRawHistoryEntity
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

/**
 * Stores encrypted raw readings for the default transmitter's sensor and sets rawUploadState to 1.
 * Rows are matched by sensorId and timeOffset. Returns true once committed, even when there is no
 * default transmitter or no row matched.
 */
internal suspend fun HistoryDAO.updateCgmRawHistoryList(list: List<AidexXRawHistoryEntity>): Boolean = withContext(IO) {
    LogUtil.eAiDEX("updateCgmRawHistoryList ${list.size}")
    var result = false
    var db: SQLiteDatabase? = null
    try {
        db = DBManager.getWritableDatabase()

        if (db != null) {
            LogUtil.eAiDEX("updateCgmRawHistoryList db not null")
            db.beginTransaction()
            TransmitterManager.instance().getDefault()?.let {
                LogUtil.eAiDEX("updateCgmRawHistoryList default not null")
                val contentValues = ArrayList<ContentValues>()
                val currentSN: String = it.getEntity().sensorId
                list.forEach { item ->
                    val whereArgs = arrayOf(currentSN, "")
                    val cv = ContentValues().apply {
                        put("rawUploadState", 1)
                        put("rawIsValid", item.isValid)
                        put("rawOne", aesEncrypt(item.i1.toString()))
                        put("rawTwo", aesEncrypt(item.i2.toString()))
                        put("rawVc", aesEncrypt(item.vc.toString()))
                    }
                    contentValues.add(cv)
                    whereArgs[1] = item.timeOffset.toString()
                    db.update("CGMHistoryEntity", cv, "sensorId=? and timeOffset=?", whereArgs)
                }
            }
            db.setTransactionSuccessful()
            result = true
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        LogUtil.eAiDEX("updateCgmRawHistoryList err : ${ex.cause}, ${ex.message}")
    } finally {
        // Runs on success and failure alike. Without setTransactionSuccessful every update here
        // rolls back. db stays null if getWritableDatabase threw.
        db?.endTransaction()
    }
    result
}
