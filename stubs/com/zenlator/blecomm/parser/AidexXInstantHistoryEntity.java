// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): an
// auto-update push, the sensor state and the newest reading.
package com.zenlator.blecomm.parser;

public class AidexXInstantHistoryEntity {
    private final AidexXAbstractEntity abstractEntity;
    private final AidexXHistoryEntity history;

    public AidexXInstantHistoryEntity(AidexXAbstractEntity abstractEntity, AidexXHistoryEntity history) {
        this.abstractEntity = abstractEntity;
        this.history = history;
    }

    public AidexXAbstractEntity getAbstractEntity() {
        return abstractEntity;
    }

    public AidexXHistoryEntity getHistory() {
        return history;
    }

    @Override
    public String toString() {
        return "{abstract=" + abstractEntity + ", history=" + history + "}";
    }
}
