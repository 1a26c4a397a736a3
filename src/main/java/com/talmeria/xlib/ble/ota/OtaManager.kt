package com.talmeria.xlib.ble.ota

import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.sp.SharedPreferencesUtils
import org.json.JSONObject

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

/**
 * Firmware bookkeeping kept in the "ota.info" preference (an OtaInfo as JSON).
 */
class OtaManager private constructor() {
    @Volatile
    private var hasDoNewSensor = false

    fun setHasDoNewSensor(done: Boolean) {
        hasDoNewSensor = done
    }

    private fun info(): JSONObject? =
        SharedPreferencesUtils.instance().getStringParam("ota.info")?.takeIf { it.isNotEmpty() }
            ?.let { runCatching { JSONObject(it) }.getOrNull() }

    /**
     * The boot version must be read first while a pending update lacks it.
     */
    fun needCheckOtaVersion(): Boolean =
        info()?.let { it.optBoolean("needOta") && !it.has("bootNewVersion") } ?: false

    /**
     * A finished update's report is logged and the pending info dropped.
     */
    fun uploadOtaInfo() {
        val info = info() ?: return
        if (!hasDoNewSensor) return
        LogUtil.xLogE("OTA info --> $info")
        SharedPreferencesUtils.instance().removeOne("ota.info")
    }

    /**
     * Marks an update as needed for the paired transmitter.
     */
    suspend fun getSignature() {
        val entity = TransmitterManager.instance().getDefault()?.entity ?: return
        SharedPreferencesUtils.instance().putStringParam(
            "ota.info",
            JSONObject().put("sn", entity.deviceSn).put("oldVersion", entity.version)
                .put("aidexVersion", AIDEX_VERSION).put("needOta", true).toString()
        )
    }

    companion object {
        private val INSTANCE = OtaManager()
        fun instance(): OtaManager = INSTANCE
    }
}
