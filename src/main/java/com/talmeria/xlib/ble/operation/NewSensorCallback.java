/*
 * Operation callback extended with an onProgress hook taking an integer.
 */
package com.talmeria.xlib.ble.operation;

public interface NewSensorCallback extends OperationCallback {
    void onProgress(int progress);
}
