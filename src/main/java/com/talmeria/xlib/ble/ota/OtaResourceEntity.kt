/*
 * A plain mutable holder: string fields that are all nullable, an optional idx, and an integer
 * fileType that defaults to 0. It has no behaviour of its own.
 */
package com.talmeria.xlib.ble.ota

/**
 * One firmware or resource file known to the SDK.
 */
class OtaResourceEntity {
    var idx: Long? = null
    var settingTypeVersionKey: String? = null
    var settingVersion: String? = null
    var localFilePath: String? = null
    var settingContent: String? = null
    var sha256: String? = null
    var ossFileUrl: String? = null
    var settingType: String? = null
    var version: String? = null
    var aidexVersion: String? = null
    var resourceVersion: String? = null
    var fileType: Int = 0
}
