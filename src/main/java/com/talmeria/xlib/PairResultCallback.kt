package com.talmeria.xlib

import com.talmeria.xlib.ble.MessageDistributor
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.ble.operation.pair.PairUtil
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.state.SensorStatus
import com.talmeria.xlib.state.StatesManager

private class PairResultCallback(private val callback: OperationCallback) : (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, errorCode: Int) {
        // Pairing listeners are released for both outcomes, before the callback is told the
        // result.
        MessageDistributor.instance().removeObserver()
        CGMManager.context?.also {
            PairUtil.unregisterBondStateChangeReceiver(it)
        }
        // The caller hears of success before the sensor status becomes normal.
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
