package com.talmeria.xlib.ble.device

import com.talmeria.xlib.ble.MessageDistributor
import com.talmeria.xlib.util.ByteUtils
import com.zenlator.blecomm.controller.BleController
import com.zenlator.blecomm.entity.BleMessage

object TransmitterMessageCallback : BleController.MessageCallback {
    override fun onReceive(cmd: Int, isFlag: Boolean, data: ByteArray) {
        var payload = data
        // Stays 1 for commands 1..3, and also when the payload is empty.
        var seq: Byte = 1
        // Outside commands 1..3 the first byte carries the sequence number
        if (cmd < 1 || cmd > 3) {
            if (payload.isNotEmpty()) {
                seq = payload.first()
                // A one-byte payload is only the sequence number, so it leaves an empty payload.
                payload = if (payload.size > 1) ByteUtils.subByte(payload, 1, payload.size - 1) else byteArrayOf()
            }
        }
        MessageDistributor.instance().send(BleMessage(cmd, isFlag, payload, seq))
    }
}
