package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.service.AesUtil
import com.talmeria.xlib.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//获取最后一条记录。
//返回：eventWarning 不为 -1 的最后一条记录。注意返回的 RawOne、RawTwo、RawVc 已经经过解密；读取中途出错时返回已填充部分字段的记录。

internal suspend fun DBManager.queryTheLastValidHistory(sensorId: String): CGMHistoryEntity? =
    withContext(Dispatchers.IO) {
        var cursor: Cursor? = null
        var history: CGMHistoryEntity? = null
        try {
            val db = writableDatabase
            // Rows with eventWarning -1 are skipped. In SQL a NULL eventWarning also fails the !=
            // test, so those rows are skipped too. A null database gives a null result.
            cursor = db?.query(
                "CGMHistoryEntity",
                null,
                "sensorId=? AND eventWarning!=?",
                arrayOf(sensorId, "-1"),
                null, null,
                "timeOffset desc",
                "1"
            )
            // No matching row leaves history null.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst() //第0条数据就是最新符合条件的数据
                // Created before the reads, so a failure below returns an entity with only the
                // earlier fields set.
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
                // The literal "null" gives a null field. Otherwise the text must parse as a Float;
                // a null or non-numeric result throws, leaving this and later fields at their
                // defaults.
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
            // Only reached when reading succeeds; the finally block closes the cursor again on
            // every path.
            cursor?.close()
        } catch (ex: Exception) {
            // Errors are only logged, and the partly filled entity is returned.
            LogUtil.eAiDEX("queryTheLastValidHistory err -> ${ex.message}")
        } finally {
            cursor?.close()
        }
        history
    }
