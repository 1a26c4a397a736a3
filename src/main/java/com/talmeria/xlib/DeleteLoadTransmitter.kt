package com.talmeria.xlib

import com.talmeria.xlib.ble.device.TransmitterManager

/**
 * Reloads the transmitter through the TransmitterManager singleton instance.
 */
private suspend fun loadTransmitterForDelete() {
    TransmitterManager.instance().loadTransmitter()
}
