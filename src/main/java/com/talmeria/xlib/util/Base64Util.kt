/*
 * Converts between Strings and bytes with Android Base64 in NO_WRAP mode, so no line breaks
 * appear.
 */
package com.talmeria.xlib.util

import android.util.Base64

fun String.decodeBase642ByteArray(): ByteArray {
    return Base64.decode(this.toByteArray(), Base64.NO_WRAP)
}

fun ByteArray.encodeByteArray2Base64(): String {
    return Base64.encodeToString(this, Base64.NO_WRAP)
}
