package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.retro.SmoothGlucose
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.entity.CGMDataEntity
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.util.LogUtil
import java.util.Date

/***
 * 完成历史数据查询
 */
suspend fun queryHistoryByTimeRange(deviceSn: String?,
                                    beginDate: Date,
                                    endDate: Date): CGMDataEntity {
    LogUtil.dAiDEX("queryHistoryByTimeRange $deviceSn range:$beginDate(${beginDate.time}) ~ $endDate(${endDate.time})")
    var result = CGMDataEntity()
    var cursor: Cursor? = null
    try {
        val db = DBManager.getWritableDatabase()
        LogUtil.dAiDEX("queryHistoryByTimeRange db ${db?.version}")
        // With no deviceSn, rows from every device are returned and no ORDER BY is applied. With a
        // deviceSn, rows are filtered by that device and sorted by timeOffset. Both time bounds
        // are inclusive epoch milliseconds.
        cursor = if (deviceSn.isNullOrEmpty()) {
            db?.rawQuery("SELECT * FROM CGMHistoryEntity WHERE deviceTimeStamp >= ${beginDate.time} and deviceTimeStamp  <= ${endDate.time}", null)
        } else {
            db?.query("CGMHistoryEntity", null, "deviceTimeStamp >= ? and deviceTimeStamp <= ? and deviceSn = ? ", arrayOf(beginDate.time.toString(), endDate.time.toString(), deviceSn), null, null, "timeOffset", null)
        }
        val smoothLength = SmoothGlucose.refreshLength()
        val curBriefIndex: Int = TransmitterManager.instance().getDefault()?.getEntity()?.briefIndex ?: 0
        // Rows with timeOffset above hisEndIndex go to bufferList and the rest go to historyList.
        // For example, briefIndex 100 and smoothLength 10 give 90, so offset 91 is buffered and
        // offset 90 is history. With no default transmitter, briefIndex falls back to 0, so every
        // row with timeOffset above minus smoothLength is buffered.
        val hisEndIndex = curBriefIndex - smoothLength
        val bufferList = ArrayList<CGMHistoryEntity>()
        val historyList = ArrayList<CGMHistoryEntity>()
        // A null database gives a null cursor, and both lists are then assigned empty.
        if (null != cursor) {
            if (cursor.count > 0) {
                LogUtil.dAiDEX("queryHistoryByTimeRange count > 0")
                cursor.moveToFirst()
                for (i in 0 until cursor.count) {
                    val entity = CGMHistoryEntity()
                    entity.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                    entity.sensorId = cursor.getString(cursor.getColumnIndexOrThrow("sensorId"))
                    entity.eventWarning = cursor.getInt(cursor.getColumnIndexOrThrow("eventWarning"))
                    entity.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                    entity.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                    entity.appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                    entity.appTimeZone = cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                    entity.dstOffset = cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
                    entity.glucose = cursor.getInt(cursor.getColumnIndexOrThrow("glucose"))
                    entity.smooth = cursor.getFloat(cursor.getColumnIndexOrThrow("smooth"))
                    entity.rawIsValid = cursor.getInt(cursor.getColumnIndexOrThrow("rawIsValid"))
                    entity.glucoseIsValid = cursor.getInt(cursor.getColumnIndexOrThrow("glucoseIsValid"))
                    entity.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                    entity.timeOffset = cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
                    entity.deviceStatus = cursor.getInt(cursor.getColumnIndexOrThrow("deviceStatus"))
                    entity.frontRecordId = cursor.getString(cursor.getColumnIndexOrThrow("frontRecordId"))
                    if (entity.timeOffset > hisEndIndex) {
                        bufferList.add(entity)
                    } else {
                        historyList.add(entity)
                    }
                    cursor.moveToNext()
                }
            } else {
                LogUtil.dAiDEX("queryHistoryByTimeRange count = 0")
            }
        }
        if (historyList.isNotEmpty()) {
            LogUtil.dAiDEX("HistoryList :" + historyList.first().timeOffset + " - " + historyList.last().timeOffset + " (" + historyList.size + ")")
        } else {
            LogUtil.dAiDEX("historyList.isEmpty")
        }
        if (bufferList.isNotEmpty()) {
            LogUtil.dAiDEX("BufferList :" + bufferList.first().timeOffset + " - " + bufferList.last().timeOffset + " (" + bufferList.size + ")")
        } else {
            LogUtil.dAiDEX("BufferList.isEmpty")
        }
        result.historyList = historyList
        result.bufferList = bufferList
    } catch (e: Exception) {
        LogUtil.dAiDEX("queryHistoryByTimeRange err:" + e.message + ',' + e.cause?.message)
    } finally {
        // The cursor is closed on every path, including after an exception.
        cursor?.close()
    }
    return result
}
