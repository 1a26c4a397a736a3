// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): an
// advertisement, the sensor state and the newest readings, newest first.
package com.zenlator.blecomm.parser;

import java.util.List;

public class AidexXBroadcastEntity {
    private final AidexXAbstractEntity abstractEntity;
    private final List<AidexXHistoryEntity> history;

    public AidexXBroadcastEntity(AidexXAbstractEntity abstractEntity, List<AidexXHistoryEntity> history) {
        this.abstractEntity = abstractEntity;
        this.history = history;
    }

    public AidexXAbstractEntity getAbstractEntity() {
        return abstractEntity;
    }

    public List<AidexXHistoryEntity> getHistory() {
        return history;
    }

    @Override
    public String toString() {
        return "{abstract=" + abstractEntity + ", history=" + history + "}";
    }
}
