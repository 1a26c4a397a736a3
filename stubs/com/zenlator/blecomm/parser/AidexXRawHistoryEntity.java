// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): the raw
// electrode currents and voltage of one reading.
package com.zenlator.blecomm.parser;

public class AidexXRawHistoryEntity {
    private final int timeOffset;
    private final int isValid;
    private final float i1;
    private final float i2;
    private final float vc;

    public AidexXRawHistoryEntity(int timeOffset, int isValid, float i1, float i2, float vc) {
        this.timeOffset = timeOffset;
        this.isValid = isValid;
        this.i1 = i1;
        this.i2 = i2;
        this.vc = vc;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public int isValid() {
        return isValid;
    }

    public float getI1() {
        return i1;
    }

    public float getI2() {
        return i2;
    }

    public float getVc() {
        return vc;
    }

    @Override
    public String toString() {
        return "{timeOffset=" + timeOffset + ", isValid=" + isValid + ", i1=" + i1 + ", i2=" + i2
                + ", vc=" + vc + "}";
    }
}
