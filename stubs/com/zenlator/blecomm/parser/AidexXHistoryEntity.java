// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): one glucose
// reading, timeOffset minutes after sensor start.
package com.zenlator.blecomm.parser;

public class AidexXHistoryEntity {
    private final int timeOffset;
    private final int glucose;
    private final int status;
    private final int isValid;

    public AidexXHistoryEntity(int timeOffset, int glucose, int status, int isValid) {
        this.timeOffset = timeOffset;
        this.glucose = glucose;
        this.status = status;
        this.isValid = isValid;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    /** mg/dL */
    public int getGlucose() {
        return glucose;
    }

    public int getStatus() {
        return status;
    }

    public int isValid() {
        return isValid;
    }

    @Override
    public String toString() {
        return "{timeOffset=" + timeOffset + ", glucose=" + glucose + ", status=" + status
                + ", isValid=" + isValid + "}";
    }
}
