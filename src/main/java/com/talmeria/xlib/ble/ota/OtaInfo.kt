/*
 * Holds the state of one firmware update as nullable, mutable fields; getUpdateInfo copies the
 * first eight of them into the nested upload record and leaves out the flags and per-component
 * versions.
 */
package com.talmeria.xlib.ble.ota

data class OtaInfo(
    var result: String? = null,
    var appTime: String? = null,
    var remark: String? = null,
    var sn: String? = null,
    var oldVersion: String? = null,
    var aidexVersion: String? = null,
    var appTimeZone: String? = null,
    var newVersion: String? = null,
    var needOta: Boolean? = null,
    var otaWriteRet: Boolean? = null,
    var needDpu: Boolean? = null,
    var appOldVersion: String? = null,
    var appNewVersion: String? = null,
    var bootOldVersion: String? = null,
    var bootNewVersion: String? = null,
    var dpOldVersion: String? = null,
    var dpNewVersion: String? = null,
    var canUpload: Boolean? = null,
) {

    /**
     * Copies by position, so the argument order must match OtaUploadInfo's constructor; later
     * reassignments on this object do not reach the returned copy.
     */
    fun getUpdateInfo(): OtaUploadInfo {
        return OtaUploadInfo(result, appTime, remark, sn, oldVersion, aidexVersion, appTimeZone, newVersion)
    }

    data class OtaUploadInfo(
        var result: String? = null,
        var appTime: String? = null,
        var remark: String? = null,
        var sn: String? = null,
        var oldVersion: String? = null,
        var aidexVersion: String? = null,
        var appTimeZone: String? = null,
        var newVersion: String? = null,
    )
}
