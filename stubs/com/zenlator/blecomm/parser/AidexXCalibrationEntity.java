// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): one
// calibration record kept by the transmitter.
package com.zenlator.blecomm.parser;

public class AidexXCalibrationEntity {
    private final int index;
    private final int timeOffset;
    private final int referenceGlucose;
    private final float cf;
    private final float offset;
    private final int isValid;

    public AidexXCalibrationEntity(int index, int timeOffset, int referenceGlucose, float cf,
            float offset, int isValid) {
        this.index = index;
        this.timeOffset = timeOffset;
        this.referenceGlucose = referenceGlucose;
        this.cf = cf;
        this.offset = offset;
        this.isValid = isValid;
    }

    public int getIndex() {
        return index;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public int getReferenceGlucose() {
        return referenceGlucose;
    }

    public float getCf() {
        return cf;
    }

    public float getOffset() {
        return offset;
    }

    public int isValid() {
        return isValid;
    }
}
