/*
 * Thin wrappers over commons-codec with Kotlin nullability, covering Base64 in both directions,
 * MD5 and hex.
 */
package com.talmeria.xlib.util.codec

// The SDK's codec names, done by commons-codec.
object Base64 {
    fun encodeBase64(bytes: ByteArray): ByteArray =
        org.apache.commons.codec.binary.Base64.encodeBase64(bytes)

    /**
     * A null input gives a null output in both this decode and encodeBase64String below.
     */
    fun decodeBase64(text: String?): ByteArray? =
        text?.let { org.apache.commons.codec.binary.Base64.decodeBase64(it) }

    fun encodeBase64String(bytes: ByteArray?): String? =
        bytes?.let { org.apache.commons.codec.binary.Base64.encodeBase64String(it) }
}

object DigestUtils {
    /**
     * Null text is hashed as the empty string, so a byte array is always returned.
     */
    fun md5(text: String?): ByteArray =
        org.apache.commons.codec.digest.DigestUtils.md5(text.orEmpty())
}

object Hex {
    fun encodeHex(bytes: ByteArray): CharArray = org.apache.commons.codec.binary.Hex.encodeHex(bytes)
}
