/*
 * Stores and reads continuous glucose (CGMHistoryEntity), blood glucose (BgEntity) and calibration
 * (CalibrateEntity) rows through DBManager's writable database. Raw sensor values and calibration
 * cf/offset are encrypted with AesUtil when written and decrypted when read. A new CGM batch
 * passes through the default transmitter's retroGlucose smoother, then the new rows are inserted
 * and older rows get revised smooth values in one transaction. Upload progress lives in state
 * columns: the queryNeedUpload methods select rows still at 1, and the update state methods set
 * them to 2. Several methods depend on the current default transmitter from TransmitterManager.
 */
package com.talmeria.xlib.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import androidx.annotation.WorkerThread

import com.talmeria.retro.SmoothGlucose
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.entity.BloodGlucoseEntity
import com.talmeria.xlib.entity.CGMDataEntity
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.entity.CalibrateEntity
import com.talmeria.xlib.entity.CalibrationDataEntity
import com.talmeria.xlib.entity.EngineeringDataEntity
import com.talmeria.xlib.service.AesUtil
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.toDate
import com.zenlator.blecomm.parser.AidexXRawHistoryEntity

import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own. Every method opens its own cursor or transaction on DBManager's
 * writable database. The suspend functions built on withContext move the blocking SQLite work onto
 * Dispatchers.IO. The suspend query functions without withContext run on whatever dispatcher the
 * caller uses.
 */
object HistoryDAO {

