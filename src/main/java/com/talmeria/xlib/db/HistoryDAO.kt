package com.talmeria.xlib.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.entity.BloodGlucoseEntity
import com.talmeria.xlib.entity.CGMDataEntity
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.entity.CalibrateEntity
import com.talmeria.xlib.entity.CalibrationDataEntity
import com.talmeria.xlib.entity.EngineeringDataEntity
import com.talmeria.xlib.service.AesUtil
import com.talmeria.xlib.util.EncryptUtils
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.toDate
import com.zenlator.blecomm.parser.AidexXParser
import com.zenlator.blecomm.parser.AidexXRawHistoryEntity

import java.util.Date
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray

object HistoryDAO {

    /**
     * Insert or update (when failed to insert) cgm history list
     * @param list
     * @return true when successfully insert or update all
     */
    suspend fun insertCgmHistoryList(list: List<CGMHistoryEntity>, timeOffsetHigh: Float): Boolean = withContext(Dispatchers.IO) {
        if (!list.isNullOrEmpty()) {
            val database = DBManager.writableDatabase
            for (i in list) {
                // The caller's entities are changed in place: each one keeps the timeOffsetHigh
                // passed in here. An empty list writes nothing and returns true.
                i.timeOffsetHigh = timeOffsetHigh
                // The update fallback runs only when the insert reports false. The first failed
                // update stops the loop, so later entries are neither inserted nor updated. Rows
                // written before that point stay written, because no transaction is used.
                if (!insertCgmHistory(database, i)) {
                    LogUtil.dAiDEX("insert err, update,${i.deviceSn}, ${i.timeOffset}")
                    if (!updateCgmHistory(database, i))
                        return@withContext false
                }
            }
        }
        true
    }

