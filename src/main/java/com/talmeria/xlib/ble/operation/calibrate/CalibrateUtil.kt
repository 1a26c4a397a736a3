/*
 * Sends a fingerstick glucose value to the default transmitter as a calibration and reports a
 * single outcome. The model and its calibration state are checked first. After that, the
 * SET_CALIBRATION reply and a 20-second timer compete through a finish lambda that acts only once,
 * and the command is sent last.
 */
package com.talmeria.xlib.ble.operation.calibrate

import com.talmeria.xlib.ble.MessageDistributor
import com.talmeria.xlib.ble.MessageObserver
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.entity.CalibrationInfo
import com.talmeria.xlib.util.SDKScope
import com.zenlator.blecomm.constant.AidexXOperation
import com.zenlator.blecomm.entity.BleMessage
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Codes: 107 calibration not allowed now, 108 nothing paired, 109 refused by the transmitter,
 * 110 no answer.
 */
object CalibrateUtil {
    private const val TIMEOUT_MILLIS = 20_000L

    /**
     * glucose in mg/dL, taken now.
     */
    fun calibrate(glucose: Int, callback: OperationCallback) {
        val model = TransmitterManager.instance().getDefault()
        if (model == null) {
            callback.onFailure(108)
            return
        }
        val state = model.calibrationState
        val start = model.entity.sensorStartTime
        // All five conditions must hold: a known sensor start, the model allowing calibration, and
        // the state flags allowCal, able and inConnect. If any one fails, the result is 107 before
        // any observer or timer is registered.
        if (start == null || !model.isAllowCalibration() || !state.allowCal || !state.able || !state.inConnect) {
            callback.onFailure(107)
            return
        }
        val finished = AtomicBoolean(false)
        val finish = { code: Int ->
            if (finished.compareAndSet(false, true)) {
                MessageDistributor.instance().removeObserver()
                if (code == 0) callback.onSuccess() else callback.onFailure(code)
            }
        }
        MessageDistributor.instance().observeOperation(object : MessageObserver {
            override fun onMessage(message: BleMessage) {
                if (message.operation == AidexXOperation.SET_CALIBRATION) finish(if (message.isSuccess) 0 else 109)
            }
        })
        SDKScope.instance().launch {
            delay(TIMEOUT_MILLIS)
            finish(110)
        }
        // Whole minutes since the sensor start, truncated: a start 90.5 minutes ago gives 90. A
        // start time in the future gives zero or a negative count.
        val minutes = ((System.currentTimeMillis() - start.time) / 60000).toInt()
        model.calibration(CalibrationInfo(glucose, minutes))
    }
}
