package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.EngineeringDataEntity
import com.talmeria.xlib.service.AesUtil
import org.json.JSONObject
import java.util.Date

/**
 * 查询工程模式数据
 * @param deviceSn : 设备SN
 * @param beginDate : 开始时间
 * @param endDate : 结束时间
 */
suspend fun queryEngineeringData(
    deviceSn: String?,
    beginDate: Date,
    endDate: Date,
): MutableList<EngineeringDataEntity> {
    var cursor: Cursor? = null
    val result: MutableList<EngineeringDataEntity> = ArrayList()
    try {
        val db = DBManager.writableDatabase
        // A non-empty deviceSn filters by device and sorts by timeOffset. Otherwise every device
        // in the inclusive millisecond range is returned with no ORDER BY.
        cursor = if (!deviceSn.isNullOrEmpty()) {
            db?.query(
                "CGMHistoryEntity",
                null,
                "deviceTimeStamp >= ? and deviceTimeStamp <= ? and deviceSn = ? ",
                arrayOf<String?>(
                    beginDate.time.toString(),
                    endDate.time.toString(),
                    deviceSn
                ), null,
                null,
                "timeOffset",
                null
            )
        } else db?.rawQuery("SELECT * FROM CGMHistoryEntity WHERE deviceTimeStamp >= ${beginDate.time} and deviceTimeStamp  <= ${endDate.time}", null)

        // A null cursor or zero rows returns an empty list.
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val historyEntity = EngineeringDataEntity()
                historyEntity.timestamp =
                    cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                historyEntity.dstOffset =
                    cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
                historyEntity.appTimeZone =
                    cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                historyEntity.appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                historyEntity.sensorId = cursor.getString(cursor.getColumnIndexOrThrow("sensorId"))
                historyEntity.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                historyEntity.frontRecordId =
                    cursor.getString(cursor.getColumnIndexOrThrow("frontRecordId"))
                val data = JSONObject()
                data.put("timeOffset", cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset")))
                data.put("glucose", cursor.getInt(cursor.getColumnIndexOrThrow("glucose")))
                data.put("status", cursor.getInt(cursor.getColumnIndexOrThrow("status")))
                data.put("quality", cursor.getInt(cursor.getColumnIndexOrThrow("quality")))
                data.put(
                    "glucoseIsValid",
                    cursor.getInt(cursor.getColumnIndexOrThrow("glucoseIsValid"))
                )
                // Raw columns are stored encrypted as text. A decrypted "null" maps to Kotlin
                // null, and org.json's put drops the key for a null value, so rawOne is absent
                // rather than JSON null. Text that is not a number throws NumberFormatException.
                // That ends the loop with the rows read so far.
                data.put(
                    "rawOne",
                    AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawOne")))
                        .let { if (it == "null") null else it.toFloat() })
                data.put(
                    "rawTwo",
                    AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawTwo")))
                        .let { if (it == "null") null else it.toFloat() })
                data.put(
                    "rawVc",
                    AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawVc")))
                        .let { if (it == "null") null else it.toFloat() })
                data.put("rawIsValid", cursor.getInt(cursor.getColumnIndexOrThrow("rawIsValid")))
                data.put("appTime", cursor.getString(cursor.getColumnIndexOrThrow("appTime")))
                data.put("appTimeZone", cursor.getString(cursor.getColumnIndexOrThrow("timeZone")))
                data.put("eventWarning", cursor.getInt(cursor.getColumnIndexOrThrow("eventWarning")))
                data.put(
                    "frontRecordId",
                    cursor.getString(cursor.getColumnIndexOrThrow("frontRecordId"))
                )
                data.put("deviceStatus", cursor.getInt(cursor.getColumnIndexOrThrow("deviceStatus")))
                data.put("appCreateTime", cursor.getString(cursor.getColumnIndexOrThrow("appCreateTime")))
                // dstOffset goes in as a string here, while the calibration payload stores it as
                // an int.
                data.put("dstOffset", cursor.getString(cursor.getColumnIndexOrThrow("dstOffset")))
                data.put("sensorId", cursor.getString(cursor.getColumnIndexOrThrow("sensorId")))
                // The whole JSON is encrypted again as one UTF-8 blob. Its raw values are plain
                // floats, not the separately encrypted column strings.
                historyEntity.data = AesUtil.encrypt(data.toString().toByteArray())

                result.add(historyEntity)
                cursor.moveToNext()
            }
        }
    } catch (e: Exception) {
        // 出错时返回已读取的数据
    } finally {
        // The cursor is closed on every path, including after a caught exception.
        cursor?.close()
    }
    return result
}
