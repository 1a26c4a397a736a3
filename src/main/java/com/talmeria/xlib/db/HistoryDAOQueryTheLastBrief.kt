package com.talmeria.xlib.db

import android.database.Cursor
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.service.AesUtil
import com.talmeria.xlib.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//获取最后一条记录（不做过滤）。
//返回：按 timeOffset 最晚的一条记录。注意返回的 RawOne、RawTwo、RawVc 已经经过解密；读取中途出错时返回已填充部分字段的记录。

internal suspend fun DBManager.queryTheLastBrief(sensorId: String): CGMHistoryEntity? =
    withContext(Dispatchers.IO) {
        var cursor: Cursor? = null
        var history: CGMHistoryEntity? = null
        try {
            val db = writableDatabase
            // Sorting by timeOffset descending with limit 1 fetches only the latest row for this
            // sensor. If writableDatabase is null, the cursor stays null and the result is null.
            cursor = db?.query(
                "CGMHistoryEntity",
                null,
                "sensorId=?",
                arrayOf(sensorId),
                null, null,
                "timeOffset desc",
                "1"
            )
            // No matching row leaves history null.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst() //第0条数据就是最新数据
                // The entity is created before any field is read, so a failure below still returns
                // it with only the earlier fields set.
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
                // The literal "null" maps to a null field. Any other text must parse as a Float; a
                // null or non-numeric decrypt result throws here, leaving this and all later
                // fields at their defaults.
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
            // Errors are only logged, and the partly filled entity is returned rather than null.
            LogUtil.eAiDEX("queryTheLastBrief err -> ${ex.message}")
        } finally {
            // Runs on every path, including after an exception.
            cursor?.close()
        }
        history
    }
