package com.talmeria.xlib

import com.talmeria.xlib.ble.device.DeviceModel
import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.db.HistoryDAO
import com.talmeria.xlib.entity.BloodGlucoseEntity
import java.util.Date

suspend fun CGMManager.saveBgValue(
	sensorId: String,
	model: DeviceModel,
	bgValue: Int,
	tag: BgTag?,
	time: Date,
	callback: OperationCallback
) {
	val new = BloodGlucoseEntity()
	new.uploadState = 1
	new.sensorId = sensorId
	new.deviceSn = model.entity.deviceSn
	new.bloodGlucoseMg = bgValue
	// A null tag leaves testTag null.
	new.testTag = tag?.id
	new.timeInfo = time
	// The batch insert takes a one-element list, and the callback fires only after it returns.
	HistoryDAO.insertBgHistoryList(listOf(new))
	callback.onSuccess()
}
