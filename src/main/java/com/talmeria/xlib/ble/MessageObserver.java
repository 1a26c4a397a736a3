/*
 * Single-method callback through which BleMessage instances reach observers.
 */
package com.talmeria.xlib.ble;

import com.zenlator.blecomm.entity.BleMessage;

public interface MessageObserver {
    void onMessage(BleMessage message);
}
