package com.talmeria.xlib

import android.content.Context
import com.talmeria.xlib.ble.operation.OperationCallback

private class InitAuthCallback(
    private val manager: CGMManager,
    private val context: Context,
    private val callback: OperationCallback?,
) : OperationCallback {
    override fun onFailure(code: Int) {
        callback?.onFailure(code)
    }

    /**
     * realInit runs only after account auth succeeds; failure codes pass through unchanged.
     */
    override fun onSuccess() {
        manager.realInit(context, callback)
    }
}
