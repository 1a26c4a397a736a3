package com.talmeria.xlib

import com.talmeria.xlib.entity.CGMHistoryEntity

/**
 * Orders by ascending timestamp; an element that is not a CGMHistoryEntity throws
 * ClassCastException.
 */
internal class CGMHistoryTimestampComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        return compareValues((o as CGMHistoryEntity).timestamp, (o1 as CGMHistoryEntity).timestamp)
    }
}