    /**
     * The default sensorId is read from the current transmitter when the call is made, not when
     * the object is created.
     */
    suspend fun queryHistoryByTimeRange(sensorId: String? = TransmitterManager.instance().default?.entity?.deviceSn, startTime: Date, endTime: Date): CGMDataEntity? = withContext(Dispatchers.IO) {
        if (sensorId == null) {
            return@withContext null
        }
        val dataEntity = CGMDataEntity()
        var cursor: Cursor? = null
        try {
            val selection = "deviceSn = ? and quality = 0 and deviceTimeStamp > ? and deviceTimeStamp < ?"
            // Bounds are converted from milliseconds to whole seconds to match deviceTimeStamp.
            // For example, 1700000000999 ms becomes "1700000000". Both ends are exclusive, so rows
            // exactly at startTime or endTime are left out.
            val args = arrayOf(sensorId, (startTime.time / 1000).toString(), (endTime.time / 1000).toString())
            cursor = DBManager.writableDatabase?.query("CGMHistoryEntity", null, selection, args, null, null, "timeOffset", null)
            cursor?.let {
                if (it.count > 0) {
                    var histTemp = 0f
                    while (it.moveToNext()) {
                        val bloodGlucose = it.getFloat(it.getColumnIndexOrThrow("glucose"))
                        var smooth = bloodGlucose
                        // histTemp starts at 0, so the first row's smoothDiff equals its own
                        // glucose. For example, rows 6.2 then 6.5 give smoothDiff 6.2, then about
                        // 0.3.
                        val smoothDiff = bloodGlucose - histTemp
                        histTemp = bloodGlucose
                        val smoothIndex = it.getColumnIndexOrThrow("smooth")
                        //Check whether smooth has data
                        if (!it.isNull(smoothIndex)) {
                            val smoothBg = it.getFloat(smoothIndex)
                            // A stored smooth of 0 counts as no data, the same as null. In both
                            // cases smooth falls back to the raw glucose.
                            if (smoothBg != 0f) smooth = smoothBg
                        }
                        if (dataEntity.realTimeList == null) {
                            dataEntity.realTimeList = ArrayList()
                        }
                        dataEntity.realTimeList?.add(
                            HashMap<String, Any>().apply {
                                put("glucose", bloodGlucose)
                                put("smooth", smooth)
                                put("timeOffset", it.getInt(it.getColumnIndexOrThrow("timeOffset")))
                                put("quality", it.getInt(it.getColumnIndexOrThrow("quality")))
                                put("smoothDiff", smoothDiff)
                            }
                        )
                        // After the loop, currGlucose holds the glucose of the row with the
                        // largest timeOffset.
                        dataEntity.currGlucose = bloodGlucose
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryHistoryByTimeRange err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        // Rows that are absent, a null database, or an error all give an entity with realTimeList
        // still null, never a null result. Null comes back only when sensorId is null.
        dataEntity
    }

    suspend fun queryHistoryBySn(sensorId: String? = null, deviceSn: String, transmitterType: Int): FloatArray? = withContext(Dispatchers.IO) {
        var cursor: Cursor? = null
        try {
            // Any workingMode other than the listed strings, including no default transmitter,
            // falls back to quality 0. transmitterType does not take part in the selection.
            val quality = when (TransmitterManager.instance().default?.workingMode) {
                "0" -> 0
                "1" -> 1
                "3" -> 3
                "5" -> 5
                "6" -> 6
                else -> 0
            }
            val selection: String
            val args: Array<String>
            if (sensorId == null) {
                selection = "deviceSn = ? and quality = ?"
                args = arrayOf(deviceSn, quality.toString())
            } else {
                selection = "sensorId = ? and deviceSn = ? and quality = ?"
                args = arrayOf(sensorId, deviceSn, quality.toString())
            }
            // Ascending deviceTimeStamp with limit 1 picks the oldest matching row. The timeOffset
            // is returned as a Float inside the same array: index 0 is glucose, index 1 is
            // timeOffset.
            cursor = DBManager.writableDatabase?.query("CGMHistoryEntity", null, selection, args, null, null, "deviceTimeStamp", "1")
            cursor?.let {
                if (it.count > 0) {
                    it.moveToNext()
                    return@withContext floatArrayOf(
                        it.getFloat(it.getColumnIndexOrThrow("glucose")),
                        it.getInt(it.getColumnIndexOrThrow("timeOffset")).toFloat()
                    )
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryHistoryBySn err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        null
    }

    suspend fun queryHistoryBySnDesc(sensorId: String? = null, deviceSn: String, transmitterType: Int): FloatArray? = withContext(Dispatchers.IO) {
        var cursor: Cursor? = null
        try {
            // A nonzero transmitterType is used directly as quality. With zero, quality stays 0,
            // but only when a default transmitter exists; otherwise null comes back.
            var quality = 0
            if (transmitterType != 0) {
                quality = transmitterType
            } else if (TransmitterManager.instance().default == null) {
                return@withContext null
            }
            val selection: String
            val args: Array<String>
            if (sensorId == null) {
                selection = "deviceSn = ? and quality = ?"
                args = arrayOf(deviceSn, quality.toString())
            } else {
                selection = "sensorId = ? and deviceSn = ? and quality = ?"
                args = arrayOf(sensorId, deviceSn, quality.toString())
            }
            // Descending order with limit 1 gives the newest matching row by deviceTimeStamp.
            cursor = DBManager.writableDatabase?.query("CGMHistoryEntity", null, selection, args, null, null, "deviceTimeStamp DESC", "1")
            cursor?.let {
                if (it.count > 0) {
                    it.moveToNext()
                    return@withContext floatArrayOf(
                        it.getFloat(it.getColumnIndexOrThrow("glucose")),
                        it.getInt(it.getColumnIndexOrThrow("timeOffset")).toFloat()
                    )
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryHistoryBySnDesc err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        null
    }

    suspend fun queryFirstHistoryWithoutRaw(deviceSn: String): CGMHistoryEntity? = withContext(Dispatchers.IO) {
        var cursor: Cursor? = null
        try {
            if (deviceSn.isNullOrEmpty()) {
                return@withContext null
            }
            val readableDatabase = DBManager.readableDatabase
            cursor =
                readableDatabase?.query("CGMHistoryEntity", null, "deviceSn=?", arrayOf(deviceSn), null, null, "appTime", "1")
            cursor?.let {
                if (it.count > 0) {
                    while (it.moveToNext()) {
                        return@withContext CGMHistoryEntity(
                            CGMHistoryEntity.getCursorString(it, "sensorId"),
                            CGMHistoryEntity.getCursorString(it, "appTime"),
                            CGMHistoryEntity.getCursorString(it, "timeZone"),
                            CGMHistoryEntity.getCursorInt(it, "dstOffset"),
                            CGMHistoryEntity.getCursorInt(it, "deviceTimeStamp"),
                            CGMHistoryEntity.getCursorInt(it, "quality"),
                            CGMHistoryEntity.getCursorFloat(it, "glucose"),
                            CGMHistoryEntity.getCursorFloat(it, "rawOne"),
                            CGMHistoryEntity.getCursorFloat(it, "rawTwo"),
                            CGMHistoryEntity.getCursorFloat(it, "rawVc"),
                            CGMHistoryEntity.getCursorInt(it, "timeOffset"),
                            CGMHistoryEntity.getCursorInt(it, "status"),
                            CGMHistoryEntity.getCursorInt(it, "uploadState"),
                            CGMHistoryEntity.getCursorInt(it, "frontRecordId"),
                            CGMHistoryEntity.getCursorInt(it, "glucoseIsValid"),
                            CGMHistoryEntity.getCursorInt(it, "rawIsValid"),
                            deviceSn,
                            ""
                        )
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryFirstHistoryWithoutRaw err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        null
    }

    suspend fun queryTheLastValidHistory(deviceSn: String): CGMHistoryEntity? = withContext(Dispatchers.IO) {
        var historyEntity: CGMHistoryEntity? = null
        var cursor: Cursor? = null
        try {
            // "Valid" means quality 0 and glucoseIsValid of 0 or above. The newest row by
            // deviceTimeStamp wins.
            cursor = DBManager.writableDatabase?.rawQuery("select *  from CGMHistoryEntity  WHERE deviceSn = ? and quality = 0 and glucoseIsValid >= 0 order by deviceTimeStamp desc limit 1 ", arrayOf(deviceSn))
            cursor?.let {
                if (it.count > 0 && it.moveToNext()) {
                    historyEntity = CGMHistoryEntity.queryCgmHistory(it)
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryTheLastValidHistory err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        historyEntity
    }

    suspend fun queryTheLastBrief(deviceSn: String): CGMHistoryEntity? = withContext(Dispatchers.IO) {
        var cursor: Cursor? = null
        try {
            if (deviceSn.isNullOrEmpty()) {
                LogUtil.dAiDEX("queryTheLastBrief deviceSn is null")
                return@withContext null
            }
            val readableDatabase = DBManager.readableDatabase
            // Only quality 1 rows are considered, newest appTime first, limit 1.
            cursor = readableDatabase?.query("CGMHistoryEntity", null, "deviceSn=? and quality = 1", arrayOf(deviceSn), null, null, "appTime desc", "1")
            cursor?.let {
                if (it.count > 0) {
                    while (it.moveToNext()) {
                        return@withContext CGMHistoryEntity(
                            CGMHistoryEntity.getCursorFloat(it, "glucose"),
                            CGMHistoryEntity.getCursorString(it, "appTime"),
                            CGMHistoryEntity.getCursorInt(it, "timeOffset"),
                            CGMHistoryEntity.getCursorString(it, "sensorId"),
                            deviceSn)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryTheLastBrief err -> ${e.message}, ${e.cause}")
            return@withContext null
        } finally {
            cursor?.close()
        }
        null
    }

    suspend fun queryLastCal(deviceSn: String): CalibrateEntity? = withContext(Dispatchers.IO) {
        var cursor: Cursor? = null
        try {
            val readableDatabase = DBManager.readableDatabase
            // This returns the most recent calibration by appTime regardless of isValid.
            cursor = readableDatabase?.query("CalibrateEntity", null, "deviceSn=?", arrayOf(deviceSn), null, null, "appTime desc", "1")
            cursor?.let {
                if (it.count > 0) {
                    while (it.moveToNext()) {
                        // cf and offset are stored encrypted
                        return@withContext CalibrateEntity(
                            aesDecrypt(it.getString(it.getColumnIndexOrThrow("cf"))).toFloat(),
                            aesDecrypt(it.getString(it.getColumnIndexOrThrow("offset"))).toFloat(),
                            CalibrateEntity.getCursorString(it, "calibrationId"),
                            CalibrateEntity.getCursorInt(it, "isValid"),
                            CalibrateEntity.getCursorInt(it, "isValid"),
                            CalibrateEntity.getCursorFloat(it, "referenceGlucose"),
                            CalibrateEntity.getCursorInt(it, "uploadState"),
                            "",
                            deviceSn,
                            CalibrateEntity.getCursorString(it, "appTime"),
                            CalibrateEntity.getCursorString(it, "timeZone"),
                            CalibrateEntity.getCursorInt(it, "dstOffset"),
                            CalibrateEntity.getCursorInt(it, "timeOffset"),
                            CalibrateEntity.getCursorInt(it, "calIndex"),
                            CalibrateEntity.getCursorInt(it, "deviceTimeStamp"),
                            ""
                        )
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryLastCal err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        null
    }

    suspend fun queryCalHistoryByTimeRange(sensorId: String? = null, startTime: Date, endTime: Date): List<CalibrateEntity>? = withContext(Dispatchers.IO) {
        if (sensorId == null) {
            return@withContext null
        }
        val entityList = ArrayList<CalibrateEntity>()
        var cursor: Cursor? = null
        try {
            val args = arrayOf("" + (startTime.time / 1000L), "" + (endTime.time / 1000L), sensorId)
            // Only rows with isValid = 0 are returned, ordered by deviceTimeStamp. The
            // second-based bounds are exclusive, as in queryHistoryByTimeRange. No matches give an
            // empty list; an error gives null.
            cursor = DBManager.writableDatabase?.query("CalibrateEntity", null, "? < deviceTimeStamp and deviceTimeStamp < ? and isValid = 0 and deviceSn = ?", args, null, null, "deviceTimeStamp", null)
            cursor?.let {
                if (it.count > 0) {
                    while (it.moveToNext()) {
                        entityList.add(CalibrateEntity.queryCalHistory(it))
                    }
                }
            }
            return@withContext entityList
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryCalHistoryByTimeRange err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        null
    }

    suspend fun queryEngineeringData(sensorId: String? = null, startTime: Date, endTime: Date): List<EngineeringDataEntity>? = withContext(Dispatchers.IO) {
        if (sensorId == null) {
            return@withContext null
        }
        val list = ArrayList<EngineeringDataEntity>()
        var cursor: Cursor? = null
        try {
            val args = arrayOf("" + (startTime.time / 1000L), "" + (endTime.time / 1000L), sensorId)
            // All qualities are included here, ordered by deviceTimeStamp within the exclusive
            // second-based range.
            cursor = DBManager.writableDatabase?.query("CGMHistoryEntity", null, "? < deviceTimeStamp and deviceTimeStamp < ? and deviceSn = ?", args, null, null, "deviceTimeStamp", null)
            cursor?.let {
                if (it.count > 0) {
                    while (it.moveToNext()) {
                        val engineeringDataEntity = EngineeringDataEntity().apply {
                            usingTime = it.getInt(it.getColumnIndexOrThrow("timeOffset"))
                            originalGlucose = it.getInt(it.getColumnIndexOrThrow("glucose"))
                        }
                        list.add(engineeringDataEntity)
                    }
                }
            }
            return@withContext list
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryEngineeringData err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        null
    }

    suspend fun queryCalibrationData(sensorId: String? = null, startTime: Date, endTime: Date): List<CalibrationDataEntity>? = withContext(Dispatchers.IO) {
        if (sensorId == null) {
            return@withContext null
        }
        val list = ArrayList<CalibrationDataEntity>()
        var cursor: Cursor? = null
        try {
            val args = arrayOf("" + (startTime.time / 1000L), "" + (endTime.time / 1000L), sensorId)
            // Unlike queryCalHistoryByTimeRange, there is no isValid filter, so every calibration
            // in the range is returned together with its isValid flag.
            cursor = DBManager.writableDatabase?.query("CalibrateEntity", null, "? < deviceTimeStamp and deviceTimeStamp < ? and deviceSn = ?", args, null, null, "deviceTimeStamp", null)
            cursor?.let {
                if (it.count > 0) {
                    while (it.moveToNext()) {
                        val calDataEntity = CalibrationDataEntity()
                        calDataEntity.calTime = it.getInt(it.getColumnIndexOrThrow("timeOffset"))
                        calDataEntity.calGlucose = it.getFloat(it.getColumnIndexOrThrow("referenceGlucose"))
                        calDataEntity.isValid = it.getInt(it.getColumnIndexOrThrow("isValid"))
                        list.add(calDataEntity)
                    }
                }
            }
            return@withContext list
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryCalibrationData err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        null
    }

    suspend fun queryNeedUploadBgHistory(): List<BloodGlucoseEntity>? = withContext(Dispatchers.IO) {
        var endCursor: Cursor? = null
        var list: MutableList<BloodGlucoseEntity>? = null
        try {
            val database = DBManager.readableDatabase
            // At most 100 rows are returned, oldest appTime first.
            endCursor = database?.query("BgEntity", null, "uploadState = ?", arrayOf("0"), null, null, "appTime", "100")
            endCursor?.let {
                if (it.count > 0) {
                    val bgHistoryList = ArrayList<BloodGlucoseEntity>()
                    while (it.moveToNext()) {
                        val entity = BloodGlucoseEntity.queryBgHistory(it)
                        bgHistoryList.add(entity)
                    }
                    list = bgHistoryList
                }
            }
            // When nothing is pending, list is still null, so this returns null. An exception
            // gives an empty list instead.
            return@withContext list
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryNeedUploadBgHistory err -> ${e.message}, ${e.cause}")
        } finally {
            endCursor?.close()
        }
        listOf()
    }

    suspend fun queryNeedUploadCgmHistory(): List<CGMHistoryEntity>? = withContext(Dispatchers.IO) {
        var endCursor: Cursor? = null
        try {
            val database = DBManager.readableDatabase
            // At most 20 rows per call, oldest appTime first. Both no rows and an error give an
            // empty list.
            endCursor = database?.query("CGMHistoryEntity", null, "uploadState = ?", arrayOf("0"), null, null, "appTime", "20")
            endCursor?.let {
                if (it.count > 0) {
                    val historyList = ArrayList<CGMHistoryEntity>()
                    while (it.moveToNext()) {
                        val entity = CGMHistoryEntity.queryCgmHistory(it)
                        historyList.add(entity)
                    }
                    return@withContext historyList
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryNeedUploadCgmHistory err -> ${e.message}, ${e.cause}")
        } finally {
            endCursor?.close()
        }
        listOf()
    }

    suspend fun queryNeedUpdateCgmHistory(): List<CGMHistoryEntity>? = withContext(Dispatchers.IO) {
        var cursor: Cursor? = null
        try {
            val readableDatabase = DBManager.readableDatabase
            // Only the single newest row with both uploadState and smoothState at 0 is returned,
            // as a one-element list.
            cursor = readableDatabase?.query("CGMHistoryEntity", null, "uploadState =? and smoothState =?", arrayOf("0", "0"), null, null, "appTime desc", "1")
            cursor?.let {
                if (it.count > 0) {
                    val historyList = ArrayList<CGMHistoryEntity>()
                    while (it.moveToNext()) {
                        val entity = CGMHistoryEntity.queryCgmHistory(it)
                        historyList.add(entity)
                    }
                    return@withContext historyList
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryNeedUpdateCgmHistory err -> ${e.message}, ${e.cause}")
        } finally {
            cursor?.close()
        }
        listOf()
    }

    suspend fun queryErrorById(deviceSn: String, transmitterType: Int = 0): List<CGMHistoryEntity>? = withContext(Dispatchers.IO) {
        var endCursor: Cursor? = null
        try {
            var quality = 0
            if (transmitterType != 0) {
                quality = transmitterType
            } else {
                TransmitterManager.instance().default?.let { device ->
                    quality = device.workingMode.toInt()
                }
            }
            val readableDatabase = DBManager.readableDatabase
            endCursor = readableDatabase?.query("CGMHistoryEntity", null, "deviceSn = ? and quality =?", arrayOf(deviceSn, quality.toString()), null, null, "appTime", null)
            endCursor?.let {
                if (it.count > 0) {
                    val historyList = ArrayList<CGMHistoryEntity>()
                    while (it.moveToNext()) {
                        val entity = CGMHistoryEntity.queryErrData(it)
                        historyList.add(entity)
                    }
                    return@withContext historyList
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryErrorById err -> ${e.message}, ${e.cause}")
        } finally {
            endCursor?.close()
        }
        listOf()
    }

    suspend fun queryErrorTimeOffsetById(deviceSn: String, transmitterType: Int = 0): List<Int>? = withContext(Dispatchers.IO) {
        var endCursor: Cursor? = null
        try {
            var quality = 0
            if (transmitterType != 0) {
                quality = transmitterType
            } else {
                TransmitterManager.instance().default?.let {
                    // This follows the same quality rule as queryErrorById. With transmitterType 0
                    // and no default transmitter, quality stays 0.
                    quality = it.workingMode.toInt()
                }
            }
            val readableDatabase = DBManager.readableDatabase
            endCursor = readableDatabase?.query("CGMHistoryEntity", null, "deviceSn = ? and quality =?", arrayOf(deviceSn, quality.toString()), null, null, "appTime", null)
            val timeOffsetList = ArrayList<Int>()
            endCursor?.let {
                if (it.count > 0) {
                    while (it.moveToNext()) {
                        val timeOffset = CGMHistoryEntity.getCursorInt(it, "timeOffset")
                        timeOffsetList.add(timeOffset)
                    }
                    return@withContext timeOffsetList
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryErrorTimeOffsetById err -> ${e.message}, ${e.cause}")
        } finally {
            endCursor?.close()
        }
        listOf()
    }

    suspend fun queryNeedUploadCalHistory(): List<CalibrateEntity>? = withContext(Dispatchers.IO) {
        var endCursor: Cursor? = null
        try {
            val database = DBManager.readableDatabase
            // No order is given, so which 100 pending rows come back is left to SQLite.
            endCursor = database?.query("CalibrateEntity", null, "uploadState = ?", arrayOf("0"), null, null, null, "100")
            endCursor?.let {
                if (it.count > 0) {
                    val list = ArrayList<CalibrateEntity>()
                    while (it.moveToNext()) {
                        val entity = CalibrateEntity.queryCalHistory(it)
                        list.add(entity)
                    }
                    return@withContext list
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryNeedUploadCalHistory err -> ${e.message}, ${e.cause}")
        } finally {
            endCursor?.close()
        }
        listOf()
    }

    suspend fun updateCgmUploadStates(list: List<CGMHistoryEntity>, uploadCgmArray: JSONArray): Boolean = withContext(Dispatchers.IO) {
        try {
            val database = DBManager.writableDatabase ?: return@withContext false
            // Work grows with array length times list size. For example, 20 ids against 20
            // entities means up to 400 comparisons.
            for (k in 0 until uploadCgmArray.length()) {
                val id = uploadCgmArray.getString(k)
                for (entity in list) {
                    // Only the first entity whose id matches is updated, because of the break.
                    // JSON ids with no matching entity are skipped without error. A failed save
                    // returns false, but rows saved before it stay saved.
                    if (id == entity.id) {
                        try {
                            entity.uploadState = 1
                            database.update("CGMHistoryEntity", CGMHistoryEntity.saveData(entity), "id=?",
                                arrayOf(entity.id))
                        } catch (e: Exception) {
                            LogUtil.dAiDEX("updateCgmUploadStates save err -> ${e.message}, ${e.cause}")
                            return@withContext false
                        }
                        break
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("updateCgmUploadStates err -> ${e.message}, ${e.cause}")
            return@withContext false
        }
        true
    }

    suspend fun updateCgmUpdateStates(list: List<CGMHistoryEntity>): Boolean = withContext(Dispatchers.IO) {
        try {
            val database = DBManager.writableDatabase ?: return@withContext false
            list.forEach {
                try {
                    // Each entity is marked in memory before its save. If a save fails, that
                    // entity keeps smoothState 1 even though its row does not.
                    it.smoothState = 1
                    database.update("CGMHistoryEntity", CGMHistoryEntity.saveData(it), "id=?", arrayOf(it.id))
                } catch (e: Exception) {
                    LogUtil.dAiDEX("updateCgmUpdateStates save err -> ${e.message}, ${e.cause}")
                    return@withContext false
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("updateCgmUpdateStates err -> ${e.message}, ${e.cause}")
            return@withContext false
        }
        true
    }

    suspend fun updateBgUploadStates(list: List<BloodGlucoseEntity>): Boolean = withContext(Dispatchers.IO) {
        try {
            val database = DBManager.writableDatabase ?: return@withContext false
            list.forEach {
                try {
                    it.uploadState = 1
                    // Rows are matched by bloodGlucoseId. The first failed save returns false, and
                    // earlier rows stay marked as uploaded.
                    database.update("BgEntity", BloodGlucoseEntity.saveData(it), "bloodGlucoseId=?", arrayOf(it.bloodGlucoseId))
                } catch (e: Exception) {
                    LogUtil.dAiDEX("updateBgUploadStates save err -> ${e.message}, ${e.cause}")
                    return@withContext false
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("updateBgUploadStates err -> ${e.message}, ${e.cause}")
            return@withContext false
        }
        true
    }

    suspend fun updateCalUploadStates(list: List<CalibrateEntity>): Boolean = withContext(Dispatchers.IO) {
        try {
            val database = DBManager.writableDatabase ?: return@withContext false
            list.forEach {
                try {
                    it.uploadState = 1
                    // Rows are matched by calibrationId, with the same partial-failure rule as
                    // updateBgUploadStates.
                    database.update("CalibrateEntity", CalibrateEntity.saveData(it), "calibrationId=?", arrayOf(it.calibrationId))
                } catch (e: Exception) {
                    LogUtil.dAiDEX("updateCalUploadStates save err -> ${e.message}, ${e.cause}")
                    return@withContext false
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("updateCalUploadStates err -> ${e.message}, ${e.cause}")
            return@withContext false
        }
        true
    }

    suspend fun insertBgHistoryList(list: List<BloodGlucoseEntity>): Boolean = withContext(Dispatchers.IO) {
        if (list.isNotEmpty()) {
            val database = DBManager.writableDatabase
            for (i in list) {
                // Failures are logged inside insertBgHistory and not reported, so this always
                // returns true. A null database writes nothing.
                insertBgHistory(database, i)
            }
        }
        true
    }

    suspend fun insertCalHistoryList(list: List<CalibrateEntity>): Boolean = withContext(Dispatchers.IO) {
        if (list.isNotEmpty()) {
            val database = DBManager.writableDatabase
            for (i in list) {
                // As with insertBgHistoryList, every failure is swallowed and the result is always
                // true.
                insertCalHistory(database, i)
            }
        }
        true
    }

    suspend fun updateCgmRawHistoryList(list: List<AidexXRawHistoryEntity>): Boolean = withContext(Dispatchers.IO) {
        try {
            val database = DBManager.writableDatabase ?: return@withContext false
            list.forEach {
                try {
                    val value = ContentValues().apply {
                        // The raw values are stored encrypted, the same way insertCgmHistory
                        // stores them, so readers must pass them through aesDecrypt.
                        put("rawOne", aesEncrypt(it.ch2Current.glucose.toString()))
                        put("rawTwo", aesEncrypt(it.ch1Current.glucose.toString()))
                        put("timeOffset", it.getTimeOffset())
                        put("rawVc", aesEncrypt(it.temperature.msg.toString()))
                        put("appTime", it.updateTime)
                        put("uploadState", 1)
                        put("data", it.getData())
                        put("rawIsValid", it.goodFlag)
                    }
                    // Rows are matched on the sensorId column against sn and on deviceTimeStamp
                    // against ctd. No match changes nothing and still counts as success. The first
                    // failure returns false, and earlier updates stay applied.
                    database.update("CGMHistoryEntity", value, "sensorId=? and deviceTimeStamp =?", arrayOf(it.sn, it.ctd.toString()))
                } catch (e: Exception) {
                    LogUtil.dAiDEX("updateCgmRawHistoryList err -> ${e.message}, ${e.cause}")
                    return@withContext false
                }
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("updateCgmRawHistoryList err -> ${e.message}, ${e.cause}")
            return@withContext false
        }
        true
    }

    private fun aesDecrypt(str: String): String {
        // The input is Base64 text of the encrypted bytes, as stored by aesEncrypt. The plaintext
        // bytes are read as UTF-8.
        val encrypted = EncryptUtils.decodeBase64(str)
        val aesEncrypt = AidexXParser.aesDecrypt(encrypted)
        return aesEncrypt.toString(Charsets.UTF_8)
    }

    private fun aesEncrypt(str: String): String {
        val bytes = str.toByteArray(Charsets.UTF_8)
        val encrypted = AesUtil.encrypt(bytes)
        // The !! throws when AesUtil returns null. Every caller sits inside a try, so that case
        // ends as a logged error. Text written here is read back through aesDecrypt, so both sides
        // must agree on key and format.
        return encrypted!!
    }

    private fun insertCgmHistory(database: SQLiteDatabase? = DBManager.writableDatabase, history: CGMHistoryEntity): Boolean {
        database?.let {
            try {
                val value = ContentValues().apply {
                    put("uploadState", history.uploadState)
                    put("eventWarning", history.eventWarning)
                    put("briefUploadState", history.briefUploadState)
                    put("rawUploadState", history.rawUploadState)
                    // deviceSn comes from the current default transmitter, not from the history
                    // entity. With no default transmitter the column is put as null.
                    put("deviceSn", TransmitterManager.instance().default?.entity?.deviceSn)
                    put("sensorId", history.sensorId)
                    put("quality", history.quality)
                    put("appTime", history.appTime)
                    put("deviceTimeStamp", history.timestamp)
                    put("timeZone", history.appTimeZone)
                    put("dstOffset", history.dstOffset)
                    put("glucose", history.glucose)
                    put("appCreateTime", history.appCreateTime)
                    if (history.smooth?.isNaN() == false) {
                        put("smooth", history.smooth)
                    }
                    // This second put of uploadState replaces the one above, so every row written
                    // here is stored with uploadState 1, whatever the entity carried.
                    put("uploadState", 1)
                    put("deviceStatus", history.deviceStatus)
                    put("smoothState", history.smoothState)
                    put("glucoseIsValid", history.glucoseIsValid)
                    put("rawIsValid", history.rawIsValid)
                    put("timeOffset", history.timeOffset)
                    put("status", history.status)
                    put("rawOne", aesEncrypt(history.rawOne.toString()))
                    put("rawTwo", aesEncrypt(history.rawTwo.toString()))
                    put("rawVc", aesEncrypt(history.rawVc.toString()))
                    put("frontRecordId", history.frontRecordId)
                    put("other", history.other)
                    put("data", history.data)
                }
                // CONFLICT_REPLACE deletes a clashing row and writes this one, so a conflict
                // rarely fails the insert. False comes back only when the database is null or
                // building the values throws, for example when aesEncrypt hits a null result.
                it.insertWithOnConflict("CGMHistoryEntity", null, value, SQLiteDatabase.CONFLICT_REPLACE)
                return true
            } catch (e: Exception) {
                LogUtil.dAiDEX("insertCgmHistory err -> ${e.message}, ${e.cause}")
                return false
            }
        }
        return false
    }

    private fun updateCgmHistory(database: SQLiteDatabase? = DBManager.writableDatabase, history: CGMHistoryEntity): Boolean {
        database?.let {
            try {
                val value = ContentValues().apply {
                    // smooth is written only when it is a number. A null or NaN smooth leaves the
                    // stored column as it was here, and as null on insert.
                    if (history.smooth?.isNaN() == false) {
                        put("smooth", history.smooth)
                    }
                    put("uploadState", 1)
                    put("smoothState", history.smoothState)
                }

                TransmitterManager.instance().default?.let { device ->
                    it.update("CGMHistoryEntity", value, "deviceSn=? and timeOffset =? and sensorId =?", arrayOf(device.entity.deviceSn, history.timeOffset.toString(), history.sensorId))
                    // True means a default transmitter exists and the update call did not throw.
                    // The count of changed rows is not checked, so true also comes back when no
                    // row matched. Without a default transmitter nothing is updated and the result
                    // is false.
                    return true
                }
            } catch (e: Exception) {
                LogUtil.dAiDEX("updateCgmHistory err -> ${e.message}, ${e.cause}")
            }
        }
        return false
    }

    private fun insertBgHistory(database: SQLiteDatabase? = DBManager.writableDatabase, history: BloodGlucoseEntity) {
        try {
            val value = ContentValues().apply {
                put("uploadState", history.uploadState)
                put("bloodGlucoseId", history.bloodGlucoseId)
                put("deviceSn", history.deviceSn)
                put("bloodGlucoseMg", history.bloodGlucoseMg)
                put("sensorId", history.sensorId)
                put("testTag", history.testTag)
                put("appTime", history.appTime)
                put("timestamp", history.timestamp)
                put("timeZone", history.appTimeZone)
                put("dstOffset", history.dstOffset)
                put("other", history.other)
                put("data", history.data)
            }
            // A row with a clashing key is replaced rather than rejected.
            database?.insertWithOnConflict("BgEntity", null, value, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            LogUtil.dAiDEX("insertBgHistory err -> ${e.message}")
        }
    }

    private fun insertCalHistory(database: SQLiteDatabase? = DBManager.writableDatabase, entity: CalibrateEntity) {
        try {
            val value = ContentValues().apply {
                put("uploadState", entity.uploadState)
                put("calibrationId", entity.calibrationId)
                put("deviceSn", entity.deviceSn)
                put("referenceGlucose", entity.referenceGlucose)
                // cf and offset are stored encrypted, and queryLastCal decrypts them when reading.
                put("cf", aesEncrypt(entity.cf.toString()))
                put("sensorId", entity.sensorId)
                put("offset", aesEncrypt(entity.offset.toString()))
                put("isValid", entity.isValid)
                put("calIndex", entity.index)
                put("timeOffset", entity.timeOffset)
                put("appTime", entity.appTime)
                put("deviceTimeStamp", entity.timestamp)
                put("timeZone", entity.appTimeZone)
                put("dstOffset", entity.dstOffset)
                put("other", entity.other)
                put("data", entity.data)
            }
            database?.insertWithOnConflict("CalibrateEntity", null, value, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            LogUtil.dAiDEX("insertCalHistory err -> ${e.message}")
        }
    }

    /**
     * Earliest and latest appTime of the cgm history of the given device
     */
    fun queryGlucoseDateRange(sn: String): Pair<Date?, Date?> {
        var minCursor: Cursor? = null
        var maxCursor: Cursor? = null
        var minDate: Date? = null
        var maxDate: Date? = null
        try {
            LogUtil.dAiDEX("queryGlucoseDateRange start")
            val database = DBManager.writableDatabase
            minCursor = database?.rawQuery("SELECT appTime FROM CGMHistoryEntity where deviceSn = ? order by appTime limit 1", arrayOf(sn))
            if (minCursor != null && minCursor.count > 0) {
                minCursor.moveToFirst()
                val minAppTime = minCursor.getString(minCursor.getColumnIndexOrThrow("appTime"))
                val timeZone = TimeZone.getDefault()
                // appTime is parsed with the device's current default time zone, not the row's
                // stored timeZone column.
                minDate = minAppTime.toDate(timeZone.id)
            }
            maxCursor = database?.rawQuery("SELECT appTime FROM CGMHistoryEntity where deviceSn = ? order by appTime desc limit 1", arrayOf(sn))
            if (maxCursor != null && maxCursor.count > 0) {
                maxCursor.moveToFirst()
                val maxAppTime = maxCursor.getString(maxCursor.getColumnIndexOrThrow("appTime"))
                val timeZone = TimeZone.getDefault()
                maxDate = maxAppTime.toDate(timeZone.id)
            }
            LogUtil.dAiDEX("queryGlucoseDateRange range:$minDate(${minDate?.time}) ~ $maxDate(${maxDate?.time})")
            // Either side is null when the device has no rows. On an error, whatever was found
            // before it is still returned. This is not a suspend function and runs on the caller's
            // thread.
            return Pair(minDate, maxDate)
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryGlucoseDateRange err : ${e.message}, ${e.cause}")
            return Pair(minDate, maxDate)
        } finally {
            // Both cursors are closed here on every path, including the early returns above.
            maxCursor?.close()
            minCursor?.close()
        }
    }
}