    /**
     * 批量插入血糖历史数据。
     *
     * @param list 血糖数据列表
     * @return 是否成功插入
     */
    private fun insertBgHistoryListBlock(list: List<BloodGlucoseEntity>): Boolean {
        // db stays null when DBManager yields no database. The method then returns false without
        // opening a transaction, and the safe call in finally skips endTransaction.
        var db: SQLiteDatabase? = null
        var returnValue = false

        try {
            db = DBManager.writableDatabase
            if (db != null) {
                db.beginTransaction()
                // insertBgHistory catches and logs its own exceptions, so a row that fails is
                // skipped while the loop goes on and the remaining rows still commit. False comes
                // back only when there is no database or when the transaction calls themselves
                // throw.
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
            // Ending the transaction without the success flag rolls back everything written since
            // beginTransaction. An exception before the flag is set therefore discards the whole
            // batch.
            db?.endTransaction() // 结束事务
        }
        return returnValue
    }

    /**
     * Runs the blocking batch insert on Dispatchers.IO. An empty list commits an empty transaction
     * and returns true.
     */
    suspend fun insertBgHistoryList(list: List<BloodGlucoseEntity>): Boolean = withContext(Dispatchers.IO) { insertBgHistoryListBlock(list) }

    /**
     * Uses the same transaction shape as the blood glucose batch. insertCalHistory swallows
     * per-row errors, so true means the transaction committed, not that every row was written.
     */
    private fun insertCalHistoryListBlock(list: List<CalibrateEntity>): Boolean {
        var db: SQLiteDatabase? = null
        var returnValue = false

        try {
            db = DBManager.writableDatabase
            if (db != null) {
                db.beginTransaction()
                for (calibrateEntity in list) {
                    HistoryDAO.insertCalHistory(db, calibrateEntity)
                }
                db.setTransactionSuccessful() // 设置事务的成功标志
                returnValue = true
            }
        } catch (e: Exception) {
            LogUtil.dAiDEX("insertCalHistoryList err" + " -> " + e.message + ", " + e.cause)
            e.printStackTrace()
        } finally {
            db?.endTransaction() // 结束事务
        }
        return returnValue
    }

    suspend fun insertCalHistoryList(list: List<CalibrateEntity>): Boolean = withContext(Dispatchers.IO) { insertCalHistoryListBlock(list) }

    /**
     * Expects list to hold consecutive new records of one sensor, ordered by timeOffset, because
     * every offset is derived from the first entry plus the list size. Each entry's smooth and
     * smoothState are set in place, so the caller's objects are changed. Older stored rows receive
     * corrected smooth values in the same transaction as the inserts.
     */
    private fun insertCgmHistoryListBlock(list: List<CGMHistoryEntity>, trends: Float): Boolean {
        var returnValue = false
        var db: SQLiteDatabase? = null
        try {
            LogUtil.dAiDEX("insertCgmHistoryList start")
            // An empty list makes first() throw NoSuchElementException. The catch turns this into
            // a false result before any database work.
            val sensorId = list.first().sensorId
            val device = TransmitterManager.instance().getDefault()
            // Computed as sensorLifeTime times 24*60 and compared directly with timeOffset below.
            // It is null when there is no default transmitter or no lifetime, and then only the
            // refresh window decides smoothState.
            val totalLen = device?.entity?.sensorLifeTime?.times(24* 60)
            val refreshLen = SmoothGlucose.refreshLength()
            // rawBGLen is the offset just before the batch, the last one assumed to be stored
            // already. For example, a batch starting at offset 101 gives 100.
            var rawBGLen = list.first().timeOffset
            rawBGLen -= 1
            // Only status 0 readings that have a glucose value enter the smoother. Any other
            // status, or a null glucose, becomes NaN. This keeps exactly one slot per record, so
            // array positions line up with list indices.
            val glucoses =
                list.map { if (it.status == 0) (it.glucose?.toFloat() ?: Float.NaN) else Float.NaN }.toFloatArray()

            LogUtil.d("原来数据sensorId :" + sensorId + " --- " + refreshLen)
            LogUtil.d("原来BG数据长度 :" + (rawBGLen).toString()+ " ,timeOffset : " + (rawBGLen))
            LogUtil.d("新增多少条数据 : "+ list.size +  " , " + list.toString())
            LogUtil.d("原数据：" + glucoses.contentToString() )
            // The code treats the returned array as smoothed values ending at the newest record of
            // the batch. It may be longer than the batch, and then its leading part revises rows
            // already in the database. The result is null when there is no default transmitter or
            // no retroGlucose. In that case no smooth values are set and only the plain inserts
            // run.
            val retroGlucoseData = device?.retroGlucose?.append(glucoses, trends) // 更新原数据的平滑值
            LogUtil.d("更新数据长度 :"+ retroGlucoseData?.size + " ,需要更新数据 : " + retroGlucoseData?.contentToString())
            // This is the offset of the newest record, assuming consecutive offsets. For example,
            // first offset 101 and size 3 give 103.
            val lastTimeOffset = rawBGLen + list.size
            val calHists = ArrayList<CGMHistoryEntity>()
            // A result shorter than the batch is ignored entirely. Nothing gets a smooth value or
            // a revised state then, and the entries keep whatever smoothState they arrived with.
            if(retroGlucoseData != null && retroGlucoseData.size >= list.size){//如果有返回更新数据，更新数据库

                // 存储更新的数据
                val updateStart = lastTimeOffset - retroGlucoseData.size  +1
                LogUtil.d("更新数据段 " + updateStart + " ... " + rawBGLen)
                // updateStart is the offset of the first returned value. With lastTimeOffset 103
                // and 5 returned values it is 99. Offsets 99 and 100 are then revised here from
                // indices 0 and 1, and the new records 101 to 103 take indices 2 to 4 below. When
                // the result is exactly as long as the batch, updateStart is 101, which is above
                // rawBGLen, so this range is empty.
                for (i in updateStart..rawBGLen) {
                    // These revision entities carry only sensorId, timeOffset, smooth and
                    // smoothState. updateCgmHistory writes only smooth, smoothState and
                    // uploadState, so every other column of the stored row stays as it was.
                    var cgmHistoryEntity =  CGMHistoryEntity()
                    cgmHistoryEntity.timeOffset = i
                    cgmHistoryEntity.sensorId = sensorId
                    //更新
                    val smoothGlu=retroGlucoseData[i - updateStart]
                    // A NaN smooth is left unset. updateCgmHistory then keeps the stored smooth
                    // but still rewrites smoothState and uploadState.
                    if (!smoothGlu.isNaN()) {
                        cgmHistoryEntity.smooth = smoothGlu
                    }
                    // Every row gets state 2 once the batch's last offset has reached the lifetime
                    // limit. Otherwise a row gets 2 when it lies at least refreshLen offsets
                    // behind the newest record, and 1 while it is still inside that window. For
                    // example, with lastTimeOffset 103 and refreshLen 3, offsets up to 100 get 2
                    // and offsets 101 to 103 get 1.
                    cgmHistoryEntity.smoothState =
                        if (totalLen != null && list.last().timeOffset >= totalLen) 0x2 else {
                            if(lastTimeOffset - refreshLen >= cgmHistoryEntity.timeOffset){
                                0x2
                            } else {
                                0x1
                            }
                        } // 1: 更正值, 2: 最终值

                    calHists.add(cgmHistoryEntity)

                }
                LogUtil.d("更新数据信息：" + calHists.size+"条 " + calHists.toString())
                val smoothArray = ArrayList<Float>()
                //存储新增的数据
                LogUtil.d("插入数据段:" + (retroGlucoseData.size - list.size) +
                                 "  --- " + (retroGlucoseData.size -1))
                // New records map onto the tail of the returned array at index size minus list
                // size plus index. The last record always takes the last value.
                list.forEachIndexed { index, cgmHistoryEntity ->
                    // 更新
                    val smoothGlu = retroGlucoseData[(retroGlucoseData.size - (list.size)) + index]
                    if (!smoothGlu.isNaN()) {
                        cgmHistoryEntity.smooth = smoothGlu
                    }
                    // Applies the same rule as for the revised rows, so new records inside the
                    // refresh window are stored with state 1 and can be revised by a later batch.
                    cgmHistoryEntity.smoothState =
                        if (totalLen != null && list.last().timeOffset >= totalLen) 0x2 else {
                            if(lastTimeOffset - refreshLen >= cgmHistoryEntity.timeOffset){
                                0x2
                            } else {
                                0x1
                            }
                        } // 1: 更正值, 2: 最终值

                    smoothArray.add(cgmHistoryEntity.smooth ?: Float.NaN)

                }

                LogUtil.d("插入数据信息：" + list.size +" ," + list.toString())

            }

            // Writing starts only after all smoothing is done, so the transaction covers just
            // database work. Inserts run first and revisions of older rows second.
            db = DBManager.writableDatabase
            if (db != null) {
                db.beginTransaction()
                LogUtil.d("插入数据信息: " + list)
                for (cgmHistoryEntity in list) {
                    // insertCgmHistory returns false when the database is missing or the insert
                    // throws. Throwing here jumps to the catch, and finally ends the transaction
                    // without the success flag, which rolls back every row already inserted in
                    // this batch.
                    val requestInserted: Boolean = HistoryDAO.insertCgmHistory(db, cgmHistoryEntity)
                    if (!requestInserted) {
                        throw Exception("insertCgmHistory fail")
                    }
                }
                if(calHists.size > 0){
                    for (cgmHistoryEntity in calHists) {
                        // updateCgmHistory also returns false when there is no default
                        // transmitter. Without one, any batch that has revisions is rolled back as
                        // a whole. A revision that matches no row still counts as success.
                        val requestUpdated: Boolean = HistoryDAO.updateCgmHistory(db, cgmHistoryEntity)
                        if (!requestUpdated) {
                            throw Exception("updateCgmHistory fail")
                        }
                    }
                }

                db.setTransactionSuccessful()
                returnValue = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.dAiDEX("insertCgmHistoryList err" + " -> " + e.message + ", " + e.cause)
            returnValue = false
        } finally {
            LogUtil.d("历史数据执行完毕")
            db?.endTransaction() // 结束事务
        }
        return returnValue
    }

    /**
     * Moves the smoothing and the transaction onto Dispatchers.IO. trends is passed unchanged to
     * retroGlucose.append together with the glucose array.
     */
    suspend fun insertCgmHistoryList(list: List<CGMHistoryEntity>, trends: Float): Boolean = withContext(Dispatchers.IO) { insertCgmHistoryListBlock(list, trends) }

    /**
     * Both time bounds are inclusive and are compared with deviceTimeStamp as epoch milliseconds
     * taken from Date.time. A null or empty deviceSn drops the device filter and returns
     * calibrations of every device. With no ORDER BY, rows come in the order SQLite yields them.
     * cf and offset are not read here, so those fields keep the entity's defaults.
     */
    private fun queryCalHistoryByTimeRangeBlock(
        deviceSn: String?,
        beginDate: Date,
        endDate: Date
    ): List<CalibrateEntity> {

        val calibrateEntities = ArrayList<CalibrateEntity>()
        var cursor: Cursor? = null
        try {
                var db = DBManager.writableDatabase
                if (!deviceSn.isNullOrEmpty()) {
                    if (db != null) {
                        cursor = db.rawQuery(
                            "SELECT * FROM CalibrateEntity WHERE deviceTimeStamp >= "
                                    + beginDate.time + " and  deviceTimeStamp  <= " + endDate.time
                                    + " and deviceSn = ?", arrayOf(deviceSn)
                        )
                    }
                } else {
                    if (db != null) {
                        cursor = db.rawQuery(
                            "SELECT * FROM CalibrateEntity WHERE deviceTimeStamp >= "
                                    + beginDate.time + " and  deviceTimeStamp  <= " + endDate.time, null
                        )
                    }
                }
                // cursor stays null when the database is unavailable, which yields an empty list.
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    for (i in 0 until cursor.count) {
                        val calibrateEntity = CalibrateEntity()
                        calibrateEntity.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                        calibrateEntity.calibrationId = cursor.getString(cursor.getColumnIndexOrThrow("calibrationId"))
                        calibrateEntity.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                        calibrateEntity.sensorId = cursor.getString(cursor.getColumnIndexOrThrow("sensorId"))
                        calibrateEntity.referenceGlucose = cursor.getInt(cursor.getColumnIndexOrThrow("referenceGlucose"))
                        calibrateEntity.isValid = cursor.getInt(cursor.getColumnIndexOrThrow("isValid"))
                        // The calIndex column fills the entity's index field, and the timeZone
                        // column fills appTimeZone.
                        calibrateEntity.index = cursor.getInt(cursor.getColumnIndexOrThrow("calIndex"))
                        calibrateEntity.timeOffset = cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
                        calibrateEntity.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                        calibrateEntity.appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                        calibrateEntity.appTimeZone = cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                        calibrateEntity.dstOffset = cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
                        calibrateEntity.other = cursor.getString(cursor.getColumnIndexOrThrow("other"))
                        calibrateEntity.data = cursor.getString(cursor.getColumnIndexOrThrow("data"))
                        calibrateEntities.add(calibrateEntity)
                        cursor.moveToNext()
                    }
                }


        } catch (exception: Exception) {
            // Errors are only logged. The calibrations read before the failure are still returned.
            LogUtil.eAiDEX(exception.message.toString())
        } finally {
            cursor?.close()
        }

        return calibrateEntities
    }

    suspend fun queryCalHistoryByTimeRange(deviceSn: String?, beginDate: Date, endDate: Date): List<CalibrateEntity> = withContext(Dispatchers.IO) { queryCalHistoryByTimeRangeBlock(deviceSn, beginDate, endDate) }

    //获取最后一条记录（不做过滤）。
    //返回：按 timeOffset 最晚的一条记录。注意返回的 RawOne、RawTwo、RawVc 已经经过解密；读取中途出错时返回已填充部分字段的记录。

    suspend fun queryTheLastBrief(sensorId: String): CGMHistoryEntity? =
        withContext(Dispatchers.IO) {
            var cursor: Cursor? = null
            var history: CGMHistoryEntity? = null
            try {
                val db = DBManager.writableDatabase
                // Takes the newest row of the sensor by timeOffset, whatever its eventWarning. No
                // rows or no database yields null. sensorId, smooth, smoothState and eventWarning
                // are not read, so they keep the entity's defaults.
                cursor = db?.query(
                    "CGMHistoryEntity",
                    null,
                    "sensorId=?",
                    arrayOf(sensorId),
                    null, null,
                    "timeOffset desc",
                    "1"
                )
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst() //第0条数据就是最新数据
                    history = CGMHistoryEntity()
                    history.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                    history.quality = cursor.getInt(cursor.getColumnIndexOrThrow("quality"))
                    history.briefUploadState =
                        cursor.getInt(cursor.getColumnIndexOrThrow("briefUploadState"))
                    history.rawUploadState =
                        cursor.getInt(cursor.getColumnIndexOrThrow("rawUploadState"))
                    history.deviceSn =
                        cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                    history.timestamp =
                        cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                    history.appTime =
                        cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                    history.appTimeZone =
                        cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                    history.dstOffset =
                        cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
                    history.glucose =
                        cursor.getInt(cursor.getColumnIndexOrThrow("glucose"))
                    history.rawIsValid =
                        cursor.getInt(cursor.getColumnIndexOrThrow("rawIsValid"))
                    history.glucoseIsValid =
                        cursor.getInt(cursor.getColumnIndexOrThrow("glucoseIsValid"))
                    history.status =
                        cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                    history.timeOffset =
                        cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))

                    // rawOne 以加密字符串保存，解密后为 "null" 表示空
                    val rawOneStr =
                        AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawOne")))
                    history.rawOne = if (rawOneStr == "null") null else rawOneStr!!.toFloat()

                    // rawTwo 以加密字符串保存，解密后为 "null" 表示空
                    val rawTwoStr =
                        AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawTwo")))
                    history.rawTwo = if (rawTwoStr == "null") null else rawTwoStr!!.toFloat()

                    // rawVc 以加密字符串保存，解密后为 "null" 表示空
                    val rawVcStr =
                        AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawVc")))
                    history.rawVc = if (rawVcStr == "null") null else rawVcStr!!.toFloat()


                    history.frontRecordId = cursor.getString(
                        cursor.getColumnIndexOrThrow("frontRecordId")
                    )

                    history.other = cursor.getString(
                        cursor.getColumnIndexOrThrow("other")
                    )

                    history.data = cursor.getString(
                        cursor.getColumnIndexOrThrow("data")
                    )

                }
            } catch (ex: Exception) {
                LogUtil.eAiDEX("queryTheLastBrief err -> ${ex.message}")
            } finally {
                cursor?.close()
            }
            history
        }

    //获取最后一条记录。
    //返回：eventWarning 不为 -1 的最后一条记录。注意返回的 RawOne、RawTwo、RawVc 已经经过解密；读取中途出错时返回已填充部分字段的记录。

    suspend fun queryTheLastValidHistory(sensorId: String): CGMHistoryEntity? =
        withContext(Dispatchers.IO) {
            var cursor: Cursor? = null
            var history: CGMHistoryEntity? = null
            try {
                val db = DBManager.writableDatabase
                // The != test excludes rows whose eventWarning is -1. Because SQL comparisons with
                // NULL are never true, rows with a NULL eventWarning are excluded as well. Among
                // the remaining rows, the highest timeOffset wins.
                cursor = db?.query(
                    "CGMHistoryEntity",
                    null,
                    "sensorId=? AND eventWarning!=?",
                    arrayOf(sensorId, "-1"),
                    null, null,
                    "timeOffset desc",
                    "1"
                )
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst() //第0条数据就是最新符合条件的数据
                    history = CGMHistoryEntity()
                    history.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                    history.quality = cursor.getInt(cursor.getColumnIndexOrThrow("quality"))
                    history.briefUploadState =
                        cursor.getInt(cursor.getColumnIndexOrThrow("briefUploadState"))
                    history.rawUploadState =
                        cursor.getInt(cursor.getColumnIndexOrThrow("rawUploadState"))
                    history.deviceSn =
                        cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                    history.timestamp =
                        cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                    history.appTime =
                        cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                    history.appTimeZone =
                        cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                    history.dstOffset =
                        cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
                    history.glucose =
                        cursor.getInt(cursor.getColumnIndexOrThrow("glucose"))
                    history.rawIsValid =
                        cursor.getInt(cursor.getColumnIndexOrThrow("rawIsValid"))
                    history.glucoseIsValid =
                        cursor.getInt(cursor.getColumnIndexOrThrow("glucoseIsValid"))
                    history.status =
                        cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                    history.timeOffset =
                        cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))

                    // rawOne 以加密字符串保存，解密后为 "null" 表示空
                    val rawOneStr =
                        AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawOne")))
                    history.rawOne = if (rawOneStr == "null") null else rawOneStr!!.toFloat()

                    // rawTwo 以加密字符串保存，解密后为 "null" 表示空
                    val rawTwoStr =
                        AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawTwo")))
                    history.rawTwo = if (rawTwoStr == "null") null else rawTwoStr!!.toFloat()

                    // rawVc 以加密字符串保存，解密后为 "null" 表示空
                    val rawVcStr =
                        AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("rawVc")))
                    history.rawVc = if (rawVcStr == "null") null else rawVcStr!!.toFloat()


                    history.frontRecordId = cursor.getString(
                        cursor.getColumnIndexOrThrow("frontRecordId")
                    )


                    history.other = cursor.getString(
                        cursor.getColumnIndexOrThrow("other")
                    )

                    history.data = cursor.getString(
                        cursor.getColumnIndexOrThrow("data")
                    )

                }
                cursor?.close()
            } catch (ex: Exception) {
                LogUtil.eAiDEX("queryTheLastValidHistory err -> ${ex.message}")
            } finally {
                cursor?.close()
            }
            history
        }

    // 按 sensorId 与 bloodGlucoseId 将列表中的 BG 记录上传状态设为 2，在一个事务中完成
    suspend fun updateBgUploadStates(list: List<BloodGlucoseEntity>): Boolean =
        withContext(Dispatchers.IO) {
            val startTime = SystemClock.elapsedRealtime()
            // A missing database returns false before any transaction is opened.
            val db = DBManager.writableDatabase ?: return@withContext false
            // Each entity issues its own UPDATE inside one transaction. An entity that matches no
            // row updates zero rows and is not reported, so true only means the transaction
            // committed. An empty list commits nothing and returns true. Rows set to 2 drop out of
            // queryNeedUploadBgHistory, which selects state 1.
            db.beginTransaction()
            try {
                // 5、更新内容
                for (entity in list) {
                    val cv = ContentValues()
                    cv.put("uploadState", 2)

                    // 6、更新条件
                    val args = arrayOf(
                        entity.sensorId,
                        entity.bloodGlucoseId
                    )
                    db.update(
                        "BgEntity", cv,
                        "sensorId=? and bloodGlucoseId=?",
                        args
                    )
                }
                db.setTransactionSuccessful()
                LogUtil.d("更新数据 " + list.size + "条Bg 耗时" + (SystemClock.elapsedRealtime() - startTime))
            } catch (ex: Exception) {
                // Returning from the catch skips setTransactionSuccessful. The endTransaction in
                // finally therefore rolls back every update made so far.
                return@withContext false
            } finally {
                db.endTransaction()
            }
            true
        }

    // 按 sensorId 与 calIndex 将列表中的校准记录上传状态设为 2，在一个事务中完成
    suspend fun updateCalUploadStates(list: List<CalibrateEntity>): Boolean =
        withContext(Dispatchers.IO) {
            val startTime = SystemClock.elapsedRealtime()
            val db = DBManager.writableDatabase ?: return@withContext false
            db.beginTransaction()
            try {
                // 5、更新内容
                for (entity in list) {
                    val cv = ContentValues()
                    cv.put("uploadState", 2)

                    // 6、更新条件
                    val args = arrayOf(
                        entity.sensorId,
                        entity.index.toString()
                    )
                    // index is matched as text against calIndex, the column that insertCalHistory
                    // fills from the same field. Rows set to 2 leave queryNeedUploadCalHistory's
                    // selection.
                    db.update(
                        "CalibrateEntity", cv,
                        "sensorId=? and calIndex=?",
                        args
                    )
                }
                db.setTransactionSuccessful()
                LogUtil.d("更新数据 " + list.size + "条Cal 耗时" + (SystemClock.elapsedRealtime() - startTime))
            } catch (ex: Exception) {
                return@withContext false
            } finally {
                db.endTransaction()
            }
            true
        }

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
            // With a device filter, rows are sorted by calIndex. Without one, the raw query has no
            // ORDER BY. In both branches the bounds are inclusive epoch milliseconds on
            // deviceTimeStamp.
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

                        // Each row becomes a JSON object holding the calibration with cf and
                        // offset decrypted to floats. The whole JSON text is encrypted again with
                        // AesUtil and stored in data. Only upload state, timestamps, time zone and
                        // identifiers are set as plain fields on the entity.
                        val obj = JSONObject()
                        obj.put("index", cursor.getInt(cursor.getColumnIndexOrThrow("calIndex")))
                        obj.put(
                            "timeOffset",
                            cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
                        )
                        // A decrypted value that does not parse as a float makes toFloat throw.
                        // The catch then returns the calibrations built so far.
                        obj.put("cf", AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("cf"))).toFloat())
                        obj.put("offset", AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("offset"))).toFloat())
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
            // After an exception, result still holds every row completed before the failing one.
            e.printStackTrace()
            LogUtil.dAiDEX("queryCalibrationData Exception $Unit")
        } finally {
            cursor?.close()
        }
        return result
    }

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
            // Rows are ordered by timeOffset only when deviceSn is given. The bounds are inclusive
            // epoch milliseconds on deviceTimeStamp.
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
                    // Builds one JSON object per CGM row with the raw values decrypted, then
                    // stores the encrypted JSON text in data. Only a few identifying fields are
                    // set directly on the entity.
                    val data = JSONObject()
                    data.put("timeOffset", cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset")))
                    data.put("glucose", cursor.getInt(cursor.getColumnIndexOrThrow("glucose")))
                    data.put("status", cursor.getInt(cursor.getColumnIndexOrThrow("status")))
                    data.put("quality", cursor.getInt(cursor.getColumnIndexOrThrow("quality")))
                    data.put(
                        "glucoseIsValid",
                        cursor.getInt(cursor.getColumnIndexOrThrow("glucoseIsValid"))
                    )
                    // A decrypted "null" becomes a null value. org.json's put with a null value
                    // removes the key, so a row without raw values has no rawOne, rawTwo or rawVc
                    // key at all, rather than a JSON null.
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
                    data.put("dstOffset", cursor.getString(cursor.getColumnIndexOrThrow("dstOffset")))
                    data.put("sensorId", cursor.getString(cursor.getColumnIndexOrThrow("sensorId")))
                    historyEntity.data = AesUtil.encrypt(data.toString().toByteArray())

                    result.add(historyEntity)
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            // 出错时返回已读取的数据
        } finally {
            cursor?.close()
        }
        return result
    }

    /**
     * 查询传感器在 startIndex 之后状态为 2 的历史数据
     */
    suspend fun queryErrorById(sensorId: String, startIndex: Int): MutableList<CGMHistoryEntity> {
        val result: MutableList<CGMHistoryEntity> = ArrayList()
        val db = DBManager.writableDatabase
        // startIndex is exclusive: with startIndex 100, the first row returned can be offset 101.
        // Rows come in ascending timeOffset.
        val cursor = db?.rawQuery("SELECT * FROM CGMHistoryEntity WHERE sensorId= ? and status = 2 and timeOffset > $startIndex order by timeOffset", arrayOf(sensorId))
        // There is no try here. A cursor or decrypt failure propagates to the caller instead of
        // producing a partial list.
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
                historyEntity.other = cursor.getString(cursor.getColumnIndexOrThrow("other"))
                historyEntity.data = cursor.getString(cursor.getColumnIndexOrThrow("data"))
                result.add(historyEntity)
                cursor.moveToNext()
            }
        }
        cursor?.close()
        return result
    }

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
            // An empty deviceSn queries every device with no ORDER BY. A given deviceSn adds
            // ordering by timeOffset.
            cursor = if (deviceSn.isNullOrEmpty()) {
                db?.rawQuery("SELECT * FROM CGMHistoryEntity WHERE deviceTimeStamp >= ${beginDate.time} and deviceTimeStamp  <= ${endDate.time}", null)
            } else {
                db?.query("CGMHistoryEntity", null, "deviceTimeStamp >= ? and deviceTimeStamp <= ? and deviceSn = ? ", arrayOf(beginDate.time.toString(), endDate.time.toString(), deviceSn), null, null, "timeOffset", null)
            }
            val smoothLength = SmoothGlucose.refreshLength()
            val curBriefIndex: Int = TransmitterManager.instance().getDefault()?.entity?.briefIndex ?: 0
            // Rows newer than hisEndIndex are still inside the smoothing refresh window and go to
            // bufferList; the rest go to historyList. For example, with briefIndex 500 and refresh
            // length 30, hisEndIndex is 470, so offset 470 lands in history and 471 in buffer.
            // Without a default transmitter briefIndex is 0, so every row whose timeOffset is
            // above minus the refresh length lands in bufferList.
            val hisEndIndex = curBriefIndex - smoothLength
            val bufferList = ArrayList<CGMHistoryEntity>()
            val historyList = ArrayList<CGMHistoryEntity>()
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
                        val smoothIndex = cursor.getColumnIndexOrThrow("smooth")
                        // A NULL smooth stays null rather than reading as 0.
                        if (!cursor.isNull(smoothIndex)) entity.smooth = cursor.getFloat(smoothIndex)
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
            // The lists are attached only after the loop finishes. On an exception, result is
            // returned as constructed, without these lists.
            result.historyList = historyList
            result.bufferList = bufferList
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryHistoryByTimeRange err:" + e.message + ',' + e.cause?.message)
        } finally {
            cursor?.close()
        }
        return result
    }

     suspend fun queryLastCal(sensorId: String): CalibrateEntity? {
        var result: CalibrateEntity? = null
        var cursor: Cursor? = null
        try {
            val db = DBManager.getWritableDatabase()
            // Takes the latest calibration of the sensor by timeOffset. The result is null when
            // none exists, when the database is missing, or when the read fails before the entity
            // is created. A failure after that, such as a decrypted cf that is not numeric,
            // returns the entity filled only up to that field.
            cursor = db?.query("CalibrateEntity", null, "sensorId=?", arrayOf(sensorId), null, null, "timeOffset desc", "1")
            if (null != cursor && cursor.count > 0) {
                cursor.moveToFirst()
                result = CalibrateEntity()
                result.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                result.calibrationId = cursor.getString(cursor.getColumnIndexOrThrow("calibrationId"))
                result.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                result.referenceGlucose = cursor.getInt(cursor.getColumnIndexOrThrow("referenceGlucose"))
                // cf and offset are stored encrypted.
                result.cf = AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("cf"))).toFloat()
                result.offset = AesUtil.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("offset"))).toFloat()
                // Column names differ from the field names here: calIndex fills index.
                result.isValid = cursor.getInt(cursor.getColumnIndexOrThrow("isValid"))
                result.index = cursor.getInt(cursor.getColumnIndexOrThrow("calIndex"))
                result.timeOffset = cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
                result.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                result.appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                result.appTimeZone = cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                result.dstOffset = cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))
                result.other = cursor.getString(cursor.getColumnIndexOrThrow("other"))
                result.data = cursor.getString(cursor.getColumnIndexOrThrow("data"))
            }
        } catch (e: Exception) {
            LogUtil.eAiDEX("queryLastCal err -> " + e.message)
        } finally {
            cursor?.close()
        }
        return result
    }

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
                    // These are the two values that updateCgmUploadStates stores from its JSON
                    // items.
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
            // Errors are only logged. Entities built before the failing row are still returned.
            LogUtil.eAiDEX("queryNeedUpdateCgmHistory err -> " + e.message)
        } finally {
            cursor?.close()
        }
        return result
    }

    /**
     * WorkerThread is a lint annotation only. The function itself does not switch threads.
     */
    @WorkerThread
    suspend fun queryErrorTimeOffsetById(sensorId: String, startIndex: Int): List<Int> {
        var indexList = ArrayList<Int>()
        var cursor: Cursor? = null
        try {
             // Uses the same conditions as queryErrorById but returns only the offsets: status 2,
             // timeOffset strictly above startIndex, ascending.
             cursor = DBManager.getWritableDatabase()?.query(
                "CGMHistoryEntity", null, "sensorId=? and status =? and timeOffset>? ",
                arrayOf(sensorId, "2", "$startIndex"), null, null,
                "timeOffset", null
            )
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                for (i in 0 until cursor.count) {
                    indexList.add(cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset")))
                    cursor.moveToNext()
                }
            }
        } catch (ex: java.lang.Exception) {
            LogUtil.eAiDEX("queryErrorTimeOffsetById err -> ${ex.message}")
        } finally {
            cursor?.close()
        }
        return indexList
    }

    @WorkerThread
    suspend fun queryFirstHistoryWithoutRaw(sensorId: String): CGMHistoryEntity? {
        var historyEntity: CGMHistoryEntity? = null
        var cursor: Cursor? = null
        try {
            // Picks the oldest row of the sensor whose rawIsValid is still NULL. Within this
            // object, rawIsValid is written at insert time from the entity and later by
            // updateCgmRawHistoryList. The result is the first record for which neither write has
            // stored a value.
            cursor = DBManager.getWritableDatabase()?.query(
                "CGMHistoryEntity", null, "sensorId=? and rawIsValid is NULL",
                arrayOf(sensorId), null, null, "timeOffset", "1"
            )
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                historyEntity = CGMHistoryEntity()
                historyEntity.apply {
                    idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                    quality = cursor.getInt(cursor.getColumnIndexOrThrow("quality"))
                    briefUploadState =
                        cursor.getInt(cursor.getColumnIndexOrThrow("briefUploadState"))
                    rawUploadState =
                        cursor.getInt(cursor.getColumnIndexOrThrow("rawUploadState"))
                    deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
                    timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("deviceTimeStamp"))
                    appTime = cursor.getString(cursor.getColumnIndexOrThrow("appTime"))
                    appTimeZone =
                        cursor.getString(cursor.getColumnIndexOrThrow("timeZone"))
                    dstOffset = cursor.getString(cursor.getColumnIndexOrThrow("dstOffset"))

                    glucose = cursor.getInt(cursor.getColumnIndexOrThrow("glucose"))
                    rawIsValid =
                        cursor.getInt(cursor.getColumnIndexOrThrow("rawIsValid"))
                    glucoseIsValid =
                        cursor.getInt(cursor.getColumnIndexOrThrow("glucoseIsValid"))
                    status = cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                    timeOffset =
                        cursor.getInt(cursor.getColumnIndexOrThrow("timeOffset"))
                    // Raw values are stored encrypted; the text "null" marks a missing value
                    val rawOneStr =
                        cursor.getString(cursor.getColumnIndexOrThrow("rawOne"))
                    val rawOneValue = AesUtil.decrypt(rawOneStr)
                    rawOne = if (rawOneValue == "null") null else rawOneValue.toFloat()
                    val rawTwoStr =
                        cursor.getString(cursor.getColumnIndexOrThrow("rawTwo"))
                    val rawTwoValue = AesUtil.decrypt(rawTwoStr)
                    rawTwo = if (rawTwoValue == "null") null else rawTwoValue.toFloat()
                    val rawVcStr =
                        cursor.getString(cursor.getColumnIndexOrThrow("rawVc"))
                    val rawVcValue = AesUtil.decrypt(rawVcStr)
                    rawVc = if (rawVcValue == "null") null else rawVcValue.toFloat()
                    frontRecordId =
                        cursor.getString(cursor.getColumnIndexOrThrow("frontRecordId"))
                    other = cursor.getString(cursor.getColumnIndexOrThrow("other"))
                    data = cursor.getString(cursor.getColumnIndexOrThrow("data"))
                }

            }
        } catch (ex: java.lang.Exception) {
            LogUtil.eAiDEX("queryFirstHistoryWithoutRaw err -> ${ex.message}")
        } finally {
            cursor?.close()
        }
        return historyEntity
    }

    @WorkerThread
    suspend fun queryHistoryBySn(deviceSn: String, sensorId: String): FloatArray {
        val result = mutableListOf<Float>()
        // Returns every glucose value of the device and sensor, oldest first, including rows with
        // a non-zero status. queryHistoryBySnDesc turns those rows into NaN instead. use closes
        // the cursor, there is no try so errors reach the caller, and a missing database gives an
        // empty array.
        DBManager.getWritableDatabase()?.rawQuery(
            "SELECT glucose FROM CGMHistoryEntity WHERE deviceSn = ? and sensorId = ? order by timeOffset",
            arrayOf(deviceSn, sensorId)
        )?.use {
            val tmpList: MutableList<Float> = mutableListOf()
            while (it.moveToNext()) {
                tmpList.add(it.getFloat(0))
            }
            result.addAll(tmpList)
        }

        return FloatArray(result.size) { result[it] }
    }

    @WorkerThread
    suspend fun queryHistoryBySnDesc(deviceSn: String, sensorId: String, length: Int): FloatArray {
        val result = mutableListOf<Float>()
        var cursor: Cursor? = null
        try {
            // LIMIT takes the newest length rows by timeOffset. The status rule matches the one
            // insertCgmHistoryListBlock applies before smoothing: status 0 keeps the value and
            // anything else becomes NaN.
            cursor = DBManager.getWritableDatabase()?.rawQuery(
                "SELECT glucose,status FROM CGMHistoryEntity WHERE deviceSn = ? and sensorId = ? order by timeOffset DESC LIMIT ?",
                arrayOf(deviceSn, sensorId, "$length")
            )
            cursor?.use {
                if (it.count > 0) {
                    it.moveToFirst()
                    for (i in 0 until it.count) {
                        val glucose = it.getFloat(it.getColumnIndexOrThrow("glucose"))
                        val status = it.getInt(it.getColumnIndexOrThrow("status"))
                        when (status) {
                            0 -> {
                                result.add(glucose)
                            }
                            else -> {
                                result.add(Float.NaN)
                            }
                        }
                        it.moveToNext()
                    }
                }
            }

            // Rows come newest first; return them oldest first
            val res = FloatArray(result.size)
            // For example, length 3 reading offsets 10, 9 and 8 with glucose 120, 0 at status 2,
            // and 115 collects 120, NaN, 115 and returns 115, NaN, 120.
            result.asReversed().forEachIndexed { index, fl ->
                res[index] = fl
            }
            // The value is returned inside try, so finally still closes the cursor. Any exception
            // yields an empty array instead.
            return res
        } catch (ex: Exception) {
            LogUtil.eAiDEX("queryHistoryBySnDesc err -> ${ex.message}")
        } finally {
            cursor?.close()
        }
        return floatArrayOf()
    }

    /**
     * 查询待上传血糖历史
     */
    suspend fun queryNeedUploadBgHistory(): List<BloodGlucoseEntity> {
        val list = arrayListOf<BloodGlucoseEntity>()
        // 查询状态为待上传 取前100条
        var cursor: Cursor? = null
        try {
            DBManager.getWritableDatabase()?.also {
                // Column names come from the entity's property names through ::name, so renaming a
                // property changes which column is queried. Rows are those with uploadState 1,
                // oldest idx first.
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
            // Elvis binds tighter than <=, so a null cursor counts as zero rows. The early return
            // still runs finally, which closes the cursor.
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
                    // The property is appTimeZone but the column is timeZone, so the name is
                    // written out literally.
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
            // An exception ends the loop. The entities already added are returned.
            LogUtil.eAiDEX("queryNeedUploadBgHistory err -> ${e.message}")
        } finally {
            cursor?.close()
        }
        return list
    }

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
                    // calIndex fills index, and cf and offset are decrypted. A value that does not
                    // parse as a float aborts the loop and returns the calibrations read so far.
                    index =
                        cursor!!.getInt(cursor!!.getColumnIndexOrThrow("calIndex"))
                    cf = AesUtil.decrypt(
                        cursor!!.getString(cursor!!.getColumnIndexOrThrow("cf"))
                    ).toFloat()
                    offset = AesUtil.decrypt(
                        cursor!!.getString(cursor!!.getColumnIndexOrThrow("offset"))
                    ).toFloat()
                    idx =
                        cursor!!.getLong(cursor!!.getColumnIndexOrThrow(CalibrateEntity::idx.name))
                    referenceGlucose =
                        cursor!!.getInt(cursor!!.getColumnIndexOrThrow("referenceGlucose"))
                    isValid =
                        cursor!!.getInt(cursor!!.getColumnIndexOrThrow("isValid"))
                    sensorId =
                        cursor!!.getString(cursor!!.getColumnIndexOrThrow("sensorId"))
                    uploadState =
                        cursor!!.getInt(cursor!!.getColumnIndexOrThrow(CalibrateEntity::uploadState.name))
                    deviceSn =
                        cursor!!.getString(cursor!!.getColumnIndexOrThrow("deviceSn"))
                    timestamp =
                        cursor!!.getLong(cursor!!.getColumnIndexOrThrow("deviceTimeStamp"))
                    appTime =
                        cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::appTime.name))
                    appTimeZone =
                        cursor!!.getString(cursor!!.getColumnIndexOrThrow("timeZone"))
                    dstOffset =
                        cursor!!.getString(cursor!!.getColumnIndexOrThrow(CalibrateEntity::dstOffset.name))
                    timeOffset =
                        cursor!!.getInt(cursor!!.getColumnIndexOrThrow("timeOffset"))
                    other =
                        cursor!!.getString(cursor!!.getColumnIndexOrThrow("other"))
                    data =
                        cursor!!.getString(cursor!!.getColumnIndexOrThrow("data"))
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
                // Requires all three state columns to be 1. updateCgmUploadStates moves brief and
                // raw to 2, which takes a row out of this selection. updateCgmRawHistoryList sets
                // rawUploadState back to 1 but leaves briefUploadState alone.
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
                    // smooth stays null for a NULL column instead of reading as 0.
                    smooth = cursor!!.getColumnIndexOrThrow(CGMHistoryEntity::smooth.name)
                        .let { if (cursor!!.isNull(it)) null else cursor!!.getFloat(it) }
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

    /**
     * Runs on Dispatchers.IO and applies one UPDATE per raw item inside a single transaction.
     */
    suspend fun updateCgmRawHistoryList(list: List<AidexXRawHistoryEntity>): Boolean = withContext(IO) {
        LogUtil.eAiDEX("updateCgmRawHistoryList ${list.size}")
        var result = false
        var db: SQLiteDatabase? = null
        try {
            db = DBManager.getWritableDatabase()

            if (db != null) {
                LogUtil.eAiDEX("updateCgmRawHistoryList db not null")
                db.beginTransaction()
                // With no default transmitter, or when its entity has no sensorId, the block exits
                // early. The transaction is still marked successful and true is returned even
                // though no row changed.
                TransmitterManager.instance().getDefault()?.let {
                    LogUtil.eAiDEX("updateCgmRawHistoryList default not null")
                    val contentValues = ArrayList<ContentValues>()
                    val currentSN: String = it.entity.sensorId ?: return@let
                    list.forEach { item ->
                        val whereArgs = arrayOf(currentSN, "")
                        val cv = ContentValues().apply {
                            put("rawUploadState", 1)
                            // Setting rawUploadState to 1 marks the row for upload again. Each raw
                            // value is stored as the encrypted text of its toString, which the
                            // readers here turn back into a float or, for "null", into null.
                            put("rawIsValid", item.isValid)
                            put("rawOne", aesEncrypt(item.i1.toString()))
                            put("rawTwo", aesEncrypt(item.i2.toString()))
                            put("rawVc", aesEncrypt(item.vc.toString()))
                        }
                        contentValues.add(cv)
                        whereArgs[1] = item.timeOffset.toString()
                        db.update("CGMHistoryEntity", cv, "sensorId=? and timeOffset=?", whereArgs)
                    }
                }
                db.setTransactionSuccessful()
                result = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            LogUtil.eAiDEX("updateCgmRawHistoryList err : ${ex.cause}, ${ex.message}")
        } finally {
            db?.endTransaction()
        }
        result
    }

    suspend fun updateCgmUpdateStates(history: List<CGMHistoryEntity?>): Boolean = withContext(IO) {
        val startTime = SystemClock.elapsedRealtime()
        var flag = false
        // A missing database returns false.
        val db = DBManager.getWritableDatabase()
        if (db != null) {
            db.beginTransaction()
            try {
                for (item in history) {
                    val value = ContentValues()
                    value.put("uploadState", 2)
                    // Matching uses frontRecordId only, so every row sharing that id is set to
                    // uploadState 2. A null entry throws at the !! operator; the empty catch then
                    // skips the success flag, the whole transaction rolls back, and false is
                    // returned.
                    db.update("CGMHistoryEntity", value, "frontRecordId=?", arrayOf(item!!.frontRecordId))
                }
                db.setTransactionSuccessful()
                LogUtil.d(
                    "更新数据 ${history.size}条 " +
                            "耗时${SystemClock.elapsedRealtime() - startTime}"
                )
                flag = true
            } catch (e: java.lang.Exception) {
            } finally {
                db.endTransaction()
            }
        }
        flag
    }

    suspend fun updateCgmUploadStates(
        history: List<CGMHistoryEntity?>,
        jsonArray: JSONArray
    ): Boolean = withContext(IO) {
        var flag = false
        // If the sizes of history and jsonArray differ, false is returned without touching the
        // database. Only the JSON items drive the updates; history supplies just the count and the
        // log text.
        if(history.size == jsonArray.length()) {
            val startTime = SystemClock.elapsedRealtime()
            val db = DBManager.getWritableDatabase()
            if (db != null) {
                db.beginTransaction()
                try {
                    for (i in 0 until jsonArray.length()) {
                        // An element that is not a JSONObject throws ClassCastException, which
                        // rolls back every update and yields false.
                        val item = jsonArray.get(i) as JSONObject
                        // optString yields an empty string and optLong yields 0 for a missing key.
                        // An item without frontRecordId therefore matches only rows whose
                        // frontRecordId is an empty string, instead of failing.
                        val cgmRecordId = item.optString("cgmRecordId")
                        val frontRecordId = item.optString("frontRecordId")
                        val autoIncrementColumn = item.optLong("autoIncrementColumn")
                        val value = ContentValues()
                        // Brief and raw states move to 2 together, which is the pair
                        // queryNeedUpdateCgmHistory selects on.
                        value.put("briefUploadState", 2)
                        value.put("rawUploadState", 2)
                        value.put("cgmRecordId", cgmRecordId)
                        value.put("autoIncrementColumn", autoIncrementColumn)
                        db.update("CGMHistoryEntity", value, "frontRecordId=?", arrayOf(frontRecordId))
                    }
                    db.setTransactionSuccessful()
                    LogUtil.d(
                        "更新数据 ${history.size}条 " +
                                "耗时${SystemClock.elapsedRealtime() - startTime}"
                    )
                    flag = true
                } catch (e: java.lang.Exception) {
                } finally {
                    db.endTransaction()
                }
            }
        }
        flag
    }

    /**
     * Encrypts the UTF-8 bytes of str. A null from AesUtil.encrypt becomes a NullPointerException
     * at the !! operator, which the catch blocks of the calling methods in this object handle.
     */
    internal fun aesEncrypt(str: String): String {
        val bytes = str.toByteArray(Charsets.UTF_8)
        val encrypted = AesUtil.encrypt(bytes)
        return encrypted!!
    }

    /**
     * The default argument is evaluated at call time and only when database is omitted.
     * insertCgmHistoryListBlock passes its transaction's database explicitly.
     */
    internal fun insertCgmHistory(database: SQLiteDatabase? = DBManager.writableDatabase, history: CGMHistoryEntity): Boolean {
        database?.let {
            try {
                val value = ContentValues().apply {
                    put("uploadState", history.uploadState)
                    put("eventWarning", history.eventWarning)
                    put("briefUploadState", history.briefUploadState)
                    put("rawUploadState", history.rawUploadState)
                    // deviceSn comes from the current default transmitter, not from history, and
                    // is null when there is none. updateCgmHistory later matches rows on that same
                    // default deviceSn.
                    put("deviceSn", TransmitterManager.instance().getDefault()?.entity?.deviceSn)
                    put("sensorId", history.sensorId)
                    put("quality", history.quality)
                    put("appTime", history.appTime)
                    put("deviceTimeStamp", history.timestamp)
                    put("timeZone", history.appTimeZone)
                    put("dstOffset", history.dstOffset)
                    put("glucose", history.glucose)
                    put("appCreateTime", history.appCreateTime)
                    // smooth is written only when it is present and not NaN. Otherwise the column
                    // is left out of the insert.
                    if (history.smooth?.isNaN() == false) {
                        put("smooth", history.smooth)
                    }
                    // ContentValues keeps the last put for each key. This 1 replaces
                    // history.uploadState, so every inserted row starts with uploadState 1.
                    put("uploadState", 1)
                    put("deviceStatus", history.deviceStatus)
                    put("smoothState", history.smoothState)
                    put("glucoseIsValid", history.glucoseIsValid)
                    put("rawIsValid", history.rawIsValid)
                    put("timeOffset", history.timeOffset)
                    put("status", history.status)
                    // A null raw value becomes the text "null" through toString before encryption.
                    // The read methods map that text back to null.
                    put("rawOne", aesEncrypt(history.rawOne.toString()))
                    put("rawTwo", aesEncrypt(history.rawTwo.toString()))
                    put("rawVc", aesEncrypt(history.rawVc.toString()))
                    put("frontRecordId", history.frontRecordId)
                    put("other", history.other)
                    put("data", history.data)
                }
                // With CONFLICT_REPLACE, a row that violates a uniqueness constraint of the table
                // is deleted and this row inserted. The returned row id is not checked, so true
                // means only that no exception was thrown.
                it.insertWithOnConflict("CGMHistoryEntity", null, value, SQLiteDatabase.CONFLICT_REPLACE)
                return true
            } catch (e: Exception) {
                LogUtil.dAiDEX("insertCgmHistory err -> ${e.message}, ${e.cause}")
                return false
            }
        }
        return false
    }

    /**
     * Writes only smooth (when present and not NaN), smoothState and uploadState 1, so a revised
     * row is queued again for the update upload.
     */
    internal fun updateCgmHistory(database: SQLiteDatabase? = DBManager.writableDatabase, history: CGMHistoryEntity): Boolean {
        database?.let {
            try {
                val value = ContentValues().apply {
                    if (history.smooth?.isNaN() == false) {
                        put("smooth", history.smooth)
                    }
                    put("uploadState", 1)
                    put("smoothState", history.smoothState)
                }

                // Returns true as soon as update returns, however many rows matched. With no
                // default transmitter nothing is written and false is returned.
                TransmitterManager.instance().getDefault()?.let { device ->
                    it.update("CGMHistoryEntity", value, "deviceSn=? and timeOffset =? and sensorId =?", arrayOf(device.entity.deviceSn, history.timeOffset.toString(), history.sensorId))
                    return true
                }
            } catch (e: Exception) {
                LogUtil.dAiDEX("updateCgmHistory err -> ${e.message}, ${e.cause}")
            }
        }
        return false
    }

    /**
     * Returns nothing, so callers cannot see a failed row. Errors are logged, and a null database
     * skips the insert through the safe call.
     */
    internal fun insertBgHistory(database: SQLiteDatabase? = DBManager.writableDatabase, history: BloodGlucoseEntity) {
        try {
            val value = ContentValues().apply {
                put("uploadState", history.uploadState)
                put("bloodGlucoseId", history.bloodGlucoseId)
                put("deviceSn", history.deviceSn)
                put("bloodGlucoseMg", history.bloodGlucoseMg)
                put("sensorId", history.sensorId)
                put("testTag", history.testTag)
                put("appTime", history.appTime)
                // BgEntity stores the timestamp in a column named timestamp, while the CGM and
                // calibration tables use deviceTimeStamp.
                put("timestamp", history.timestamp)
                put("timeZone", history.appTimeZone)
                put("dstOffset", history.dstOffset)
                put("other", history.other)
                put("data", history.data)
            }
            database?.insertWithOnConflict("BgEntity", null, value, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            LogUtil.dAiDEX("insertBgHistory err -> ${e.message}")
        }
    }

    /**
     * cf and offset are stored encrypted and index goes to calIndex. These are the columns that
     * queryLastCal, queryCalibrationData and queryNeedUploadCalHistory decrypt and map back.
     */
    internal fun insertCalHistory(database: SQLiteDatabase? = DBManager.writableDatabase, entity: CalibrateEntity) {
        try {
            val value = ContentValues().apply {
                put("uploadState", entity.uploadState)
                put("calibrationId", entity.calibrationId)
                put("deviceSn", entity.deviceSn)
                put("referenceGlucose", entity.referenceGlucose)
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
        // Not suspend and has no withContext, so it blocks the calling thread for two queries.
        var minCursor: Cursor? = null
        var maxCursor: Cursor? = null
        var minDate: Date? = null
        var maxDate: Date? = null
        try {
            LogUtil.dAiDEX("queryGlucoseDateRange start")
            val database = DBManager.writableDatabase
            // appTime is ordered as stored text, so the first row is the earliest only as far as
            // the text sorts in time order. Each bound is parsed with the device's current default
            // time zone, not the row's timeZone column.
            minCursor = database?.rawQuery("SELECT appTime FROM CGMHistoryEntity where deviceSn = ? order by appTime limit 1", arrayOf(sn))
            if (minCursor != null && minCursor.count > 0) {
                minCursor.moveToFirst()
                val minAppTime = minCursor.getString(minCursor.getColumnIndexOrThrow("appTime"))
                val timeZone = TimeZone.getDefault()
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
            // Each side stays null when the device has no rows. An exception returns whichever
            // bounds were already parsed, and finally closes both cursors.
            return Pair(minDate, maxDate)
        } catch (e: Exception) {
            LogUtil.dAiDEX("queryGlucoseDateRange err : ${e.message}, ${e.cause}")
            return Pair(minDate, maxDate)
        } finally {
            maxCursor?.close()
            minCursor?.close()
        }
    }
}
