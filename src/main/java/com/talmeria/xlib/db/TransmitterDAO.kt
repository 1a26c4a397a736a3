/*
 * Reads and writes the paired-transmitter record in the TransmitterEntity table, turning rows into
 * SensorEntity objects and back. Every method switches to Dispatchers.IO and gets the database
 * from DBManager. A missing database makes the two reads return null. insertTransmitter empties
 * the table before inserting, so the reads, which take the row with the highest idx, see that one
 * record. deviceKey bytes are stored as Base64 text, and sensorStartTime as text formatted with
 * the row's own timezone, so the timezone has to be read before the start time is parsed. Failures
 * are logged and turned into null or false rather than thrown.
 */
package com.talmeria.xlib.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.talmeria.xlib.entity.SensorEntity
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.formatWithZone
import com.talmeria.xlib.util.toDate
import com.talmeria.xlib.util.codec.Base64

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TransmitterDAO {

    /**
     * getPairedTransmitter reads deviceKey and deviceModel only for TYPE_INNER. TYPE_OUT, or any
     * other value, leaves those two fields untouched by this code.
     */
    const val TYPE_INNER = 0
    const val TYPE_OUT = 1

    /**
     * Returns the row with the largest idx, or null when the database is missing or the table is
     * empty. entity is created before its columns are read, so if a later column lookup throws,
     * the error is logged and the partly filled entity is still returned.
     */
    suspend fun getPairedTransmitter(type: Int): SensorEntity? = withContext(Dispatchers.IO) {
        var entity: SensorEntity? = null
        var cursor: Cursor? = null
        try {
            val db = DBManager.getWritableDatabase()

            cursor = db?.query(
                "TransmitterEntity",
                null, null, null,
                null, null, "idx desc", "1"
            )

            // This early return still runs the finally block, so the cursor is closed on this path
            // too.
            if (cursor == null || cursor.count <= 0) return@withContext null
            cursor.moveToFirst()
            entity = SensorEntity()
            entity.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
            entity.briefIndex = cursor.getInt(cursor.getColumnIndexOrThrow("briefIndex"))
            entity.rawIndex = cursor.getInt(cursor.getColumnIndexOrThrow("rawIndex"))
            entity.calIndex = cursor.getInt(cursor.getColumnIndexOrThrow("calIndex"))

            if (type == TYPE_INNER) {
                entity.deviceKey = Base64.decodeBase64(
                    cursor.getString(cursor.getColumnIndexOrThrow("deviceKey"))
                )
                entity.deviceModel = cursor.getInt(cursor.getColumnIndexOrThrow("deviceModel"))
            }

            entity.deviceMac = cursor.getString(cursor.getColumnIndexOrThrow("deviceMac"))
            // timezone is read first because toDate needs it to interpret the stored start-time
            // string.
            entity.timezone = cursor.getString(cursor.getColumnIndexOrThrow("timezone"))
            // Any exception while reading or parsing the start time leaves it null instead of
            // aborting the whole read.
            entity.sensorStartTime = try {
                cursor.getString(cursor.getColumnIndexOrThrow("sensorStartTime"))
                    .toDate(entity.timezone)
            } catch (e: Exception) {
                null
            }
            entity.smoothVersion = cursor.getString(cursor.getColumnIndexOrThrow("smoothVersion"))
            entity.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
            entity.sensorId = cursor.getString(cursor.getColumnIndexOrThrow("sensorId"))
            entity.deviceName = cursor.getString(cursor.getColumnIndexOrThrow("deviceName"))
            entity.sensorLifeTime = cursor.getInt(cursor.getColumnIndexOrThrow("sensorLifeTime"))
            entity.version = cursor.getString(cursor.getColumnIndexOrThrow("version"))
            // needReplace is stored as an integer flag, and only the value 1 maps to true. A row
            // with 1 and offset 30 gives Pair(true, 30), while 0 or 2 with offset 30 gives
            // Pair(false, 30).
            val needReplace = cursor.getInt(cursor.getColumnIndexOrThrow("needReplace"))
            val offset = cursor.getInt(cursor.getColumnIndexOrThrow("needReplaceTimeOffset"))
            entity.needReplaceInfo = Pair(needReplace == 1, offset)
        } catch (e: Exception) {
            LogUtil.eAiDEX("getPairedTransmitter err -> ${e.message}")
        } finally {
            cursor?.close()
        }
        entity
    }

    /**
     * Deleting every row before inserting keeps at most one paired transmitter. The result is
     * false when no database is open, the insert reports -1 or something throws.
     */
    suspend fun insertTransmitter(entity: SensorEntity): Boolean = withContext(Dispatchers.IO) {
        var result = false
        try {
            val db = DBManager.getWritableDatabase()
            db?.delete("TransmitterEntity", null, null)
            val cv = ContentValues()
            cv.put("deviceKey", Base64.encodeBase64String(entity.deviceKey))
            cv.put("deviceMac", entity.deviceMac)
            cv.put("uploadState", entity.uploadState)
            cv.put("sensorId", entity.sensorId)
            cv.put("deviceSn", entity.deviceSn)
            cv.put("userId", entity.userId)
            cv.put("version", entity.version)
            cv.put("deviceName", entity.deviceName)
            cv.put("deviceModel", entity.deviceModel)
            cv.put("sensorLifeTime", entity.sensorLifeTime)
            // A null start time is stored as a null column. Otherwise it is formatted with the
            // entity's timezone, the same zone the read methods later pass to toDate.
            cv.put(
                "sensorStartTime",
                entity.sensorStartTime?.let { it.formatWithZone(entity.timezone) }
            )
            cv.put("briefIndex", entity.briefIndex)
            cv.put("smoothVersion", entity.smoothVersion)
            cv.put("timezone", entity.timezone)
            // A null needReplaceInfo is stored as flag 0 with a null offset.
            cv.put("needReplace", if (entity.needReplaceInfo?.first == true) 1 else 0)
            cv.put("needReplaceTimeOffset", entity.needReplaceInfo?.second)
            cv.put("rawIndex", entity.rawIndex)
            cv.put("calIndex", entity.calIndex)
            cv.put("other", entity.other)
            val rowID = db?.insertWithOnConflict(
                "TransmitterEntity",
                null,
                cv,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (rowID != null && rowID != -1L) result = true
        } catch (e: Exception) {
            LogUtil.eAiDEX("insertTransmitter err -> ${e.message}")
        }
        result
    }

    /**
     * Maps columns the same way as getPairedTransmitter, but always reads deviceKey and
     * deviceModel and adds uploadState. Only rows whose uploadState is 1 are considered. The
     * newest such row by idx is returned, or null if there is none.
     */
    suspend fun queryNeedUpload(): SensorEntity? = withContext(Dispatchers.IO) {
        var entity: SensorEntity? = null
        var cursor: Cursor? = null
        try {
            val db = DBManager.getWritableDatabase()
            cursor = db?.query(
                "TransmitterEntity",
                null, "uploadState=?",
                arrayOf("1"),
                null, null,
                "idx desc", "1"
            )
            if (cursor == null || cursor.count <= 0) return@withContext null
            cursor.moveToFirst()
            entity = SensorEntity()
            entity.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
            entity.uploadState = cursor.getInt(cursor.getColumnIndexOrThrow("uploadState"))
            entity.briefIndex = cursor.getInt(cursor.getColumnIndexOrThrow("briefIndex"))
            entity.rawIndex = cursor.getInt(cursor.getColumnIndexOrThrow("rawIndex"))
            entity.calIndex = cursor.getInt(cursor.getColumnIndexOrThrow("calIndex"))
            entity.timezone = cursor.getString(cursor.getColumnIndexOrThrow("timezone"))
            entity.sensorStartTime = try {
                cursor.getString(cursor.getColumnIndexOrThrow("sensorStartTime"))
                    .toDate(entity.timezone)
            } catch (e: Exception) {
                null
            }

            entity.deviceKey = Base64.decodeBase64(
                cursor.getString(cursor.getColumnIndexOrThrow("deviceKey"))
            )
            entity.deviceModel = cursor.getInt(cursor.getColumnIndexOrThrow("deviceModel"))
            entity.deviceMac = cursor.getString(cursor.getColumnIndexOrThrow("deviceMac"))
            entity.deviceSn = cursor.getString(cursor.getColumnIndexOrThrow("deviceSn"))
            entity.sensorId = cursor.getString(cursor.getColumnIndexOrThrow("sensorId"))
            entity.deviceName = cursor.getString(cursor.getColumnIndexOrThrow("deviceName"))
            entity.smoothVersion = cursor.getString(cursor.getColumnIndexOrThrow("smoothVersion"))
            entity.sensorLifeTime = cursor.getInt(cursor.getColumnIndexOrThrow("sensorLifeTime"))
            entity.version = cursor.getString(cursor.getColumnIndexOrThrow("version"))
            val needReplace = cursor.getInt(cursor.getColumnIndexOrThrow("needReplace"))
            val offset = cursor.getInt(cursor.getColumnIndexOrThrow("needReplaceTimeOffset"))
            entity.needReplaceInfo = Pair(needReplace == 1, offset)
        } catch (e: Exception) {
            LogUtil.eAiDEX("updateTransmitter err -> ${e.message}")
        } finally {
            cursor?.close()
        }
        entity
    }

    /**
     * Returns true even when the database is missing, because only an exception sets the result to
     * false.
     */
    suspend fun removeAllTransmitter(): Boolean = withContext(Dispatchers.IO) {
        var result = true
        try {
            val db = DBManager.getWritableDatabase()
            db?.delete("TransmitterEntity", null, null)
        } catch (e: Exception) {
            result = false
            LogUtil.eAiDEX("removeAllTransmitter err -> ${e.message}")
        }
        result
    }

    /**
     * Sets uploadState to 2 on every row with the entity's sensorId, which takes those rows out of
     * the uploadState=1 filter in queryNeedUpload. The result is true whenever update returns
     * without throwing, even if no row matched. A missing database gives false.
     */
    suspend fun updateSensorUploadStates(entity: SensorEntity): Boolean = withContext(Dispatchers.IO) {
        var isUpdated = false
        val db = DBManager.getWritableDatabase()
        db?.let {
            db.beginTransaction()
            try {
                val cv = ContentValues()
                cv.put("uploadState", 2)
                db.update(
                    "TransmitterEntity",
                    cv,
                    "sensorId=?",
                    arrayOf(entity.sensorId)
                )
                // If update throws, this call is skipped, so endTransaction in the finally block
                // rolls the change back instead of committing it.
                db.setTransactionSuccessful()
                isUpdated = true
            } catch (e: Exception) {
                // update failed; result stays false
            } finally {
                db.endTransaction()
            }
        }
        isUpdated
    }

    /**
     * Overwrites the columns of the row whose deviceSn matches the entity. timezone and
     * sensorStartTime are not in the values, so the stored ones are kept. The result is true
     * whenever no exception occurs, including when no row matched or the database is missing.
     */
    suspend fun updateTransmitter(entity: SensorEntity): Boolean = withContext(Dispatchers.IO) {
        var result = false
        try {
            LogUtil.eAiDEX("updateTransmitter -> $entity")
            val db = DBManager.getWritableDatabase()
            val cv = ContentValues()
            cv.put("deviceKey", Base64.encodeBase64String(entity.deviceKey))
            cv.put("uploadState", entity.uploadState)
            cv.put("deviceMac", entity.deviceMac)
            cv.put("sensorId", entity.sensorId)
            cv.put("deviceSn", entity.deviceSn)
            cv.put("userId", entity.userId)
            cv.put("version", entity.version)
            cv.put("deviceName", entity.deviceName)
            cv.put("deviceModel", entity.deviceModel)
            cv.put("sensorLifeTime", entity.sensorLifeTime)
            cv.put("briefIndex", entity.briefIndex)
            cv.put("smoothVersion", entity.smoothVersion)
            cv.put("needReplace", if (entity.needReplaceInfo?.first == true) 1 else 0)
            cv.put("needReplaceTimeOffset", entity.needReplaceInfo?.second)
            cv.put("rawIndex", entity.rawIndex)
            cv.put("calIndex", entity.calIndex)
            cv.put("other", entity.other)

            db?.update(
                "TransmitterEntity", cv, "deviceSn=?",
                arrayOf(entity.deviceSn)
            )
            result = true
        } catch (e: Exception) {
            LogUtil.eAiDEX("updateTransmitter err -> ${e.message}")
        }
        result
    }

}
