package com.talmeria.xlib.db

import android.database.sqlite.SQLiteDatabase
import com.talmeria.xlib.entity.BloodGlucoseEntity
import com.talmeria.xlib.util.LogUtil

/**
 * 批量插入血糖历史数据。
 *
 * @param list 血糖数据列表
 * @return 是否成功插入
 */
internal fun insertBgHistoryListBlock(list: List<BloodGlucoseEntity>): Boolean {
    // If any insert throws, endTransaction runs without the success flag and the whole batch rolls
    // back, so the result is false and no rows are kept.
    var db: SQLiteDatabase? = null
    var returnValue = false

    try {
        db = DBManager.writableDatabase
        if (db != null) {
            db.beginTransaction()
            for (bg in list) {
                HistoryDAO.insertBgHistory(db, bg)
            }
            db.setTransactionSuccessful() // 设置事务的成功标志
            returnValue = true
        }
    } catch (e: Exception) {
        LogUtil.dAiDEX("insertBgHistoryList err" + " -> " + e.message + ", " + e.cause)
        e.printStackTrace()
    } finally {
        // This runs only if the database was obtained. An empty list commits nothing and still
        // returns true.
        db?.endTransaction() // 结束事务
    }
    return returnValue
}
