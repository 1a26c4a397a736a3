package com.talmeria.xlib.db

import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.service.AesUtil

/**
 * 查询传感器在 startIndex 之后状态为 2 的历史数据
 */
suspend fun queryErrorById(sensorId: String, startIndex: Int): MutableList<CGMHistoryEntity> {
    val result: MutableList<CGMHistoryEntity> = ArrayList()
    val db = DBManager.writableDatabase
    // Only sensorId is a bound argument. Rows must have status 2 and a timeOffset strictly above
    // startIndex, so the row at startIndex itself is excluded. Results are ascending by
    // timeOffset, and no date range applies.
    val cursor = db?.rawQuery("SELECT * FROM CGMHistoryEntity WHERE sensorId= ? and status = 2 and timeOffset > $startIndex order by timeOffset", arrayOf(sensorId))
    // Nothing here catches exceptions. A missing column or a failed decrypt reaches the caller
    // instead of returning partial rows.
    if (cursor != null && cursor.count > 0) {
        cursor.moveToFirst()
        for (i in 0 until cursor.count) {
            val historyEntity = CGMHistoryEntity()
            historyEntity.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
            historyEntity.briefUploadState =
                cursor.getInt(cursor.getColumnIndexOrThrow("briefUploadState"))
            historyEntity.rawUploadState =
                cursor.getInt(cursor.getColumnIndexOrThrow("rawUploadState"))
            historyEntity.quality = cursor.getInt(cursor.getColumnIndexOrThrow("quality"))
            historyEntity.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
            historyEntity.timestamp =
                cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
            historyEntity.appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
            historyEntity.appTimeZone =
                cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
            historyEntity.dstOffset = cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
            historyEntity.glucose = cursor.getInt(cursor.getColumnIndexOrThrow("glucose"))
            historyEntity.rawIsValid = cursor.getInt(cursor.getColumnIndexOrThrow("rawIsValid"))
            historyEntity.glucoseIsValid =
                cursor.getInt(cursor.getColumnIndexOrThrow("glucoseIsValid"))
            historyEntity.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"))
            historyEntity.timeOffset = cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
            // A decrypted "null" becomes a null field. Any other text must parse as a Float or the
            // call throws.
            historyEntity.rawOne = AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawOne"))).let {
                if (it == "null") {
                    null
                } else {
                    it.toFloat()
                }
            }
            historyEntity.rawTwo = AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawTwo"))).let {
                if (it == "null") {
                    null
                } else {
                    it.toFloat()
                }
            }
            historyEntity.rawVc = AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawVc"))).let {
                if (it == "null") {
                    null
                } else {
                    it.toFloat()
                }
            }
            historyEntity.frontRecordId =
                cursor.getString(cursor.getColumnIndexOrThrow("frontRecordId"))
            // other and data are copied exactly as stored, without decrypting or rebuilding them.
            historyEntity.other = cursor.getString(cursor.getColumnIndexOrThrow("other"))
            historyEntity.data = cursor.getString(cursor.getColumnIndexOrThrow("data"))
            result.add(historyEntity)
            cursor.moveToNext()
        }
    }
    cursor?.close()
    return result
}
