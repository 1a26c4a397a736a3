package com.talmeria.xlib.ble.operation;

/**
 * Outcome of an operation: onSuccess, or onFailure with an error code.
 */
public interface OperationCallback {
    void onSuccess();

    void onFailure(int errorCode);

    /**
     * Failure codes for a missing permission; both permission kinds report 114.
     */
    interface Fail {
        int NO_PERMISSION_NEARBY_DEVICES = 114;
        int NO_PERMISSION_LOCATION = 114;
    }
}
