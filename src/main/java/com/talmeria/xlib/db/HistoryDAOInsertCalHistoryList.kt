package com.talmeria.xlib.db

import android.database.sqlite.SQLiteDatabase
import com.talmeria.xlib.entity.CalibrateEntity
import com.talmeria.xlib.util.LogUtil

internal fun insertCalHistoryListBlock(list: List<CalibrateEntity>): Boolean {
    var db: SQLiteDatabase? = null
    var returnValue = false

    try {
        db = DBManager.writableDatabase
        if (db != null) {
            // All rows are inserted in one transaction. A throw from any insert rolls back the
            // batch and returns false. An empty list still returns true.
            db.beginTransaction()
            for (calibrateEntity in list) {
                HistoryDAO.insertCalHistory(db, calibrateEntity)
            }
            db.setTransactionSuccessful() // 设置事务的成功标志
            returnValue = true
        }
    } catch (e: Exception) {
        LogUtil.dAiDEX("insertCalHistoryList err" + " -> " + e.message + ", " + e.cause)
        e.printStackTrace()
    } finally {
        db?.endTransaction() // 结束事务
    }
    return returnValue
}
