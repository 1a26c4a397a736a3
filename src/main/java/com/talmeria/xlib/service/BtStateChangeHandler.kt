/*
 * A one-shot task built from an adapter state-change intent. Invoking it reads EXTRA_STATE and,
 * only for the on and off states, tells the BLE adapter to restart or stop scanning.
 */
package com.talmeria.xlib.service

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.talmeria.xlib.ble.AidexBleAdapter
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.util.LogUtil

/**
 * Bluetooth on: scanning for the paired transmitter restarts. Off: the scan stops.
 */
class BtStateChangeHandler(private val intent: Intent) : () -> Unit {
    override fun invoke() {
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        LogUtil.eAiDEX("Bluetooth state --> $state")
        when (state) {
            BluetoothAdapter.STATE_ON ->
                if (TransmitterManager.instance().getDefault()?.isPaired() == true)
                    // stopBtScan(true) is the restart path, taken only when a paired default
                    // transmitter exists; intermediate states are ignored.
                    AidexBleAdapter.getInstance()?.stopBtScan(true)
            BluetoothAdapter.STATE_OFF -> AidexBleAdapter.getInstance()?.stopBtScan(false)
        }
    }
}
