/*
 * Receives either a response body string or a failure code with a message.
 */
package com.talmeria.xlib.net.http

interface RequestCallback {
    fun onSuccess(response: String?)
    fun onFailure(code: Int, message: String?)
}
