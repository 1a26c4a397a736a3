/*
 * Callback for integer progress, success, or failure without an error code.
 */
package com.talmeria.xlib.ble.ota;

public interface OtaCallbak {
    void onRunning(int process);

    void onSuccess();

    void onFailure();
}
