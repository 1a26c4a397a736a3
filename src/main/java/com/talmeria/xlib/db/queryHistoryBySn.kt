package com.talmeria.xlib.db

import androidx.annotation.WorkerThread

@WorkerThread
suspend fun queryHistoryBySn(deviceSn: String, sensorId: String): FloatArray {
    val result = mutableListOf<Float>()
    // Query errors are not caught here. An unavailable database yields an empty array, and rows
    // come in ascending timeOffset order.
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
