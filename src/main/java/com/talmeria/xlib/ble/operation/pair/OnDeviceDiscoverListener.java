/*
 * Listener handed a BleControllerProxy when a device is discovered.
 */
package com.talmeria.xlib.ble.operation.pair;

import com.zenlator.blecomm.controller.BleControllerProxy;

public interface OnDeviceDiscoverListener {
    void onDeviceDiscover(BleControllerProxy bleControllerProxy);
}
