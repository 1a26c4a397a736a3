package com.talmeria.xlib.ble.operation;

/**
 * Outcome of an operation: onSuccess, or onFailure with an error code.
 */
public interface OperationCallback {
    void onSuccess();

    void onFailure(int errorCode);
}
