package com.talmeria.xlib

import com.talmeria.xlib.ble.MessageDistributor
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.ble.operation.pair.PairUtil
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.state.SensorStatus
import com.talmeria.xlib.state.StatesManager

private class PairCallback(private val callback: OperationCallback) : (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, errorCode: Int) {
        // Pairing listeners are released on success and on failure alike, before the callback
        // runs.
        MessageDistributor.instance().removeObserver()
        CGMManager.context?.let {
            PairUtil.unregisterBondStateChangeReceiver(it)
        }
        // The callback fires before the sensor status is set to normal.
        if (isSuccess) {
            callback.onSuccess()
            TransmitterManager.instance().default
            StatesManager.setState(
                SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, null, null, null, null)
            )
        } else {
            callback.onFailure(errorCode)
        }
    }
}
