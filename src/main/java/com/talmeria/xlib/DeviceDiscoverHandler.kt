package com.talmeria.xlib

import com.talmeria.xlib.ble.operation.pair.OnDeviceDiscoverListener
import com.zenlator.blecomm.controller.AidexXController
import com.zenlator.blecomm.controller.BleControllerInfo

internal class DeviceDiscoverHandler(private val listener: OnDeviceDiscoverListener) :
	(BleControllerInfo) -> Unit {
	override fun invoke(info: BleControllerInfo) {
		// Only 10-character serials of type 4 get through; anything else returns before a
		// controller is fetched.
		if (info.sn.length != 10 || info.type != 4) return
		val controller = AidexXController.getInstance(info)
		if (info.type == 4)
			listener.onDeviceDiscover(controller)
	}
}
