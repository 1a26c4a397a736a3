package com.talmeria.xlib

import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.net.http.RequestCallback
import org.json.JSONObject

class DeviceAuthCallback(private val callback: OperationCallback) : RequestCallback {
    /**
     * A rejected response fails with 117, a transport error with 118, and a null response reports
     * nothing.
     */
    override fun onSuccess(response: String?) {
        response?.let {
            val json = JSONObject(it)
            val code = json.optInt("code")
            if (code == 1) {
                json.optJSONObject("data")?.also {
                    val infoCode = it.optInt("code")
                    // Success needs outer code 1 and inner code 200.
                    if (infoCode == 200) {
                        callback.onSuccess()
                    } else {
                        callback.onFailure(117)
                    }
                } ?: callback.onFailure(117)
            } else {
                callback.onFailure(117)
            }
        }
    }

    override fun onFailure(code: Int, message: String?) {
        callback.onFailure(118)
    }
}
