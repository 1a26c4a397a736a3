package com.talmeria.xlib

import com.talmeria.xlib.ble.AidexBleAdapter
import com.talmeria.xlib.ble.device.DeviceModel
import com.talmeria.xlib.ble.device.TransmitterManager

suspend fun CGMManager.stopAndClear() {

	// Nothing happens when there is no default transmitter.
	TransmitterManager.instance().default?.let { dm: DeviceModel ->
		val adapter = AidexBleAdapter.getInstance()
		if (adapter != null && adapter.isConnectState()) {
			dm.controller?.disconnect()
		} else {
			AidexBleAdapter.getInstance()?.stopBtScan(false)
		}
		// The transmitter is cleared whether it was disconnected or the scan was stopped.
		TransmitterManager.instance().clear()
	}
}
