/*
 * Holds a status code, a success flag and a DataBean snapshot that combines glucose readings, a
 * glucose standard, an event list and two nested records, BindBean and PeriodBean. Both records
 * carry a device serial, a cgmType and start and end times. The glucose and event types come from
 * HistoryDayBean, so changes to those nested classes change this shape too. Every class offers a
 * no-argument constructor with setters and an all-argument constructor, and nothing validates or
 * copies the values passed in.
 */
package cn.dorvebex.cdm.dm.android.bean;

import java.util.List;

/**
 * 今日数据
 */
public class TodayBean {

    private int code;
    private boolean success;
    private DataBean data;

    /**
     * Declaring the all-argument constructor removes Java's implicit default constructor, so this
     * empty one keeps new TodayBean() available and leaves fields at 0, false and null.
     */
    public TodayBean() {
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Arguments follow the order code, success, data; the DataBean is stored by reference, so
     * later changes to it show through this object.
     */
    public TodayBean(int code, boolean success, DataBean data) {
        this.code = code;
        this.success = success;
        this.data = data;
    }


    /**
     * glucose holds a single reading and glucoseList a series, and either may be null
     * independently of the other.
     */
    public static class DataBean {
        private long hourRange;
        private List<HistoryDayBean.GlucoseBean> glucoseList;
        private HistoryDayBean.GlucoseStandardBean glucoseStandard;
        private HistoryDayBean.GlucoseBean glucose;
        private TodayBean.BindBean bind;
        private TodayBean.PeriodBean period;
        private String target;
        private List<HistoryDayBean.EventBean> eventList;

        public DataBean() {
        }

        public TodayBean.BindBean getBind() {
            return bind;
        }

        public List<HistoryDayBean.EventBean> getEventList() {
            return eventList;
        }

        public HistoryDayBean.GlucoseBean getGlucose() {
            return glucose;
        }

        public List<HistoryDayBean.GlucoseBean> getGlucoseList() {
            return glucoseList;
        }

        public HistoryDayBean.GlucoseStandardBean getGlucoseStandard() {
            return glucoseStandard;
        }

        public long getHourRange() {
            return hourRange;
        }

        public TodayBean.PeriodBean getPeriod() {
            return period;
        }

        public String getTarget() {
            return target;
        }

        public void setBind(TodayBean.BindBean bind) {
            this.bind = bind;
        }


        public void setEventList(List<HistoryDayBean.EventBean> eventList) {
            this.eventList = eventList;
        }

        public void setGlucose(HistoryDayBean.GlucoseBean glucose) {
            this.glucose = glucose;
        }

        /**
         * The list is stored as given, so a caller that later adds to or clears the list it passed
         * in changes this object too.
         */
        public void setGlucoseList(List<HistoryDayBean.GlucoseBean> glucoseList) {
            this.glucoseList = glucoseList;
        }

        public void setGlucoseStandard(HistoryDayBean.GlucoseStandardBean glucoseStandard) {
            this.glucoseStandard = glucoseStandard;
        }

        public void setHourRange(long hourRange) {
            this.hourRange = hourRange;
        }

        public void setPeriod(TodayBean.PeriodBean period) {
            this.period = period;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        /**
         * Arguments are taken in field-declaration order, from hourRange to eventList, and each
         * reference is stored without copying.
         */
        public DataBean(long hourRange, List<HistoryDayBean.GlucoseBean> glucoseList, HistoryDayBean.GlucoseStandardBean glucoseStandard, HistoryDayBean.GlucoseBean glucose, TodayBean.BindBean bind, TodayBean.PeriodBean period, String target, List<HistoryDayBean.EventBean> eventList) {
            this.hourRange = hourRange;
            this.glucoseList = glucoseList;
            this.glucoseStandard = glucoseStandard;
            this.glucose = glucose;
            this.bind = bind;
            this.period = period;
            this.target = target;
            this.eventList = eventList;
        }
    }

    /**
     * Records cgmType, deviceSn, remainHour and three long timestamps; nothing here checks that
     * startTime precedes endTime or that remainHour is non-negative.
     */
    public static class PeriodBean {
        private String cgmType;
        private String deviceSn;
        private int remainHour;
        private long startTime;
        private long endTime;
        private long updateTime;

        public PeriodBean() {
        }

        public String getCgmType() {
            return cgmType;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getRemainHour() {
            return remainHour;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setCgmType(String cgmType) {
            this.cgmType = cgmType;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setRemainHour(int remainHour) {
            this.remainHour = remainHour;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * startTime, endTime and updateTime are adjacent long parameters, so passing them in the
         * wrong order compiles silently; PeriodBean(type, sn, 5, end, start, upd) swaps the range
         * without any error.
         */
        public PeriodBean(String cgmType, String deviceSn, int remainHour, long startTime, long endTime, long updateTime) {
            this.cgmType = cgmType;
            this.deviceSn = deviceSn;
            this.remainHour = remainHour;
            this.startTime = startTime;
            this.endTime = endTime;
            this.updateTime = updateTime;
        }
    }


    /**
     * Shares cgmType, deviceSn, startTime and endTime with PeriodBean and adds patientCode,
     * sensorId, an int status and bindTime. The two records are separate objects, so nothing keeps
     * their shared fields in step.
     */
    public static class BindBean {
        private String cgmType;
        private long startTime;
        private String patientCode;
        private String deviceSn;
        private String sensorId;
        /**
         * The meanings of status values are not defined in this class; an unset value reads as 0.
         */
        private int status;
        private long bindTime;
        private long endTime;

        public BindBean() {
        }

        public long getBindTime() {
            return bindTime;
        }

        public String getCgmType() {
            return cgmType;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getPatientCode() {
            return patientCode;
        }

        public String getSensorId() {
            return sensorId;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setBindTime(long bindTime) {
            this.bindTime = bindTime;
        }

        public void setCgmType(String cgmType) {
            this.cgmType = cgmType;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setPatientCode(String patientCode) {
            this.patientCode = patientCode;
        }

        public void setSensorId(String sensorId) {
            this.sensorId = sensorId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Parameters follow field order. startTime is second and bindTime and endTime are last,
         * and all three are long, so mixing them up is not caught at compile time.
         */
        public BindBean(String cgmType, long startTime, String patientCode, String deviceSn, String sensorId, int status, long bindTime, long endTime) {
            this.cgmType = cgmType;
            this.startTime = startTime;
            this.patientCode = patientCode;
            this.deviceSn = deviceSn;
            this.sensorId = sensorId;
            this.status = status;
            this.bindTime = bindTime;
            this.endTime = endTime;
        }
    }
}
