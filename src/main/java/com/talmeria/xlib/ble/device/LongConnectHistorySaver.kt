package com.talmeria.xlib.ble.device

import com.zenlator.blecomm.parser.AidexXInstantHistoryEntity
import kotlin.jvm.internal.Ref

suspend fun TransmitterModel.saveLongConnectHistory(
    isWarmingUpFinish: Ref.BooleanRef,
    historyEntity: AidexXInstantHistoryEntity,
    timeOffset: Int
) {
    // The raw trend is in tenths, so -12 becomes -1.2.
    val trend = historyEntity.abstractEntity.trend.toFloat() / 10
    saveBriefHistory(
        mutableListOf(historyEntity.history),
        append = false,
        trend = trend
    )
}
