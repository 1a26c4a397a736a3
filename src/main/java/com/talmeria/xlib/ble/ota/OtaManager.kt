package com.talmeria.xlib.ble.ota

const val AIDEX_VERSION = "X"
const val INITIALIZATION_MTU_VALUE = 247

// Lower-case hex of the value read as unsigned, without leading zeros
fun Int.toHexString(): String {
    if (this == 0) return "0"
    val sb = StringBuilder()
    var v = this
    val s = "0123456789abcdef"
    while (v != 0) {
        sb.append(s[v and 0xf])
        // ushr shifts in zeros, so a negative value stops after eight digits: -1 gives ffffffff.
        v = v ushr 4
    }
    return sb.reverse().toString()
}
