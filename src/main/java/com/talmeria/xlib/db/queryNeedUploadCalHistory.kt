package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.CalibrateEntity
import com.talmeria.xlib.service.AesUtil
import com.talmeria.xlib.util.LogUtil

/**
 * 查询待上传校准历史
 */
suspend fun queryNeedUploadCalHistory(): List<CalibrateEntity> {
    LogUtil.eAiDEX("queryNeedUploadCalHistory -> start")
    val list = arrayListOf<CalibrateEntity>()
    var cursor: Cursor? = null
    try {
        DBManager.getWritableDatabase()?.also {
            // 查询状态为待上传 取前100条
            cursor = it.query(
                "CalibrateEntity",
                null,
                "${CalibrateEntity::uploadState.name}=?",
                arrayOf("1"),
                null, null,
                CalibrateEntity::idx.name,
                "100"
            )
        }
        if (cursor?.count ?: 0 <= 0) return list
        cursor?.moveToFirst()
        (0 until cursor!!.count).forEach { _ ->
            val calibrate = CalibrateEntity().apply {
                index =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow("calIndex"))
                cf = AesUtil.decrypt(
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::cf.name))
                ).toFloat()
                offset = AesUtil.decrypt(
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::offset.name))
                ).toFloat()
                idx =
                    cursor!!.getLong(cursor!!.getColumnIndexOrThrow(CalibrateEntity::idx.name))
                referenceGlucose =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CalibrateEntity::referenceGlucose.name))
                valid =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow("isValid"))
                sensorId =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::sensorId.name))
                uploadState =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CalibrateEntity::uploadState.name))
                deviceSn =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::deviceSn.name))
                timestamp =
                    cursor!!.getLong(cursor!!.getColumnIndexOrThrow("deviceTimeStamp"))
                appTime =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::appTime.name))
                appTimeZone =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow("timeZone"))
                dstOffset =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::dstOffset.name))
                timeOffset =
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CalibrateEntity::timeOffset.name))
                other =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::other.name))
                data =
                    cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::data.name))
            }
            list.add(calibrate)
            cursor?.moveToNext()
        }
    } catch (e: Exception) {
        LogUtil.eAiDEX("queryNeedUploadCalHistory err -> ${e.message}")
    } finally {
        cursor?.close()
    }
    return list
}
