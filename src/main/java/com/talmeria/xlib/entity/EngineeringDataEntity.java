/*
 * Plain record for engineering data tied to a device and sensor, holding a raw data string, a
 * frontRecordId and its own app time, time zone, DST offset and timestamp. It extends no base
 * class, unlike the calibration entities, so those timing fields are declared here. The times are
 * kept as strings and the timestamp as a boxed Long.
 */
package com.talmeria.xlib.entity;

public final class EngineeringDataEntity {
	private String appTime;
    private String appTimeZone;
    private String data;
    private String deviceSn;
    private String dstOffset;
    private String frontRecordId;
    private String sensorId;
    /**
     * Boxed Long that stays null until setTimestamp is called. getTimestamp returns that null, so
     * callers that unbox it must check it first.
     */
    private Long timestamp;

    public EngineeringDataEntity() {
    }

    public String getAppTime() {
        return appTime;
    }

    public void setAppTime(String appTime) {
        this.appTime = appTime;
    }

    public String getAppTimeZone() {
        return appTimeZone;
    }

    public void setAppTimeZone(String appTimeZone) {
        this.appTimeZone = appTimeZone;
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

    public String getDstOffset() {
        return dstOffset;
    }

    public void setDstOffset(String dstOffset) {
        this.dstOffset = dstOffset;
    }

    public String getFrontRecordId() {
        return frontRecordId;
    }

    public void setFrontRecordId(String frontRecordId) {
        this.frontRecordId = frontRecordId;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

	@Override
	public String toString() {
		// Lists every field, and a null field prints as the text null.
		return "EngineeringDataEntity(" +
				"frontRecordId=" + frontRecordId +
				", deviceSn=" + deviceSn +
				", sensorId=" + sensorId +
				", data=" + data +
				", appTime=" + appTime +
				", appTimeZone=" + appTimeZone +
				", dstOffset=" + dstOffset +
				", timestamp=" + timestamp +
				")";
	}
}
