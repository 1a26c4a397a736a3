package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.BloodGlucoseEntity
import com.talmeria.xlib.util.LogUtil

/**
 * 查询待上传血糖历史
 */
suspend fun queryNeedUploadBgHistory(): List<BloodGlucoseEntity> {
    val list = arrayListOf<BloodGlucoseEntity>()
    // 查询状态为待上传 取前100条
    var cursor: Cursor? = null
    try {
        DBManager.getWritableDatabase()?.also {
            cursor = it.query(
                "BgEntity",
                null,
                "${BloodGlucoseEntity::uploadState.name}=?",
                arrayOf("1"),
                null, null,
                BloodGlucoseEntity::idx.name,
                "100"
            )
        }
        if (cursor?.count ?: 0 <= 0) return list
        cursor?.moveToFirst()
        (0 until cursor!!.count).forEach { _ ->
            val bg = BloodGlucoseEntity().apply {
                idx =
                    cursor!!.getLong(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::idx.name))
                sensorId =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::sensorId.name))
                uploadState =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::uploadState.name))
                deviceSn =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::deviceSn.name))
                timestamp =
                    cursor!!.getLong(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::timestamp.name))
                appTime =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::appTime.name))
                appTimeZone =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow("timeZone"))
                dstOffset =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::dstOffset.name))
                testTag =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::testTag.name))
                other =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::other.name))
                data =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::data.name))
                bloodGlucoseMg =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::bloodGlucoseMg.name))
                bloodGlucoseId =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(BloodGlucoseEntity::bloodGlucoseId.name))
            }
            list.add(bg)
            cursor?.moveToNext()
        }
    } catch (e: Exception) {
        LogUtil.eAiDEX("queryNeedUploadBgHistory err -> ${e.message}")
    } finally {
        cursor?.close()
    }
    return list
}
