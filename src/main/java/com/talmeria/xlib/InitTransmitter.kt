package com.talmeria.xlib

import com.talmeria.xlib.ble.device.TransmitterManager

/**
 * Suspends until the shared TransmitterManager instance finishes loadTransmitter.
 */
suspend fun CGMManager.initTransmitter() {
	TransmitterManager.instance().loadTransmitter()
}
