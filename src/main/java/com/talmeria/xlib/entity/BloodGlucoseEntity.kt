/*
 * An event record for one blood glucose reading in mg/dL, tied to a sensor id and a device serial,
 * and inheriting the shared time fields.
 */
package com.talmeria.xlib.entity

import java.util.UUID

class BloodGlucoseEntity : BaseEventEntity() {
    var sensorId: String? = null
    var deviceSn: String? = null

    /**
     * Unique from creation on, so the upload can mark this row; a row read back keeps its own.
     */
    var bloodGlucoseId: String? = UUID.randomUUID().toString()
    var bloodGlucoseMg: Int = 0
    var testTag: Int? = null
    var other: String? = null
    var data: String? = null
}
