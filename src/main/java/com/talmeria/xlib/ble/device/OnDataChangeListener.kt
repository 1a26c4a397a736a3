/*
 * A single callback with no arguments and no result, which the holder calls to notify an
 * implementer.
 */
package com.talmeria.xlib.ble.device

interface OnDataChangeListener {
    fun onDataChange()
}
