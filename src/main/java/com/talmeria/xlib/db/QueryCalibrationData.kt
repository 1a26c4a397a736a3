package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.CalibrationDataEntity
import com.talmeria.xlib.service.AesUtil
import com.talmeria.xlib.util.LogUtil
import org.json.JSONObject
import java.util.Date

/**
 * 查询校准数据
 * @param deviceSn 设备SN
 * @param beginDate 开始时间
 * @param endDate 结束时间
 */
suspend fun queryCalibrationData(
    deviceSn: String?,
    beginDate: Date,
    endDate: Date,
): MutableList<CalibrationDataEntity> {
    LogUtil.dAiDEX("queryCalibrationData deviceSn:$deviceSn, beginDate:$beginDate, endDate:$endDate")
    var cursor: Cursor? = null
    val result: MutableList<CalibrationDataEntity> = ArrayList()
    try {
        val db = DBManager.writableDatabase
        // A non-empty deviceSn restricts rows to that device and sorts them by calIndex. A null or
        // empty deviceSn returns every device in the range, and that query has no ORDER BY. Both
        // bounds are inclusive epoch milliseconds.
        cursor = if (!deviceSn.isNullOrEmpty()) {
            db?.query(
                "CalibrateEntity",
                null,
                "deviceTimeStamp >= ? and deviceTimeStamp <= ? and deviceSn = ? ",
                arrayOf(
                    beginDate.time.toString(),
                    endDate.time.toString(),
                    deviceSn
                ), null,
                null,
                "calIndex",
                null
            )
        } else db?.rawQuery("SELECT * FROM CalibrateEntity WHERE deviceTimeStamp >= ${beginDate.time} and deviceTimeStamp  <= ${endDate.time}", null)


        if (cursor != null) {
            // A null cursor or zero rows gives an empty list. The difference shows only in the
            // log.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                for (i in 0 until cursor.count) {
                    val historyEntity = CalibrationDataEntity()
                    historyEntity.uploadState =
                        cursor.getInt(cursor.getColumnIndexOrThrow("uploadState"))
                    historyEntity.timestamp =
                        cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                    historyEntity.dstOffset =
                        cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
                    historyEntity.appTimeZone =
                        cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                    historyEntity.appTime =
                        cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                    historyEntity.sensorId =
                        cursor.getString(cursor.getColumnIndexOrThrow("sensorId"))
                    historyEntity.deviceSn =
                        cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))

                    // The payload repeats fields already set on the entity so they travel inside
                    // the encrypted blob. dstOffset is read as an int here, but as a string on the
                    // entity.
                    val obj = JSONObject()
                    obj.put("index", cursor.getInt(cursor.getColumnIndexOrThrow("calIndex")))
                    obj.put(
                        "timeOffset",
                        cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
                    )
                    obj.put("cf", cursor.getFloat(cursor.getColumnIndexOrThrow("cf")))
                    obj.put("offset", cursor.getFloat(cursor.getColumnIndexOrThrow("offset")))
                    obj.put(
                        "referenceGlucose",
                        cursor.getInt(cursor.getColumnIndexOrThrow("referenceGlucose"))
                    )
                    obj.put("isValid", cursor.getInt(cursor.getColumnIndexOrThrow("isValid")))
                    obj.put("appTime", cursor.getString(cursor.getColumnIndexOrThrow("appTime")))
                    obj.put(
                        "appTimeZone",
                        cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                    )
                    obj.put("dstOffset", cursor.getInt(cursor.getColumnIndexOrThrow("dstOffset")))
                    // Kotlin's toByteArray() encodes as UTF-8. The AES output, not the plain JSON,
                    // is what data holds.
                    val data = obj.toString().toByteArray()
                    historyEntity.data = AesUtil.encrypt(data)
                    result.add(historyEntity)
                    cursor.moveToNext()
                }
                LogUtil.dAiDEX("queryCalibrationData count = ${result.size}")
            } else {
                LogUtil.dAiDEX("queryCalibrationData count = 0")
            }
        } else {
            LogUtil.dAiDEX("queryCalibrationData cursor is null")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtil.dAiDEX("queryCalibrationData Exception $Unit")
    } finally {
        cursor?.close()
    }
    return result
}
