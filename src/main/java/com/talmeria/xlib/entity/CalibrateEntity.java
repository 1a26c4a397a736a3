/*
 * Carries one calibration record on top of BaseEventEntity: sensor and device identifiers, a
 * reference glucose integer, an index, offsets, raw data strings, a validity flag and a cf factor.
 * The calibration id is derived by hashing sensorId with index through EncryptUtils. This happens
 * only when a caller asks for it, and that caller must then store the result itself.
 */
package com.talmeria.xlib.entity;

import com.talmeria.xlib.util.EncryptUtils;

public final class CalibrateEntity extends BaseEventEntity {
	private String calibrationId;
	private String data;
	private String deviceSn;
	private int index;
	private float offset;
	private String other;
	private int referenceGlucose;
	private String sensorId;
	private int timeOffset;
	/**
	 * Boxed, so it stays null until setValid is called; isValid() returns that null as is.
	 */
	private Integer isValid;
    /**
     * Set to 1 in the constructor, so unlike the other numeric fields it does not start at 0.
     */
    private float cf;

	public CalibrateEntity() {
        this.cf = 1f;
    }

	/**
	 * Appends index to sensorId and returns the md5 of that text; calibrationId is not assigned
	 * here. For example, sensorId "A7" and index 3 hash the text "A73". A null sensorId appends
	 * the text "null".
	 */
	public String updateCalibrationId() {
		StringBuffer sb = new StringBuffer();
		sb.append(sensorId).append(index);
		return EncryptUtils.INSTANCE.md5(sb.toString());
	}

	public String getCalibrationId() {
		return calibrationId;
	}

    public void setCalibrationId(String calibrationId) {
        this.calibrationId = calibrationId;
    }

    public float getCf() {
        return cf;
    }

    public void setCf(float cf) {
        this.cf = cf;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getReferenceGlucose() {
        return referenceGlucose;
    }

    public void setReferenceGlucose(int referenceGlucose) {
        this.referenceGlucose = referenceGlucose;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public Integer isValid() {
        return isValid;
    }

    public void setValid(Integer valid) {
        isValid = valid;
    }

	@Override
	public String toString() {
		return "CalibrateEntity(" +
				"calibrationId=" + calibrationId +
				", deviceSn=" + deviceSn +
				", referenceGlucose=" + referenceGlucose +
				", isValid=" + isValid +
				", index=" + index +
				", timeOffset=" + timeOffset +
				", other=" + other +
				", data=" + data +
				", sensorId=" + sensorId +
				")";
	}
}
