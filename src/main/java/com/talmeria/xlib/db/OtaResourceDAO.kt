/*
 * Stores and reads over-the-air resource records in the "OtaResourceEntity" SQLite table obtained
 * from DBManager.writableDatabase. A batch write runs inside one transaction, and each non-null
 * entity is mapped to a row by the private insert. The read methods walk a cursor and copy every
 * column into a fresh OtaResourceEntity. Every public method is a suspend function that moves to
 * Dispatchers.IO, catches any Exception, logs it and returns whatever it had gathered by then.
 * removeOthers prunes rows by resourceVersion.
 */
package com.talmeria.xlib.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.talmeria.xlib.ble.ota.OtaResourceEntity
import com.talmeria.xlib.util.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object OtaResourceDAO {
    /**
     * Copies every entity field into a ContentValues keyed by column name. With CONFLICT_REPLACE,
     * a row that breaks a unique constraint deletes the existing row and inserts this one instead
     * of failing. When db is null nothing is written.
     */
    private fun insert(db: SQLiteDatabase?, entity: OtaResourceEntity) {
        val cv = ContentValues()
        cv.put("idx", entity.idx)
        cv.put("settingTypeVersionKey", entity.settingTypeVersionKey)
        cv.put("settingVersion", entity.settingVersion)
        cv.put("localFilePath", entity.localFilePath)
        cv.put("settingContent", entity.settingContent)
        cv.put("sha256", entity.sha256)
        cv.put("ossFileUrl", entity.ossFileUrl)
        cv.put("settingType", entity.settingType)
        cv.put("version", entity.version)
        cv.put("fileType", entity.fileType)
        cv.put("aidexVersion", entity.aidexVersion)
        cv.put("resourceVersion", entity.resourceVersion)
        db?.insertWithOnConflict("OtaResourceEntity", null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Null entries are skipped, and an empty list commits an empty transaction. If any insert
     * throws, setTransactionSuccessful is never reached, so endTransaction in finally rolls back
     * the whole batch. The caller learns of this only through the log.
     */
    suspend fun insertOtaResourceList(entityList: List<OtaResourceEntity?>) = withContext(
        Dispatchers.IO
    ) {
        val db = DBManager.writableDatabase
        try {
            // When db is null, every safe call in this block does nothing, so the method finishes
            // without writing or logging anything.
            db?.beginTransaction()
            for (entity in entityList) {
                if (entity == null) continue
                insert(db, entity)
            }
            db?.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.eAiDEX("insertOtaResourceList error" + e.message)
        } finally {
            db?.endTransaction()
        }
    }

    /**
     * Returns null, not an empty list, when the table is empty or db is null. If an exception hits
     * partway, the list already holds the rows read before it, and that partial list is returned.
     */
    suspend fun queryAllOtaResource(): List<OtaResourceEntity>? = withContext(Dispatchers.IO) {
        var otaList: MutableList<OtaResourceEntity>? = null
        var cursor: Cursor? = null
        try {
            val db = DBManager.writableDatabase
            cursor = db?.query("OtaResourceEntity", null, null, null, null, null, null, null)
            // Checking count first means moveToFirst is only called on a non-empty cursor.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                otaList = ArrayList()
                // The loop is driven by count and advances with moveToNext at the end of each
                // pass. For example, count 3 reads rows 0, 1 and 2 in order.
                for (i in 0..<cursor.count) {
                    val entity = OtaResourceEntity()
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing. The catch below turns that into a log entry and a partial result.
                    entity.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                    entity.aidexVersion =
                        cursor.getString(cursor.getColumnIndexOrThrow("aidexVersion"))
                    entity.fileType = cursor.getInt(cursor.getColumnIndexOrThrow("fileType"))
                    entity.version = cursor.getString(cursor.getColumnIndexOrThrow("version"))
                    entity.localFilePath =
                        cursor.getString(cursor.getColumnIndexOrThrow("localFilePath"))
                    entity.ossFileUrl = cursor.getString(cursor.getColumnIndexOrThrow("ossFileUrl"))
                    entity.settingContent =
                        cursor.getString(cursor.getColumnIndexOrThrow("settingContent"))
                    entity.settingType =
                        cursor.getString(cursor.getColumnIndexOrThrow("settingType"))
                    entity.settingTypeVersionKey =
                        cursor.getString(cursor.getColumnIndexOrThrow("settingTypeVersionKey"))
                    entity.settingVersion =
                        cursor.getString(cursor.getColumnIndexOrThrow("settingVersion"))
                    entity.sha256 = cursor.getString(cursor.getColumnIndexOrThrow("sha256"))
                    entity.resourceVersion =
                        cursor.getString(cursor.getColumnIndexOrThrow("resourceVersion"))
                    otaList.add(entity)
                    cursor.moveToNext()
                }
                cursor.close()
            }
            // Runs only when no exception occurred, and logs either the full list or null.
            LogUtil.xLogE("OtaResourceDAO.queryOtaResource result --> $otaList")
        } catch (e: Exception) {
            LogUtil.eAiDEX("queryOtaResource error --> " + e.message)
        } finally {
            cursor?.close()
        }
        return@withContext otaList
    }

    /**
     * Matches rows on four exact values. fileType defaults to 1 and is passed as text because
     * selection arguments are strings, so 2 is bound as "2". The result is never null: it is empty
     * when nothing matches, when db is null, or when an error happens before the first row is
     * added.
     */
    suspend fun queryOtaResource(
        settingType: String,
        aidexVersion: String,
        resourceVersion: String,
        fileType: Int = 1
    ): MutableList<OtaResourceEntity> = withContext(Dispatchers.IO) {
        val otaList: MutableList<OtaResourceEntity> = ArrayList()
        var cursor: Cursor? = null
        try {
            val db = DBManager.writableDatabase
            cursor = db?.query(
                "OtaResourceEntity", null,
                "settingType=? and aidexVersion=? and resourceVersion=? and fileType=?",
                arrayOf(settingType, aidexVersion, resourceVersion, fileType.toString()),
                null, null, null, null
            )
            // On an empty result the list is returned unchanged, so callers can iterate it without
            // a null check.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                for (i in 0..<cursor.count) {
                    val entity = OtaResourceEntity()
                    entity.idx = cursor.getLong(cursor.getColumnIndexOrThrow("idx"))
                    entity.aidexVersion =
                        cursor.getString(cursor.getColumnIndexOrThrow("aidexVersion"))
                    entity.fileType = cursor.getInt(cursor.getColumnIndexOrThrow("fileType"))
                    entity.version = cursor.getString(cursor.getColumnIndexOrThrow("version"))
                    entity.localFilePath =
                        cursor.getString(cursor.getColumnIndexOrThrow("localFilePath"))
                    entity.ossFileUrl = cursor.getString(cursor.getColumnIndexOrThrow("ossFileUrl"))
                    entity.settingContent =
                        cursor.getString(cursor.getColumnIndexOrThrow("settingContent"))
                    entity.settingType =
                        cursor.getString(cursor.getColumnIndexOrThrow("settingType"))
                    entity.settingTypeVersionKey =
                        cursor.getString(cursor.getColumnIndexOrThrow("settingTypeVersionKey"))
                    entity.settingVersion =
                        cursor.getString(cursor.getColumnIndexOrThrow("settingVersion"))
                    entity.sha256 = cursor.getString(cursor.getColumnIndexOrThrow("sha256"))
                    entity.resourceVersion =
                        cursor.getString(cursor.getColumnIndexOrThrow("resourceVersion"))
                    otaList.add(entity)
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            LogUtil.eAiDEX("queryOtaResource error --> " + e.message)
        } finally {
            cursor?.close()
        }
        return@withContext otaList
    }

    /**
     * At most one row comes back, because the query orders by idx descending with a limit of "1".
     * The chosen row is the match with the highest idx. For example, if idx 4 and idx 9 both
     * match, idx 9 is returned. The result is null when nothing matches or an error occurs.
     */
    suspend fun queryOtaResourceByVersion(
        settingType: String?,
        aidexVersion: String?, version: String?,
        resourceVersion: String?
    ): OtaResourceEntity? = withContext(Dispatchers.IO) {
        var otaEntity: OtaResourceEntity? = null
        var cursor: Cursor? = null
        try {
            val db = DBManager.writableDatabase
            cursor = db?.query(
                "OtaResourceEntity", null,
                "settingType=? and aidexVersion=? and version=? and resourceVersion=?",
                arrayOf(settingType, aidexVersion, version, resourceVersion),
                null, null, "idx desc", "1"
            )
            // Only the first cursor row is read, since the limit already keeps the cursor at one
            // row or none.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                otaEntity = OtaResourceEntity();
                otaEntity.aidexVersion =
                    cursor.getString(cursor.getColumnIndexOrThrow("aidexVersion"))
                otaEntity.fileType = cursor.getInt(cursor.getColumnIndexOrThrow("fileType"))
                otaEntity.version = cursor.getString(cursor.getColumnIndexOrThrow("version"))
                otaEntity.localFilePath =
                    cursor.getString(cursor.getColumnIndexOrThrow("localFilePath"))
                otaEntity.ossFileUrl = cursor.getString(cursor.getColumnIndexOrThrow("ossFileUrl"))
                otaEntity.settingContent =
                    cursor.getString(cursor.getColumnIndexOrThrow("settingContent"))
                otaEntity.settingType = cursor.getString(cursor.getColumnIndexOrThrow("settingType"))
                otaEntity.settingTypeVersionKey =
                    cursor.getString(cursor.getColumnIndexOrThrow("settingTypeVersionKey"))
                otaEntity.settingVersion =
                    cursor.getString(cursor.getColumnIndexOrThrow("settingVersion"))
                otaEntity.sha256 = cursor.getString(cursor.getColumnIndexOrThrow("sha256"))
                otaEntity.resourceVersion =
                    cursor.getString(cursor.getColumnIndexOrThrow("resourceVersion"))
            }
        } catch (e: Exception) {
            LogUtil.eAiDEX("queryOtaResourceByKey err -> " + e.message)
        } finally {
            cursor?.close()
        }
        return@withContext otaEntity
    }

    // Deletes every row whose resourceVersion is neither of the two given ones (or is null)
    suspend fun removeOthers(curVersion: String, oldVersion: String) =
        withContext(Dispatchers.IO) {
            // In SQL, a != comparison against NULL yields NULL, not true. Without the explicit IS
            // NULL clause, rows with a null resourceVersion would survive. For example, with
            // curVersion "2" and oldVersion "1", rows "1" and "2" are kept, while "3" and null
            // rows are deleted.
            try {
                val db = DBManager.writableDatabase
                // The try is the lambda's last expression. The method therefore yields the
                // deleted-row count (null if db is null), or Unit after a caught exception.
                db?.delete(
                    "OtaResourceEntity",
                    "(resourceVersion != ? AND resourceVersion != ?) OR resourceVersion IS NULL",
                    arrayOf(curVersion, oldVersion)
                )
            } catch (e: Exception) {
                LogUtil.eAiDEX("removeOthers error" + e.message)
            }
        }
}
