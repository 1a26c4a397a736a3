/*
 * Receives each log line as a single string.
 */
package com.talmeria.xlib.util

interface LogListener {
    fun onLog(log: String)
}
