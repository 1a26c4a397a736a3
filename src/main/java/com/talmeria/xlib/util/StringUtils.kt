/*
 * Compares dotted version strings number by number.
 */
package com.talmeria.xlib.util

object StringUtils {
    /**
     * True when version is at least base, comparing dot-separated numbers: "1.5.1" >= "1.5.0".
     */
    fun versionCompare(base: String, version: String): Boolean {
        // Non-numeric or missing parts count as 0, so "1.5" equals "1.5.0" and "1.x" equals "1.0".
        val b = base.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val v = version.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(b.size, v.size)) {
            val diff = v.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        // Every part matched, so equal versions count as at least base.
        return true
    }
}
