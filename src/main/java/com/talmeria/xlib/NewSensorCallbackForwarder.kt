package com.talmeria.xlib

import com.talmeria.xlib.ble.operation.NewSensorCallback
import com.talmeria.xlib.ble.operation.OperationCallback

private class NewSensorCallbackForwarder(private val callback: OperationCallback) : NewSensorCallback {
    override fun onSuccess() {
        callback.onSuccess()
    }

    /**
     * Progress is dropped, so only the final result reaches the callback.
     */
    override fun onProgress(progress: Int) {
    }

    override fun onFailure(code: Int) {
        callback.onFailure(code)
    }
}
