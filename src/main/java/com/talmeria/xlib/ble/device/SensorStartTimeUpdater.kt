package com.talmeria.xlib.ble.device

import android.util.Pair
import com.talmeria.xlib.BuildConfig
import com.talmeria.xlib.db.TransmitterDAO
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.sp.SharedPreferencesUtils

suspend fun TransmitterModel.updateSensorStartTime(sensorStartTime: Pair<Long, Long>) {
    updateStart(sensorStartTime)
    // If the insert fails, the preference flag is not set and the long connection does not start.
    if (!TransmitterDAO.insertTransmitter(entity)) {
        LogUtil.eAiDEX("Update sensor start time error")
        return
    }
    SharedPreferencesUtils.instance().putBooleanParam("is.new.version", true)
    // The long connection starts only in builds with keepAlive set.
    if (BuildConfig.keepAlive) {
        startLongConnect()
    }
}
