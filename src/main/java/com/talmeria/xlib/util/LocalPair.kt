package com.talmeria.xlib.util

import java.io.Serializable

/**
 * A two-tuple for storing a specific type.
 */
data class LocalPair<A, B>(val first: A, val second: B):Serializable {
    /**
     * Prints as "(first, second)" in place of the data class default "LocalPair(first=...,
     * second=...)".
     */
    override fun toString(): String {
        return "($first, $second)"
    }
}
