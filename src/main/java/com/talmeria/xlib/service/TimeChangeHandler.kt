/*
 * A function object for clock or zone changes that logs and, only when a default transmitter
 * exists, starts a reload on the main scope without waiting for it to finish.
 */
package com.talmeria.xlib.service

import com.talmeria.xlib.CGMManager
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.util.LogUtil
import kotlinx.coroutines.launch

/**
 * After a clock or zone change the paired transmitter is loaded again, so its reading times and
 * state are derived anew from the stored start time.
 */
object TimeChangeHandler : () -> Unit {
    override fun invoke() {
        LogUtil.eAiDEX("Time changed, reload transmitter")
        if (TransmitterManager.instance().getDefault() == null) return
        CGMManager.mainScope.launch { TransmitterManager.instance().loadTransmitter() }
    }
}
