/*
 * Joins the fixed base URL with one path constant per endpoint, and every getter builds its value
 * again on each read. Example: cgmUploadUrl is baseUrl followed by "/saveCgmRecordData".
 */
package com.talmeria.xlib

/**
 * Builds every endpoint as the base URL followed by one path constant.
 */
object Config {
    /**
     * Each path starts with "/" because the getters concatenate without adding a separator.
     */
    private const val ACCOUNT_AUTHORIZATION = "/authorization"
    private const val DEVICE_AUTHORIZATION = "/verificationAuthority"
    private const val CGM_HISTORY_UPLOAD = "/saveCgmRecordData"
    private const val CAL_HISTORY_UPLOAD = "/saveCalibrationData"
    private const val BG_HISTORY_UPLOAD = "/saveBgData"
    private const val SENSOR_INFO_UPLOAD = "/saveSensorInfo"
    private const val CGM_HISTORY_UPDATE = "/updateCgmRecordForSmooth"

    /**
     * The last segment of baseUrl. It has no trailing slash, so each path constant supplies the
     * separator.
     */
    private val middleUrl: String
        get() = "platform/sdk-client"

    fun getAccountAuthorizationUrl(): String = baseUrl + ACCOUNT_AUTHORIZATION

    fun getDeviceAuthorizationUrl(): String = baseUrl + DEVICE_AUTHORIZATION

    val cgmUploadUrl: String
        get() = baseUrl + CGM_HISTORY_UPLOAD

    val cgmUpDateUrl: String
        get() = baseUrl + CGM_HISTORY_UPDATE

    val calUploadUrl: String
        get() = baseUrl + CAL_HISTORY_UPLOAD

    val bgUploadUrl: String
        get() = baseUrl + BG_HISTORY_UPLOAD

    val sensorUploadUrl: String
        get() = baseUrl + SENSOR_INFO_UPLOAD

    /**
     * Every endpoint getter reads this, so changing the base or middle segment moves all endpoints
     * together.
     */
    val baseUrl: String
        get() = "https://cgm-api.example/api/$middleUrl"
}
