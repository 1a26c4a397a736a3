/*
 * Wraps the codec Base64, Hex and DigestUtils helpers. decodeBase64 turns a null result into an
 * empty array, and md5 returns a hex string.
 */
package com.talmeria.xlib.util

import com.talmeria.xlib.util.codec.Base64
import com.talmeria.xlib.util.codec.DigestUtils
import com.talmeria.xlib.util.codec.Hex

object EncryptUtils {
    fun encodeBase64(byte: ByteArray): String = String(Base64.encodeBase64(byte))

    fun decodeBase64(base64: String): ByteArray = Base64.decodeBase64(base64) ?: ByteArray(0)

    fun md5(input: String?): String {
        return String(Hex.encodeHex(DigestUtils.md5(input)))
    }
}
