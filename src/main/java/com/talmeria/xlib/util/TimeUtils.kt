/*
 * Exposes the wall-clock time in milliseconds as a property that is read fresh on every access.
 */
package com.talmeria.xlib.util

object TimeUtils {
    val currentMillis: Long
        get() = System.currentTimeMillis()
}
