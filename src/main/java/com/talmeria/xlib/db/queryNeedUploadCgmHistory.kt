package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.service.AesUtil

/**
 * 查询待上传CGM历史
 */
suspend fun queryNeedUploadCgmHistory(): List<CGMHistoryEntity> {
    val list = arrayListOf<CGMHistoryEntity>()
    var cursor: Cursor? = null
    try {
        DBManager.getWritableDatabase()?.also {
            // 查询状态为待上传 取前1000条
            val selection = StringBuilder()
                .append("${CGMHistoryEntity::briefUploadState.name}=?")
                .append(" AND ")
                .append("${CGMHistoryEntity::rawUploadState.name}=?")
                .append(" AND ")
                .append("${CGMHistoryEntity::uploadState.name}=?")
                .toString()
            cursor = it.query(
                "CGMHistoryEntity",
                null,
                selection,
                arrayOf("1", "1", "1"),
                null, null,
                CGMHistoryEntity::idx.name,
                "1000"
            )
        }
        if (cursor?.count ?: 0 <= 0) return list
        cursor?.moveToFirst()
        (0 until cursor!!.count).forEach { _ ->
            val cgm = CGMHistoryEntity().apply {
                idx =
                    cursor!!.getLong(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::idx.name))
                sensorId =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::sensorId.name))
                quality =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::quality.name))
                eventWarning =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::eventWarning.name))
                uploadState =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::uploadState.name))
                briefUploadState =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::briefUploadState.name))
                rawUploadState =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::rawUploadState.name))
                deviceSn =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::deviceSn.name))
                timestamp =
                    cursor!!.getLong(cursor!!.getColumnIndexOrThrow("deviceTimeStamp"))
                appTime =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::appTime.name))
                appCreateTime =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::appCreateTime.name))
                appTimeZone =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow("timeZone"))
                dstOffset =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::dstOffset.name))
                glucose =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::glucose.name))
                smooth =
                    cursor!!.getFloat(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::smooth.name))
                smoothState =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::smoothState.name))
                rawIsValid =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::rawIsValid.name))
                glucoseIsValid =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::glucoseIsValid.name))
                status =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::status.name))
                timeOffset =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::timeOffset.name))
                rawOne =
                    AesUtil.decrypt(cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::rawOne.name)))
                        .let { rawOneDe -> if (rawOneDe == "null") null else rawOneDe.toFloat() }
                rawTwo =
                    AesUtil.decrypt(cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::rawTwo.name)))
                        .let { rawTwoDe -> if (rawTwoDe == "null") null else rawTwoDe.toFloat() }
                rawVc =
                    AesUtil.decrypt(cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::rawVc.name)))
                        .let { rawVcDe -> if (rawVcDe == "null") null else rawVcDe.toFloat() }
                frontRecordId =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::frontRecordId.name))
                deviceStatus =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::deviceStatus.name))
                other =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::other.name))
                data =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::data.name))
            }
            list.add(cgm)
            cursor?.moveToNext()
        }
    } catch (e: Exception) {
        // 出错时忽略 返回已读取的数据
    } finally {
        cursor?.close()
    }
    return list
}
