/*
 * Asks the default transmitter's controller to start a new sensor and turns the asynchronous reply
 * into one callback outcome. A single finish lambda, guarded by an AtomicBoolean, collects three
 * competing ends: the SET_NEW_SENSOR reply, a 20-second timer on the SDK scope, and the lifecycle
 * owner's destruction. Whichever arrives first decides the outcome, and the others do nothing.
 * Both the observer and the timer are set up before the command is sent, so a fast reply still
 * finds its listener.
 */
package com.talmeria.xlib.ble.operation.activate

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talmeria.xlib.ble.MessageDistributor
import com.talmeria.xlib.ble.MessageObserver
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.operation.NewSensorCallback
import com.talmeria.xlib.util.SDKScope
import com.zenlator.blecomm.constant.AidexXOperation
import com.zenlator.blecomm.entity.BleMessage
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Starts a new sensor on the paired transmitter. Codes: 108 nothing paired, 109 refused by the
 * transmitter, 110 no answer.
 */
object ActivateUtil {
    private const val TIMEOUT_MILLIS = 20_000L

    /**
     * The wait ends early when lifecycleOwner is destroyed; sharedSensor needs nothing different
     * on this transmitter.
     */
    fun autoNewSensor(callback: NewSensorCallback, sharedSensor: Boolean, lifecycleOwner: LifecycleOwner?) {
        val model = TransmitterManager.instance().getDefault()
        if (model == null || !model.isPaired()) {
            callback.onFailure(108)
            return
        }
        val finished = AtomicBoolean(false)
        // Code 0 reports progress 100 and then success, and a positive code reports failure. The
        // -1 from destruction only calls removeObserver, so in that case the caller hears nothing.
        val finish = { code: Int ->
            if (finished.compareAndSet(false, true)) {
                MessageDistributor.instance().removeObserver()
                if (code == 0) {
                    callback.onProgress(100)
                    callback.onSuccess()
                } else if (code > 0) callback.onFailure(code)
            }
        }
        lifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                finish(-1)
            }
        })
        MessageDistributor.instance().observeOperation(object : MessageObserver {
            override fun onMessage(message: BleMessage) {
                if (message.operation == AidexXOperation.SET_NEW_SENSOR) finish(if (message.isSuccess) 0 else 109)
            }
        })
        SDKScope.instance().launch {
            delay(TIMEOUT_MILLIS)
            finish(110)
        }
        callback.onProgress(0)
        // When controller2 is null nothing is sent, and the timer later ends the call with 110.
        model.controller2?.newSensor()
    }
}
