/*
 * Calibration payload with device and sensor identifiers plus data and other strings. It extends
 * BaseEventEntity for its timing and upload fields. All four of its own fields start null and
 * change only through the setters.
 */
package com.talmeria.xlib.entity;

public final class CalibrationDataEntity extends BaseEventEntity {
	private String deviceSn;
    private String other;
    private String data;
    private String sensorId;

    public CalibrationDataEntity() {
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

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

	/**
	 * Mixes the own fields with the inherited timestamp, app time, time zone, DST offset and
	 * upload state, all read through BaseEventEntity getters.
	 */
	@Override
	public String toString() {
		return "CalibrationDataEntity(" +
				"deviceSn=" + deviceSn +
				", other=" + other +
				", data=" + data +
				", sensorId=" + sensorId +
				", timestamp=" + getTimestamp() +
				", appTime=" + getAppTime() +
				", appTimeZone=" + getAppTimeZone() +
				", dstOffset=" + getDstOffset() +
				", uploadState=" + getUploadState() +
				")";
	}
}
