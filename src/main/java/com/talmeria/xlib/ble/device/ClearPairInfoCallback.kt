package com.talmeria.xlib.ble.device

class ClearPairInfoCallback(private val callback: (() -> Unit)?) : (Boolean) -> Unit {
    /**
     * The Boolean result is ignored. The callback runs either way, and nothing happens if it is
     * null.
     */
    override fun invoke(p1: Boolean) {
        callback?.invoke()
    }
}
