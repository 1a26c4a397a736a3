package com.talmeria.xlib

import com.talmeria.xlib.ble.device.TransmitterManager

internal suspend fun CGMManager.loadTransmitterAfterUnpair() {
	val tm = TransmitterManager.instance()
	// Suspends while the shared manager reloads its transmitter state.
	tm.loadTransmitter()
}
