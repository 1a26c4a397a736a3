package com.talmeria.xlib

import com.talmeria.xlib.ble.AidexBleAdapter
import com.talmeria.xlib.ble.device.DeviceModel
import kotlinx.coroutines.launch

private class OnTransmitterChangeListener(private val manager: CGMManager) : (DeviceModel?) -> Unit {
    override fun invoke(model: DeviceModel?) {
        model?.let {
            // Only a paired model triggers registration, on the main scope, after the BLE scan
            // stops.
            CGMManager.mainScope.launch {
                if (model.isPaired()) {
                    AidexBleAdapter.getInstance()?.stopBtScan(true)
                    manager.register()
                }
            }
        }
    }
}
