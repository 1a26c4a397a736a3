package com.talmeria.xlib.db

import android.content.ContentValues
import android.os.SystemClock
import com.talmeria.xlib.entity.BloodGlucoseEntity
import com.talmeria.xlib.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 按 sensorId 与 bloodGlucoseId 将列表中的 BG 记录上传状态设为 2，在一个事务中完成
internal suspend fun DBManager.updateBgUploadStates(list: List<BloodGlucoseEntity>): Boolean =
    withContext(Dispatchers.IO) {
        val startTime = SystemClock.elapsedRealtime()
        // A null database returns false before any transaction starts.
        val db = writableDatabase ?: return@withContext false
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
                // The affected row count is ignored, so unmatched entities pass silently. An empty
                // list still returns true.
                db.update(
                    "BgEntity", cv,
                    "sensorId=? and bloodGlucoseId=?",
                    args
                )
            }
            db.setTransactionSuccessful()
            LogUtil.d("更新数据 " + list.size + "条Bg 耗时" + (SystemClock.elapsedRealtime() - startTime))
        } catch (ex: Exception) {
            // finally still runs here, so endTransaction rolls back every update in the list.
            return@withContext false
        } finally {
            db.endTransaction()
        }
        true
    }
