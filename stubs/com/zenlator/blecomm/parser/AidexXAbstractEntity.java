// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): the sensor
// state carried by an advertisement or a push.
package com.zenlator.blecomm.parser;

public class AidexXAbstractEntity {
    private final int timeOffset;
    private final int status;
    private final int calTemp;
    private final int trend;
    private final int calIndex;

    public AidexXAbstractEntity(int timeOffset, int status, int calTemp, int trend, int calIndex) {
        this.timeOffset = timeOffset;
        this.status = status;
        this.calTemp = calTemp;
        this.trend = trend;
        this.calIndex = calIndex;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public int getStatus() {
        return status;
    }

    public int getCalTemp() {
        return calTemp;
    }

    public int getTrend() {
        return trend;
    }

    public int getCalIndex() {
        return calIndex;
    }

    @Override
    public String toString() {
        return "{timeOffset=" + timeOffset + ", status=" + status + ", calTemp=" + calTemp
                + ", trend=" + trend + ", calIndex=" + calIndex + "}";
    }
}
