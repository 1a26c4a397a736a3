package com.talmeria.xlib

import com.talmeria.xlib.db.TransmitterDAO
import com.talmeria.xlib.service.DataUploadUtil

private suspend fun runMainServiceTask() {
    DataUploadUtil.uploadCgmHistory()
    DataUploadUtil.uploadCalHistory()
    DataUploadUtil.uploadBgHistory()

    // Sensor info uploads only with a sensorId and an uploadState other than 2.
    val sensor = TransmitterDAO.queryNeedUpload()
    sensor?.let {
        if (it.sensorId != null) {
            if (it.uploadState != 2)
                DataUploadUtil.uploadSensorInfo(it)
        }
    }
}
