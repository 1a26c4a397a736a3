package com.talmeria.xlib.ble.device

import com.zenlator.blecomm.parser.AidexXBroadcastEntity
import com.zenlator.blecomm.parser.AidexXHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TransmitterModel.saveBroadcastHistories(
    adHistories: List<AidexXHistoryEntity>,
    broadcastEntity: AidexXBroadcastEntity
) {
    val histories = withContext(Dispatchers.IO) {
        getHistoriesFromBroadcast(nextEventIndex, adHistories)
    }
    // Nothing is saved when no broadcast histories are returned.
    if (histories.isNullOrEmpty()) return

    // Reversed before saving. The raw trend is in tenths, so 25 becomes 2.5.
    saveBriefHistory(
        histories.asReversed(),
        append = false,
        trend = broadcastEntity.abstractEntity.trend.toFloat() / 10
    )
}
