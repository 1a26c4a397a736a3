/*
 * Encrypts and decrypts byte payloads with a fixed key, packing the IV and the cipher text into
 * one Base64 string. encrypt draws 16 random IV bytes on each call, so the same input yields
 * different text; decrypt splits those 16 bytes off again.
 */
package com.talmeria.xlib.service

import com.talmeria.xlib.util.codec.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128/CBC with a random IV put before the cipher text; the text form is Base64.
 */
object AesUtil {
    // this project's own key
    private val key = SecretKeySpec(
        org.apache.commons.codec.binary.Hex.decodeHex("392b2ce871232fcdea2e7109c509f438"), "AES"
    )
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private val random = SecureRandom()

    fun encrypt(plain: ByteArray): String? = try {
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        Base64.encodeBase64String(iv + cipher.doFinal(plain))
    } catch (e: Exception) {
        // Any cipher or encoding failure yields null rather than throwing.
        null
    }

    /**
     * UTF-8 text of the decrypted bytes; "" when the input is null or not this cipher's text.
     */
    fun decrypt(text: String?): String = try {
        val bytes = Base64.decodeBase64(text) ?: ByteArray(0)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // Input shorter than 16 bytes fails here. The cipher text is then everything after the IV:
        // 48 decoded bytes leave 32 to decrypt.
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes, 0, 16))
        String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
    } catch (e: Exception) {
        ""
    }
}
