package com.talmeria.xlib.db

import android.database.sqlite.SQLiteDatabase
import com.talmeria.retro.SmoothGlucose
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.util.LogUtil

internal fun insertCgmHistoryListBlock(list: List<CGMHistoryEntity>, trends: Float): Boolean {
    var returnValue = false
    var db: SQLiteDatabase? = null
    try {
        LogUtil.dAiDEX("insertCgmHistoryList start")
        // An empty list throws here. The exception is caught and the function returns false.
        val sensorId = list.first().sensorId
        val device = TransmitterManager.instance().default
        // This is sensorLifeTime multiplied by 1440, compared below against timeOffset. For
        // example, 15 gives 21600.
        val totalLen = device?.entity?.sensorLifeTime?.times(24* 60)
        val refreshLen = SmoothGlucose.refreshLength()
        var rawBGLen = list.first().timeOffset
        // This is the last offset stored before this batch, assuming the batch offsets follow on
        // consecutively.
        rawBGLen -= 1
        val glucoses =
            list.map { if (it.status == 0) (it.glucose?.toFloat() ?: Float.NaN) else Float.NaN }.toFloatArray()

        LogUtil.d("原来数据sensorId :" + sensorId + " --- " + refreshLen)
        LogUtil.d("原来BG数据长度 :" + (rawBGLen).toString()+ " ,timeOffset : " + (rawBGLen))
        LogUtil.d("新增多少条数据 : "+ list.size +  " , " + list.toString())
        LogUtil.d("原数据：" + glucoses.contentToString() )
        val retroGlucoseData = device?.retroGlucose?.append(glucoses, trends) // 更新原数据的平滑值
        LogUtil.d("更新数据长度 :"+ retroGlucoseData?.size + " ,需要更新数据 : " + retroGlucoseData?.contentToString())
        // For example, a first offset of 101 with 5 items gives rawBGLen 100 and lastTimeOffset
        // 105.
        val lastTimeOffset = rawBGLen + list.size
        val calHists = ArrayList<CGMHistoryEntity>()
        if(retroGlucoseData != null && retroGlucoseData.size >= list.size){//如果有返回更新数据，更新数据库

            // 存储更新的数据
            val updateStart = lastTimeOffset - retroGlucoseData.size  +1
            LogUtil.d("更新数据段 " + updateStart + " ... " + rawBGLen)
            for (i in updateStart..rawBGLen) {
                var cgmHistoryEntity =  CGMHistoryEntity()
                cgmHistoryEntity.timeOffset = i
                cgmHistoryEntity.sensorId = sensorId
                //更新
                val smoothGlu=retroGlucoseData[i - updateStart]
                // A NaN smoothing result leaves smooth unset instead of storing NaN.
                if (!smoothGlu.isNaN()) {
                    cgmHistoryEntity.smooth = smoothGlu
                }
                // The state becomes 2 (final) once the batch reaches the sensor lifetime, or when
                // the row is at least refreshLen older than the newest. Otherwise it is 1.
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
            list.forEachIndexed { index, cgmHistoryEntity ->
                // 更新
                val smoothGlu = retroGlucoseData[(retroGlucoseData.size - (list.size)) + index]
                if (!smoothGlu.isNaN()) {
                    cgmHistoryEntity.smooth = smoothGlu
                }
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

        // If retroGlucoseData is null or shorter than list, rows are inserted with no smoothing
        // and nothing is updated. Inserts and updates share one transaction, so any failed call
        // rolls back both.
        db = DBManager.writableDatabase
        if (db != null) {
            db.beginTransaction()
            LogUtil.d("插入数据信息: " + list)
            for (cgmHistoryEntity in list) {
                val requestInserted: Boolean = HistoryDAO.insertCgmHistory(db, cgmHistoryEntity)
                if (!requestInserted) {
                    throw Exception("insertCgmHistory fail")
                }
            }
            if(calHists.size > 0){
                for (cgmHistoryEntity in calHists) {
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
