package com.talmeria.xlib

import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.net.http.RequestCallback
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.sp.SharedPreferencesUtils
import org.json.JSONObject

/**
 * A null response reaches neither onSuccess nor onFailure.
 */
internal class AccountAuthCallback(private val callback: OperationCallback?) : RequestCallback {
    override fun onSuccess(response: String?) {
        response?.let {
            LogUtil.eAiDEX(it)
            val json = JSONObject(it)
            val code = json.optInt("code")
            if (code == 1) {
                // A missing "data" object fails with 3, the same as an outer code other than 1.
                json.optJSONObject("data")?.also {
                    val infoCode = it.optInt("code")
                    if (infoCode == 200) {
                        val token = it.optString("data")
                        // Stored only when the outer code is 1 and the inner code is 200.
                        SharedPreferencesUtils.instance().putStringParam("author.token", token)
                        callback?.onSuccess()
                    } else {
                        callback?.onFailure(4)
                    }
                } ?: callback?.onFailure(3)
            } else {
                callback?.onFailure(3)
            }
        }
    }

    override fun onFailure(code: Int, message: String?) {
        callback?.onFailure(1)
        LogUtil.dAiDEX("CGM_LOG --> init fail, network unavailable")
    }
}
