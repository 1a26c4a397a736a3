/*
 * Formats a Date as an ISO-8601 string in UTC with a literal Z, and collects Cursor rows into a
 * list.
 */
package com.talmeria.xlib.util

import android.database.Cursor

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.dateToIso8601UTC(): String {
    val tz = TimeZone.getTimeZone("UTC")
    val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    df.timeZone = tz
    return df.format(this)
}
fun <T>Cursor.mapToList(block: (Cursor) -> T): List<T> {
    return mutableListOf<T>().also { list ->
        while(this.moveToNext()){
            list.add(block.invoke(this))
        }
    }
}
