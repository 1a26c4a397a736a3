/*
 * Value holder used in two shapes: an integer value with a time offset, or a Float value with a
 * long time. Fields not set by the chosen constructor keep their zero defaults.
 */
package com.talmeria.xlib.entity;

public final class CalibrationInfo {
    private Float floatValue = 0F;
    private int intValue = 0;
    private long time = 0L;
    private int timeOffset = 0 ;

    /**
     * Sets only the integer pair; floatValue stays 0F and time stays 0L.
     */
    public CalibrationInfo(int intValue, int timeOffset) {
        this.intValue = intValue;
        this.timeOffset = timeOffset;
    }
    /**
     * Sets only the float pair; a null Float is stored as is, and intValue and timeOffset stay 0.
     */
    public CalibrationInfo(Float floatValue, long time) {
        this.floatValue = floatValue;
        this.time = time;
    }

    public Float getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(Float floatValue) {
        this.floatValue = floatValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }
}
