package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.service.AesUtil
import com.talmeria.xlib.util.LogUtil

/**
 *  集中标识位的状态, 完成标识逻辑
 */
 suspend fun queryNeedUpdateCgmHistory(): List<CGMHistoryEntity> {
    val result = arrayListOf<CGMHistoryEntity>()
    var cursor: Cursor? = null
    try {
        val db = DBManager.getWritableDatabase()
        // 按上传标识读取待上传的 Entity, 最多 1000 条
        cursor = db?.query("CGMHistoryEntity", null, "briefUploadState=? AND rawUploadState=? AND uploadState=?", arrayOf("2", "2", "1"), null, null, "idx", "1000")
        if (null != cursor && cursor.count > 0) {
            cursor.moveToFirst()
            // 按顺序加入待上传列表
            for (item in 0 until cursor.count) {
                val entity = CGMHistoryEntity()
                entity.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                entity.sensorId = cursor.getString(cursor.getColumnIndexOrThrow("sensorId"))
                entity.quality = cursor.getInt(cursor.getColumnIndexOrThrow("quality"))
                entity.eventWarning = cursor.getInt(cursor.getColumnIndexOrThrow("eventWarning"))
                entity.uploadState = cursor.getInt(cursor.getColumnIndexOrThrow("uploadState"))
                entity.briefUploadState = cursor.getInt(cursor.getColumnIndexOrThrow("briefUploadState"))
                entity.rawUploadState = cursor.getInt(cursor.getColumnIndexOrThrow("rawUploadState"))
                entity.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                entity.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                entity.appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                entity.appTimeZone = cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                entity.dstOffset = cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
                entity.glucose = cursor.getInt(cursor.getColumnIndexOrThrow("glucose"))
                // smooth 部分处理
                val smoothIndex = cursor.getColumnIndexOrThrow("smooth")
                // Cursor.getFloat would read a NULL smooth as 0. Skipping NULL keeps the entity's
                // default value instead.
                if (!cursor.isNull(smoothIndex)) {
                    entity.smooth = cursor.getFloat(smoothIndex)
                }
                entity.smoothState = cursor.getInt(cursor.getColumnIndexOrThrow("smoothState"))
                entity.rawIsValid = cursor.getInt(cursor.getColumnIndexOrThrow("rawIsValid"))
                entity.glucoseIsValid = cursor.getInt(cursor.getColumnIndexOrThrow("glucoseIsValid"))
                entity.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                entity.timeOffset = cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
                // rawOne 部分处理
                val dRawOneStr = AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawOne")))
                // The decrypted literal "null" maps to no value. Any other text that is not a
                // number makes toFloat throw, which ends the loop early.
                val dRawOne = if (dRawOneStr == "null") null else dRawOneStr.toFloat()
                entity.rawOne = dRawOne
                // rawTwo 部分处理
                val dRawTwoStr = AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawTwo")))
                val dRawTwo = if (dRawTwoStr == "null") null else dRawTwoStr.toFloat()
                entity.rawTwo = dRawTwo
                // rawVc 部分处理
                val dRawVcStr = AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawVc")))
                val dRawVc = if (dRawVcStr == "null") null else dRawVcStr.toFloat()
                entity.rawVc = dRawVc
                entity.frontRecordId = cursor.getString(cursor.getColumnIndexOrThrow("frontRecordId"))
                entity.cgmRecordId = cursor.getString(cursor.getColumnIndexOrThrow("cgmRecordId"))
                entity.autoIncrementColumn = cursor.getLong(cursor.getColumnIndexOrThrow("autoIncrementColumn"))
                entity.other = cursor.getString(cursor.getColumnIndexOrThrow("other"))
                entity.data = cursor.getString(cursor.getColumnIndexOrThrow("data"))
                // 添加到 Entity 集合
                result.add(entity)
                cursor.moveToNext()
            }
        }
    } catch (e: Exception) {
        // An exception mid-loop stops reading and returns the rows already added, so the list can
        // be partial. Nothing is rethrown.
        LogUtil.eAiDEX("queryNeedUpdateCgmHistory err -> " + e.message)
    } finally {
        cursor?.close()
    }
    return result
}
