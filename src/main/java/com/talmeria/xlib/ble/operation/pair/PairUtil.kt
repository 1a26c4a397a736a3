/*
 * Runs the pairing and unpairing exchanges with a transmitter through the shared
 * MessageDistributor. Pairing builds a model, logs bond-state broadcasts and sends the pair
 * command, then follows the replies. A successful PAIR saves the model, makes it the default and
 * requests the start time, and the GET_START_TIME reply ends the pairing. A finish lambda that
 * acts only once lets the first of success, failure or the 20-second timer decide the result.
 * Unpairing either forgets the pairing locally at once (force) or waits for the UNPAIR reply under
 * the same kind of race.
 */
package com.talmeria.xlib.ble.operation.pair

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talmeria.xlib.CGMManager
import com.talmeria.xlib.ble.MessageDistributor
import com.talmeria.xlib.ble.MessageObserver
import com.talmeria.xlib.ble.device.DeviceModel
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.device.TransmitterModel
import com.talmeria.xlib.util.ByteUtils
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.SDKScope
import com.zenlator.blecomm.constant.AidexXOperation
import com.zenlator.blecomm.controller.BleControllerProxy
import com.zenlator.blecomm.entity.BleMessage
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Pairs with a transmitter (bond, save, read the sensor start) and unpairs it. Codes: 101 already
 * paired, 104 not found or no answer, 105 refused by the transmitter, 106 not saved, 108 nothing
 * paired, 109 unpairing refused, 110 no answer to unpairing.
 */
object PairUtil {
    private const val TIMEOUT_MILLIS = 20_000L
    /**
     * Only one bond-state receiver is held at a time; registering again first drops the previous
     * one.
     */
    private var bondStateReceiver: BroadcastReceiver? = null

    /**
     * A null model built from a serial is reported as 101, while a null proxy or model from the
     * overload below gives 104.
     */
    fun pair(sn: String, callback: (Boolean, Int) -> Unit) {
        val model = TransmitterManager.instance().buildModel(sn)
        if (model == null) {
            callback(false, 101)
            return
        }
        pair(model, callback)
    }

    fun pair(proxy: BleControllerProxy?, callback: (Boolean, Int) -> Unit) {
        val model = proxy?.let { TransmitterManager.instance().buildModel(it) }
        if (model == null) {
            callback(false, 104)
            return
        }
        pair(model, callback)
    }

    private fun pair(model: DeviceModel, callback: (Boolean, Int) -> Unit) {
        // Without an application context no bond receiver is registered, but pairing still goes
        // ahead.
        CGMManager.context?.let { registerBondStateChangeReceiver(it) }
        val finished = AtomicBoolean(false)
        val finish = { isSuccess: Boolean, code: Int ->
            if (finished.compareAndSet(false, true)) callback(isSuccess, code)
        }
        MessageDistributor.instance().observeOperation(object : MessageObserver {
            override fun onMessage(message: BleMessage) {
                when (message.operation) {
                    AidexXOperation.PAIR -> if (!message.isSuccess) finish(false, 105) else SDKScope.instance().launch {
                        // The transmitter does not report its model here; the 15-day model 0 is assumed.
                        if (model.entity.sensorLifeTime == 0) model.entity.deviceModel = 0
                        model.entity.uploadState = 1
                        // The model becomes the default and the start time is requested only after
                        // a successful save, so the normal path into the GET_START_TIME branch
                        // runs through a saved model.
                        model.savePair { saved ->
                            if (!saved) {
                                finish(false, 106)
                                return@savePair
                            }
                            TransmitterManager.instance().set(model)
                            model.controller2?.getStartTime()
                        }
                    }
                    // A failed GET_START_TIME reply finishes nothing, which leaves the timer to
                    // end the pairing with 104.
                    AidexXOperation.GET_START_TIME -> if (message.isSuccess) SDKScope.instance().launch {
                        // A transmitter without a running sensor is paired all the same.
                        ByteUtils.checkToDate(message.data)?.first?.let {
                            (model as? TransmitterModel)?.updateSensorStartTime(android.util.Pair(it.time, 0L))
                        }
                        // checkToDate returns null for fewer than seven bytes and a null date for
                        // an unset start. Both cases skip the start-time update but still end in
                        // success.
                        finish(true, 0)
                    }
                }
            }
        })
        SDKScope.instance().launch {
            delay(TIMEOUT_MILLIS)
            // Only a pairing that is still unfinished reaches the manager's removePair, including
            // one whose save succeeded but whose start-time reply never came. Once finished, the
            // finish call below does nothing.
            if (!finished.get()) TransmitterManager.instance().removePair()
            finish(false, 104)
        }
        LogUtil.eAiDEX("Pair ${model.entity.deviceSn}")
        model.controller2?.pair()
    }

    /**
     * force: the pairing is forgotten here even when the transmitter does not answer.
     */
    fun unpair(force: Boolean, callback: (Boolean, Int) -> Unit) {
        val model = TransmitterManager.instance().getDefault()
        if (model == null) {
            callback(false, 108)
            return
        }
        // Clears the stored pairing on the SDK scope and reports success only when clearPairInfo
        // calls back.
        val clear = { SDKScope.instance().launch { model.clearPairInfo { callback(true, 0) } } }
        if (force) {
            // The forced path sends unpair without waiting for an answer and clears locally at
            // once, so no reply is observed.
            model.controller2?.unpair()
            clear()
            return
        }
        val finished = AtomicBoolean(false)
        MessageDistributor.instance().observeOperation(object : MessageObserver {
            override fun onMessage(message: BleMessage) {
                // Other operations are ignored, and the AtomicBoolean lets either this reply or
                // the timer below act, never both.
                if (message.operation != AidexXOperation.UNPAIR || !finished.compareAndSet(false, true)) return
                MessageDistributor.instance().removeObserver()
                if (message.isSuccess) clear() else callback(false, 109)
            }
        })
        SDKScope.instance().launch {
            delay(TIMEOUT_MILLIS)
            if (finished.compareAndSet(false, true)) {
                MessageDistributor.instance().removeObserver()
                callback(false, 110)
            }
        }
        model.controller2?.unpair()
    }

    /**
     * The receiver only logs the bond state, using BOND_NONE when the extra is missing.
     */
    private fun registerBondStateChangeReceiver(context: Context) {
        unregisterBondStateChangeReceiver(context)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                LogUtil.eAiDEX("Bond state --> $state")
            }
        }
        context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        bondStateReceiver = receiver
    }

    fun unregisterBondStateChangeReceiver(context: Context) {
        // runCatching absorbs the exception Android throws for a receiver that is not registered
        // on this context.
        bondStateReceiver?.let { runCatching { context.unregisterReceiver(it) } }
        bondStateReceiver = null
    }
}
