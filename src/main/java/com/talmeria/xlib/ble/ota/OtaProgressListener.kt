/*
 * Callbacks for an update: start, progress, finish, or no update needed.
 */
package com.talmeria.xlib.ble.ota

interface OtaProgressListener {

    fun onStart()
    fun onProgress(progress: Int, value: Float? = null)
    fun onFinish(success: Boolean)
    fun needNotOta()
}
